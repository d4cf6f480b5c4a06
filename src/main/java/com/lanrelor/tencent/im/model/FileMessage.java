/*
 * Wraps an IM file message, either built from a local path with that path's file name or received.
 * The summary casts element 0 to a file element, so element 0 must be one.
 */
package com.lanrelor.tencent.im.model;

import com.tencent.TIMFileElem;
import com.tencent.TIMMessage;

import java.io.File;

public class FileMessage extends Message {

    public FileMessage(String path) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        elem.setFileName(new File(path).getName());
        message.addElement(elem);
    }

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary() {
        return "[文件] " + ((TIMFileElem) message.getElement(0)).getFileName();
    }
}
