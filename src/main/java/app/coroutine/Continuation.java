/*
 * Receives the outcome of suspended work through resumeWith and exposes its context.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;
public interface Continuation<T> {
    CoroutineContext getContext();

    void resumeWith(Object obj);
}
