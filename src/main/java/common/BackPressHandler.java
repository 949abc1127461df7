package common;

/**
 * A screen that handles Back itself; returns true when it did.
 */
public interface BackPressHandler {
    boolean onBackPressed();
}
