package result.contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class RequestPermission extends ActivityResultContract<String, Boolean> {
    @Override
    public Intent createIntent(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // Reuses the multi-permission intent with a one-element array.
        return RequestMultiplePermissions.Companion.createIntent(new String[]{input});
    }

    @Override
    public ActivityResultContract.Result<Boolean> getSynchronousResult(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // A check result of 0 answers true at once. Otherwise null forces the request to be
        // launched.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, input) == 0 ? new ActivityResultContract.Result<>(true) : null;
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        if (intent == null) {
            return false;
        } else if (resultCode != -1) {
            return false;
        } else {
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (grantResults != null) {
                int[] results = grantResults;
                int index = 0;

                for (int length = results.length; index < length; ++index) {
                    int grantResult = results[index];
                    if (grantResult == 0) {
                        return true;
                    }
                }

                return false;
            } else {
                return false;
            }
        }
    }
}
