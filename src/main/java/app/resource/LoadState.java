package app.resource;

/**
 * The state of a Resource: being loaded, loaded, or failed.
 */
public enum LoadState {
    LOADING, SUCCESS, ERROR
}
