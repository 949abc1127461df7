/*
 * Starts a suspending function with a receiver. It creates the coroutine without interception,
 * wraps it with the interceptor taken from the completion's context, then resumes it once so the
 * body runs, and the body's result later reaches completion.
 */
package app.coroutine;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class CoroutineStartKt {
    public static final <R, T> void startCoroutine(Function2<? super R, ? super Continuation<? super T>, ? extends Object> function2, R receiver, Continuation<? super T> completion) {
        Intrinsics.checkNotNullParameter(function2, "<this>");
        Intrinsics.checkNotNullParameter(completion, "completion");

        Continuation continuation = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function2, receiver, completion));
        // This first resume starts the body; Unit only stands for "no input".
        continuation.resumeWith(Unit.INSTANCE);
    }
}
