// Stand-in for the Tencent IM SDK (not served): a group event (the stand-in sends none).
package com.tencent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String opUser;
    private final List<String> userList;
    private final Map<String, TIMGroupMemberInfo> changed = new HashMap<>();

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String opUser, TIMGroupMemberInfo member) {
        this.tipsType = tipsType;
        this.opUser = opUser;
        this.userList = Collections.singletonList(member.getUser());
        changed.put(member.getUser(), member);
    }

    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getOpUser() {
        return opUser;
    }

    public List<String> getUserList() {
        return userList;
    }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return changed;
    }
}
