// Stand-in for the Tencent IM SDK (not served): the result of inviting one user to a group.
package com.tencent;

public class TIMGroupMemberResult {
    private final String user;
    /** 1: added; 2: already a member */
    private final long status;

    TIMGroupMemberResult(String user, long status) {
        this.user = user;
        this.status = status;
    }

    public String getUser() {
        return user;
    }

    public long getStatus() {
        return status;
    }
}
