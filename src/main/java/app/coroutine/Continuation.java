package app.coroutine;

public interface Continuation<T> {
    CoroutineContext getContext();

    /**
     * obj is a Result-encoded value; startCoroutine passes a successful Unit.
     */
    void resumeWith(Object obj);
}
