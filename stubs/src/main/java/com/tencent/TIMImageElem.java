// Stand-in for the Tencent IM SDK (not served): an image, kept as the local file path.
package com.tencent;

public class TIMImageElem extends TIMElem {
    private String path;

    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
