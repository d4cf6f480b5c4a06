/*
 * Wraps a voice IM message. It is either built from a recorded file and its length or taken as
 * received, and both getters read element 0 as its sound element.
 */
package com.lanrelor.tencent.im.model;

import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

public class VoiceMessage extends Message {

    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    public String getPath() {
        return ((TIMSoundElem) message.getElement(0)).getPath();
    }

    @Override
    public String getSummary() {
        // A duration of 5 gives the summary [语音] 5 followed by a double quote.
        return "[语音] " + ((TIMSoundElem) message.getElement(0)).getDuration() + "\"";
    }
}
