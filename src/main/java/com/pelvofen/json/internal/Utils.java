package com.pelvofen.json.internal;

/**
 * Value conversions for the generated JSON builders.
 */
public class Utils {

    public static String asString(Object value) {
        // Strings pass through unchanged; anything else goes through String.valueOf, so null
        // becomes "null".
        return value instanceof String ? (String) value : String.valueOf(value);
    }
}
