package com.beltanix.semantic.validation;

import com.beltanix.helper.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/**
 * Problems found by validations, each with its severity level.
 */
public class ValidationResults {

    /**
     * Severity levels, from the least to the most severe.
     */
    public enum Level {
        INFO, WARNING, ERROR
    }

    private final List<Result> results = new ArrayList<>();

    /**
     * The message takes slf4j {@code {}} placeholders, filled from the arguments now.
     */
    public void add(Level level, String message, Object... args) {
        results.add(new Result(level, StringHelper.format(message, args)));
    }

    /**
     * Logs each result at its own level.
     */
    public void log(Logger log) {
        for (Result result : results) {
            switch (result.level) {
                case INFO:
                    log.info(result.message);
                    break;
                case WARNING:
                    log.warn(result.message);
                    break;
                default:
                    log.error(result.message);
            }
        }
    }

    /**
     * True when some result is at the given level or worse.
     */
    public boolean matchLevel(Level level) {
        for (Result result : results) {
            if (result.level.compareTo(level) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The message of the most severe result, the first of them on a tie; null when there is none.
     */
    public String getWorstMessage() {
        Result worst = null;
        for (Result result : results) {
            if (worst == null || result.level.compareTo(worst.level) > 0) {
                worst = result;
            }
        }
        return worst == null ? null : worst.message;
    }

    private static class Result {

        private final Level level;

        private final String message;

        private Result(Level level, String message) {
            this.level = level;
            this.message = message;
        }
    }
}
