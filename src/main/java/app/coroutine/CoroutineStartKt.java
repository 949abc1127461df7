package app.coroutine;

import intrinsics.IntrinsicsKt;

import functions.Function2;

import internal.Intrinsics;

import core.Result;
import core.Unit;

public final class CoroutineStartKt {
    public static final <R, T> void startCoroutine(Function2<? super R, ? super Continuation<? super T>, ? extends Object> function2, R receiver, Continuation<? super T> completion) {
        Intrinsics.checkNotNullParameter(function2, "<this>");
        Intrinsics.checkNotNullParameter(completion, "completion");

        // The coroutine is created around completion without interception, then wrapped by the
        // context's interceptor before it is first resumed.
        Continuation continuation = IntrinsicsKt.intercept(IntrinsicsKt.createUnintercepted(function2, receiver, completion));
        Result.Companion companion = Result.Companion;
        // Starting means resuming once with a successful Unit result.
        continuation.resumeWith(Result.constructorImpl(Unit.INSTANCE));
    }
}
