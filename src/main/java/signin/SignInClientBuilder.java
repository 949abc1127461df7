package signin;

import android.content.Context;
import android.os.Looper;

import c1.f_2;

final class SignInClientBuilder extends c1.a_2.a_3 {
    @Override
    public final c1.a_2.f_2 a(Context context,
                              Looper looper,
                              e1.d_2 clientSettings,
                              Object apiOptions,
                              f_2.a_2 connectionCallbacks,
                              f_2.b_2 connectionFailedListener) {
        // apiOptions must be a SignInOptions or null. Any other type fails this cast with
        // ClassCastException.
        SignInOptions opts = (SignInOptions) apiOptions;
        // Null options fall back to SignInOptions.DEFAULT, so the client is never built with null
        // options.
        SignInOptions signInOptions = opts == null ? SignInOptions.DEFAULT : opts;
        return new p1.a_2(context, looper, true, clientSettings, signInOptions, connectionCallbacks, connectionFailedListener);
    }
}
