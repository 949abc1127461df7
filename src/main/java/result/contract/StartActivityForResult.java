package result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import l5.g_2;
import l5.i_2;

public final class StartActivityForResult extends ActivityResultContract<Intent, ActivityResult> {
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, Intent input) {
        i_2.f(context, "context");
        i_2.f(input, "input");
        // The caller's intent is launched as it is; the same reference is returned, with nothing
        // added.
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // Wraps the code and intent without checks, so a cancelled result or null data still gives
        // an ActivityResult.
        return new ActivityResult(resultCode, intent);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }
    }
}
