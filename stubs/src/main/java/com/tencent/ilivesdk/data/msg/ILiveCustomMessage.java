// Stand-in for the Tencent iLive SDK (not served): a custom message (data, description, ext).
package com.tencent.ilivesdk.data.msg;

public class ILiveCustomMessage {
    private final byte[] data;
    private final String desc;
    private byte[] exts = new byte[0];

    public ILiveCustomMessage(byte[] data, String desc) {
        this.data = data;
        this.desc = desc;
    }

    public void setExts(byte[] exts) {
        this.exts = exts;
    }

    public byte[] getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public byte[] getExts() {
        return exts;
    }
}
