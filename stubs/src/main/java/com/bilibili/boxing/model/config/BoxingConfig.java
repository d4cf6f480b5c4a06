// Stand-in for bilibili boxing (not served): what the picker picks.
package com.bilibili.boxing.model.config;

public class BoxingConfig {
    public enum Mode {
        SINGLE_IMG
    }

    private final Mode mode;
    private int placeHolderRes;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /** The image shown while a picture loads. */
    public BoxingConfig withMediaPlaceHolderRes(int res) {
        // The value is stored but nothing here reads it, while boxing shows it in the picker grid
        // while media loads.
        placeHolderRes = res;
        return this;
    }
}
