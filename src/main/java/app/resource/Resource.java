package app.resource;

/**
 * A value being loaded for a screen: its state, the data (when there is some) and the error message.
 */
public final class Resource<T> {

    public final LoadState state;
    public final T data;
    public final String message;

    private Resource(LoadState state, T data, String message) {
        this.state = state;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(LoadState.SUCCESS, data, null);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(LoadState.LOADING, data, null);
    }

    public static <T> Resource<T> error(String message, T data) {
        return new Resource<>(LoadState.ERROR, data, message);
    }
}
