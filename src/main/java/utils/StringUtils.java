package utils;

/**
 * String helpers for the REST client and the measurement tables.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Parses a decimal number such as "-3.25"; a text that is no number gives null.
     */
    public static Double toDouble(String value) {
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
