/*
 * Checks that fail at once, with messages that carry the given name, such as "count must not be
 * null".
 */
package util;

import java.util.List;

/**
 * Argument checks that name the offending argument.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static void checkNotEmpty(String value, String name) {
        // A null string throws IllegalArgumentException here, not NullPointerException; a blank
        // string such as " " passes.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }

    public static void checkNotEmptyList(List<?> value, String name) {
        // As with strings, a null list counts as empty.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }
}
