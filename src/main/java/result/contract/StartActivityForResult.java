/*
 * Contract that launches a caller-built Intent and hands back the raw result. createIntent returns
 * the input unchanged, and parseResult wraps the result code and data, even null, in an
 * ActivityResult without reading them. It inherits the default getSynchronousResult, so every call
 * launches the activity.
 */
package result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
    /**
     * Stateless shared instance.
     */
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // Returns the same instance, so changes the caller makes afterwards affect the launch.
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // A null intent is kept as is; this contract never maps it to a default.
        return new ActivityResult(resultCode, intent);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
