/*
 * Serializable, so entries can travel in an Intent or Bundle.
 */
package com.lanrelor.tencent.im.model;

import java.io.Serializable;

/**
 * One entry of the patient's history shown above the chat.
 */
public class PatientHistoryModel implements Serializable {
    public String title;
    public String content;
}
