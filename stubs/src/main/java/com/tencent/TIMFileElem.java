// Stand-in for the Tencent IM SDK (not served): a file, kept as the local file path.
package com.tencent;

public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName;

    public TIMElemType getType() {
        return TIMElemType.File;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
