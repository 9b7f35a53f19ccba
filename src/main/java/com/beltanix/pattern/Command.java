package com.beltanix.pattern;

/**
 * An action run by {@link #execute()}, giving its result.
 */
public interface Command<T> {

    T execute();
}
