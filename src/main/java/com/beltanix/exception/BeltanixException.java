package com.beltanix.exception;

import com.beltanix.helper.StringHelper;

/**
 * Unchecked exception of the library. Messages take slf4j {@code {}} placeholders, filled from the
 * arguments in order.
 */
public class BeltanixException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BeltanixException(Throwable cause) {
        super(cause);
    }

    public BeltanixException(String message, Object... args) {
        super(StringHelper.format(message, args));
    }

    public BeltanixException(Throwable cause, String message, Object... args) {
        super(StringHelper.format(message, args), cause);
    }

    /**
     * Throws when the condition holds.
     */
    public static void when(boolean condition, String message, Object... args) {
        if (condition) {
            throw new BeltanixException(message, args);
        }
    }

    public static void when(boolean condition) {
        when(condition, "Unexpected condition.");
    }

    /**
     * Always throws: a RuntimeException as it is, anything else wrapped. The return type only lets
     * callers write {@code throw BeltanixException.rethrow(e)}.
     */
    public static RuntimeException rethrow(Throwable throwable) {
        if (throwable instanceof RuntimeException) {
            throw (RuntimeException) throwable;
        }
        throw new BeltanixException(throwable);
    }
}
