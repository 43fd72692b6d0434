package com.solbevio.driver.util;

/**
 * Writes numbers with Bengali digits.
 */
public final class BengaliNumerals {

    private BengaliNumerals() {
    }

    /**
     * Turns each ASCII digit 0-9 into its Bengali digit (০-৯) and leaves every other character.
     */
    public static String toBengali(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(c >= '0' && c <= '9' ? (char) ('০' + (c - '0')) : c);
        }
        return builder.toString();
    }
}
