/*
 * Contract that asks for several permissions and returns a map from each name to whether it was
 * granted. createIntent builds the request Intent through the Companion, which RequestPermission
 * also uses. getSynchronousResult answers without a launch when the input is empty or every
 * permission is already held. parseResult pairs the returned names with their grant results.
 */
package result.contract;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {
    /**
     * Stateless shared instance; its createIntent is the one place the request Intent is built.
     */
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return Companion.createIntent(input);
    }

    @Override
    public ActivityResultContract.Result<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {
        // Starts true; the first permission not granted turns it false.
        boolean value = true;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // An empty request answers at once with an empty map and launches nothing.
        if (input.length == 0) {
            return new ActivityResultContract.Result<>(MapsKt.emptyMap());
        }

        // Stops at the first missing permission, since one is enough to need a launch.
        for (String s : input) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
                value = false;
                break;
            }
        }

        ActivityResultContract.Result result;
        // Everything is already granted, so answer without asking the user.
        if (value) {
            // Size is at least 16, so even a request for 2 permissions gets a map of capacity 16.
            int capacity = kotlin.ranges.RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
            // LinkedHashMap keeps the request order, and a repeated name collapses to one entry.
            LinkedHashMap<Object, Object> permissionMap = new LinkedHashMap<>(capacity);

            int length = input.length;

            for (int index = 0; index < length; ++index) {
                Pair pair = TuplesKt.to(input[index], Boolean.TRUE);
                permissionMap.put(pair.getFirst(), pair.getSecond());
            }

            result = new ActivityResultContract.Result<>(permissionMap);
        } else {
            // Null tells the caller it must launch the request Intent.
            result = null;
        }

        return result;
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // A code other than RESULT_OK, a null intent or a missing extra gives the
        // same result as no answer.
        if (resultCode != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        } else if (intent == null) {
            return MapsKt.emptyMap();
        } else {
            // Both extras are needed; if either is absent, the result is an empty map.
            String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if ((intArrayExtra != null) && (stringArrayExtra != null)) {
                Collection<Boolean> booleans = new ArrayList<>(intArrayExtra.length);

                // A grant result other than PackageManager.PERMISSION_GRANTED maps to
                // false.
                for (int grant : intArrayExtra) {
                    booleans.add(grant == PackageManager.PERMISSION_GRANTED);
                }

                // zip stops at the shorter list, and toMap keeps the last value for a repeated
                // name; for example, names [a, b] with results [0, -1] give {a=true, b=false}.
                return MapsKt.toMap(CollectionsKt.zip(kotlin.collections.ArraysKt.filterNotNull(stringArrayExtra), booleans));
            } else {
                return MapsKt.emptyMap();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker constructor lets the outer class create the companion, passing null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            // The action and extra keys are the ones parseResult reads back.
            Intent request = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS");
            Intent intent = request.putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return intent;
        }
    }
}
