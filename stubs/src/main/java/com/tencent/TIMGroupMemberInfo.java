// Stand-in for the Tencent IM SDK (not served).
package com.tencent;

public class TIMGroupMemberInfo {
    private String user;
    private String nameCard = "";
    private TIMGroupMemberRoleType roleType = TIMGroupMemberRoleType.Normal;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setRoleType(TIMGroupMemberRoleType roleType) {
        this.roleType = roleType;
    }
}
