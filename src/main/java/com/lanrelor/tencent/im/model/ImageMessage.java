/*
 * Wraps an IM image message, either built with one image element from a local path or received.
 * getPath, and through it the chat list, reads the path from element 0.
 */
package com.lanrelor.tencent.im.model;

import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

public class ImageMessage extends Message {

    public ImageMessage(String path, boolean isOriginal) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        message.addElement(elem);
    }

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    public String getPath() {
        return ((TIMImageElem) message.getElement(0)).getPath();
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }
}
