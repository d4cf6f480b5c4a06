/*
 * Checks whether a text contains any word from a fixed list, by plain substring match.
 */
package com.lanrelor.tencent.im.utils;

/**
 * Words that take a consultation off the platform (private contact, payment outside the app).
 */
public class TextCheckUtil {
    private static final String[] FORBIDDEN_WORDS = {"微信", "加我", "转账", "红包", "私下"};

    public static boolean containsForbiddenWords(String text) {
        for (String word : FORBIDDEN_WORDS) {
            // No normalization is done, and the first hit ends the loop.
            if (text.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
