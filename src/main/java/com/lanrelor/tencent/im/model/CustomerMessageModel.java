/*
 * Plain holder whose fromUser and sendTime replace the IM message's sender and time in Message.
 */
package com.lanrelor.tencent.im.model;

/**
 * A message of the server's chat history (RequestHistoryTask).
 */
public class CustomerMessageModel {
    public String fromUser;
    public String content;
    public String sendTime;
}
