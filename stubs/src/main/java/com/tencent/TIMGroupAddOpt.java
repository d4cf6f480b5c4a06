// Stand-in for the Tencent IM SDK (not served).
package com.tencent;

public enum TIMGroupAddOpt {
    TIM_GROUP_ADD_AUTH, TIM_GROUP_ADD_ANY
}
