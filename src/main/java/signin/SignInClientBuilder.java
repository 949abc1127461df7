/*
 * Builds the connected client for SignInApi.API. Play services calls buildClient with the options
 * the caller gave for that Api. It returns a SignInClientImpl wired to the given looper, client
 * settings and connection callbacks.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;
import com.google.android.gms.signin.SignInOptions;

final class SignInClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context,
                              Looper looper,
                              ClientSettings clientSettings,
                              Object apiOptions,
                              GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                              GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // The cast expects the imported library SignInOptions type. When no options were supplied,
        // that type's DEFAULT is used instead, so the client never receives null options.
        SignInOptions opts = (SignInOptions) apiOptions;
        SignInOptions signInOptions = opts == null ? SignInOptions.DEFAULT : opts;
        return new SignInClientImpl(context, looper, true, clientSettings, signInOptions, connectionCallbacks, connectionFailedListener);
    }
}
