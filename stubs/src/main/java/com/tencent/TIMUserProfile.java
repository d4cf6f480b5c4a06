// Stand-in for the Tencent IM SDK (not served): a user's profile as the stand-in keeps it.
package com.tencent;

public class TIMUserProfile {
    private final String identifier;
    String nickName = "";

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }
}
