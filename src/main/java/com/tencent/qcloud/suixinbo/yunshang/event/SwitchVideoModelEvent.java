/*
 * Serializable holder for one int user action, set by the constructor and read or replaced through
 * its getter and setter.
 */
package com.tencent.qcloud.suixinbo.yunshang.event;

import java.io.Serializable;

public class SwitchVideoModelEvent implements Serializable {

    private int userAction;

    public SwitchVideoModelEvent(int userAction) {
        this.userAction = userAction;
    }

    public int getUserAction() {
        return userAction;
    }

    public void setUserAction(int userAction) {
        this.userAction = userAction;
    }
}
