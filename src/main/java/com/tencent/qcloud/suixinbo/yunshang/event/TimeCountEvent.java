/*
 * Holds one private boolean flag, with no constructor or accessors declared.
 */
package com.tencent.qcloud.suixinbo.yunshang.event;

public class TimeCountEvent {
    private boolean isCount;
}
