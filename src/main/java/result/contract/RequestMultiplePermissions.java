package result.contract;

import a5.j_2;
import a5.z_2;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import l5.g_2;
import l5.i_2;

import z4.k_2;
import z4.o_2;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {
    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, String[] input) {
        i_2.f(context, "context");
        i_2.f(input, "input");
        return Companion.createIntent(input);
    }

    /**
     * Answers without launching only when nothing is requested or every permission passes the
     * check. Otherwise it returns null, so the request intent is launched.
     */
    @Override
    public ActivityResultContract.Result<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {
        boolean value = true;
        i_2.f(context, "context");
        i_2.f(input, "input");
        // An empty request is answered at once, without checking any permission.
        if (input.length == 0) {
            return new ActivityResultContract.Result<>(z_2.d());
        }

        // Stops at the first permission whose check is nonzero, since one miss is enough to
        // require the request.
        for (String s : input) {
            if (androidx.core.content.a_2.a(context, s) != 0) {
                value = false;
                break;
            }
        }

        ActivityResultContract.Result intrinsics;
        // Everything is already granted, so answer without asking the user.
        if (value) {
            int capacity = p5.d_2.b(z_2.a(input.length), 16);
            LinkedHashMap<Object, Object> permissionMap = new LinkedHashMap<>(capacity);

            int length = input.length;

            // The map keeps input order, with each name mapped to TRUE. A duplicate name keeps a
            // single entry.
            for (int index = 0; index < length; ++index) {
                k_2 pair = o_2.a(input[index], Boolean.TRUE);
                permissionMap.put(pair.d(), pair.f());
            }

            intrinsics = new ActivityResultContract.Result<>(permissionMap);
        } else {
            intrinsics = null;
        }

        return intrinsics;
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. Any other code, a null intent or a missing extra gives the
        // same result as no answer.
        if (resultCode != -1) {
            return z_2.d();
        } else if (intent == null) {
            return z_2.d();
        } else {
            String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if ((intArrayExtra != null) && (stringArrayExtra != null)) {
                Collection<Boolean> booleans = new ArrayList<>(intArrayExtra.length);

                // Grant result 0 is PackageManager.PERMISSION_GRANTED; every other value maps to
                // false.
                for (int grant : intArrayExtra) {
                    booleans.add(grant == 0);
                }

                // Names and grant flags are paired by position.
                return z_2.g(j_2.Q(a5.d_2.l(stringArrayExtra), booleans));
            } else {
                return z_2.d();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        public final Intent createIntent(String[] input) {
            i_2.f(input, "input");
            Intent request = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS");
            Intent intent = request.putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            i_2.e(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return intent;
        }
    }
}
