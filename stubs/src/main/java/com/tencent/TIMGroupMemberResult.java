// Stand-in for the Tencent IM SDK (not served): the result of inviting one user to a group.
package com.tencent;

public class TIMGroupMemberResult {
}
