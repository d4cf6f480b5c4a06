// Stand-in for the Tencent IM SDK (not served): a group as the stand-in keeps it, with its members.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupDetailInfo {
    final String groupOwner;
    final String groupIntroduction;
    final TIMGroupAddOpt addOption;
    final List<TIMGroupMemberInfo> members = new ArrayList<>();

    TIMGroupDetailInfo(TIMGroupManager.CreateGroupParam param, String owner) {
        groupOwner = owner;
        groupIntroduction = param.introduction;
        addOption = param.addOption;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    boolean hasMember(String user) {
        for (TIMGroupMemberInfo m : members) {
            if (m.getUser() != null && m.getUser().equals(user)) {
                return true;
            }
        }
        return false;
    }
}
