/*
 * Contract for a login view, which reports login success or failure as booleans.
 */
package com.tencent.qcloud.suixinbo.presenters.viewinface;

/**
 * 登录的view视图接口，定义了登录成功与失败的接口方法
 */
public interface LoginView extends MvpView {

    boolean loginSucc();
    boolean loginFail();
}
