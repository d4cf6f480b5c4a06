// Stand-in for the Tencent IM SDK (not served): a group event (the stand-in sends none).
package com.tencent;

import java.util.List;
import java.util.Map;

public abstract class TIMGroupTipsElem extends TIMElem {
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }

    public abstract TIMGroupTipsType getTipsType();

    public abstract String getOpUser();

    public abstract List<String> getUserList();

    public abstract Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo();
}
