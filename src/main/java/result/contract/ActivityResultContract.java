/*
 * Base contract for launching an activity and reading back its answer. createIntent builds the
 * launch Intent and parseResult turns the returned result code and Intent into the output.
 * getSynchronousResult lets a subclass answer without any launch; the default null means a launch
 * is needed. Result wraps the answer so that a null output can still be told apart from no answer.
 */
package result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityResultContract<I, O> {

    public abstract Intent createIntent(Context context, I input);

    public abstract O parseResult(int resultCode, Intent intent);

    @Nullable
    public Result<O> getSynchronousResult(Context context, I input) {
        // Fails fast on a null context even though the default ignores it.
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    public static final class Result<T> {
        private final T value;

        public Result(T value) {
            this.value = value;
        }

        public final T getValue() {
            return this.value;
        }
    }
}
