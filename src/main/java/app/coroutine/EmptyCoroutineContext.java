/*
 * Singleton context that holds no elements and acts as the identity for composing contexts. Adding
 * to it yields the other context, removing a key leaves it unchanged, lookups find nothing, and
 * folding returns the initial value.
 */
package app.coroutine;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.CoroutineContext;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    /**
     * The constructor is private, so this shared instance is the only one created here.
     */
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    private EmptyCoroutineContext() {
    }

    @Override // app.coroutine.CoroutineContext
    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The argument itself is returned, so adding any context to the empty one creates no new
        // object.
        return context;
    }

    @Override // app.coroutine.CoroutineContext
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override // app.coroutine.CoroutineContext
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Null for every key, since no element is held.
        return null;
    }

    @Override
    public int hashCode() {
        // A constant hash fits a type that has a single instance.
        return 0;
    }

    @Override // app.coroutine.CoroutineContext
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        // The operation is never invoked, because there are no elements to visit.
        return initial;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
