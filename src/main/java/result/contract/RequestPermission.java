/*
 * Contract for one permission, answered as a Boolean. It wraps the name in a one-element array and
 * reuses the RequestMultiplePermissions intent, so both contracts send the same request. The
 * request is skipped when the permission is already held. parseResult gives true only for a
 * RESULT_OK reply with at least one granted result.
 */
package result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import kotlin.jvm.internal.Intrinsics;

public final class RequestPermission extends ActivityResultContract<String, Boolean> {
    @Override
    public Intent createIntent(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // A one-element array, so the reply carries one grant result.
        return RequestMultiplePermissions.Companion.createIntent(new String[]{input});
    }

    @Override
    public ActivityResultContract.Result<Boolean> getSynchronousResult(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // A granted permission answers true at once. Otherwise null forces the request to be
        // launched.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, input) == PackageManager.PERMISSION_GRANTED ? new ActivityResultContract.Result<>(true) : null;
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        // A null intent and a non-OK code both mean not granted, and they are checked in this
        // order.
        if (intent == null) {
            return false;
        } else if (resultCode != Activity.RESULT_OK) {
            return false;
        } else {
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (grantResults != null) {
                int index = 0;

                // Returns true on the first PERMISSION_GRANTED entry; for example, [0] gives true
                // and [-1] gives false.
                for (int length = grantResults.length; index < length; ++index) {
                    int grantResult = grantResults[index];
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        return true;
                    }
                }

                // An empty grant array also means not granted.
                return false;
            } else {
                return false;
            }
        }
    }
}
