/*
 * Client builder for the internal sign-in Api that never produces a client: every attempt to build
 * one throws, so that Api cannot be connected through GoogleApiClient.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.ClientSettings;

final class UnsupportedClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context,
                              Looper looper,
                              ClientSettings clientSettings,
                              Object apiOptions,
                              GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                              GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // NoSuchMethodError is an Error, not an Exception, so ordinary catch (Exception) blocks
        // around client building do not catch it.
        throw new NoSuchMethodError();
    }

}
