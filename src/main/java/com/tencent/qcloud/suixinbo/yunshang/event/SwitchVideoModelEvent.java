package com.tencent.qcloud.suixinbo.yunshang.event;

import java.io.Serializable;

/**
 * Wraps one user-action code; being Serializable, it can be put into an Intent or Bundle extra.
 */
public class SwitchVideoModelEvent implements Serializable {

    private int UserAction;

    public SwitchVideoModelEvent(int UserAction) {
        this.UserAction = UserAction;
    }

    public int getUserAction() {
        return UserAction;
    }

    public void setUserAction(int userAction) {
        UserAction = userAction;
    }
}
