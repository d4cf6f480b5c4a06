package com.pelvofen.updata.manager;

/**
 * Switches for the updater.
 */
public class UpdataConstants {
    /** Turns on the updater's debug logging. */
    public static final boolean DEBUG = false;
}
