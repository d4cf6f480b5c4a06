/*
 * Callbacks the chat screen implements. ChatPresenter feeds it sent, received and history
 * messages. ChatInput asks it to send text, images, photos, teaching material and voice.
 * RequestHistoryTask hands it server history.
 */
package com.lanrelor.tencent.im.viewpresent;

import com.lanrelor.tencent.im.model.CustomerMessageModel;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen, as the presenter, the input bar and the history task drive it.
 */
public interface ChatView {

    /**
     * May receive null, which ChatPresenter dispatches after a successful send.
     */
    void showNewMessage(TIMMessage message);

    void showHistoryMessages(List<TIMMessage> messages);

    void showCustomerMessages(ArrayList<CustomerMessageModel> messages);

    void onSendSuccess(TIMMessage message);

    void onSendFail(int code, String desc);

    void sendImage();

    void sendPhoto();

    void sendText();

    void sendTeach();

    void sendFile();

    /**
     * Part of one ChatInput gesture: start, then any pauses and resumes, then exactly one of end
     * or cancel.
     */
    void startSendVoice();

    void endSendVoice();

    void pauseVoiceSending();

    void resumeVoiceSending();

    void cancelSendVoice();

    void sendVideo(String path);
}
