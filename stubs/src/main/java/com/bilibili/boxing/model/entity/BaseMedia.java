// Stand-in for bilibili boxing (not served): a picked media file.
package com.bilibili.boxing.model.entity;

public abstract class BaseMedia {
    protected final String path;

    protected BaseMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
