package com.tencent.qcloud.suixinbo.presenters.viewinface;

/**
 * 视图接口的基类
 */
public interface MvpView {
}
