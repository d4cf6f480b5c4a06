package com.lanrelor.monkey.rubikapp.model;

/** The home tips of the "PatientHP" answer. */
public class HomePageModel {
    /** Unread messages. */
    public long newsCount;
}
