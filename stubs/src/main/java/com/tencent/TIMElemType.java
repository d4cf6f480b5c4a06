// Stand-in for the Tencent IM SDK (not served).
package com.tencent;

public enum TIMElemType {
    Text, Image, Sound, Video, File, Face, Custom, GroupTips
}
