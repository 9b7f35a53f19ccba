package com.beltanix.helper;

import org.slf4j.helpers.MessageFormatter;

public class StringHelper {

    private StringHelper() {
    }

    /**
     * Fills the slf4j {@code {}} placeholders of the pattern from the arguments in order.
     */
    public static String format(String pattern, Object... args) {
        return MessageFormatter.arrayFormat(pattern, args).getMessage();
    }
}
