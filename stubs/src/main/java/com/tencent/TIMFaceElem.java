// Stand-in for the Tencent IM SDK (not served).
package com.tencent;

public class TIMFaceElem extends TIMElem {
    private byte[] data;

    public TIMElemType getType() {
        return TIMElemType.Face;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
