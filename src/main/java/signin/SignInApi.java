/*
 * Defines a sign-in API for the Play services Api mechanism. API pairs the public client builder,
 * which makes SignInClientImpl instances, with its own ClientKey under the name "SignIn.API". A
 * second, internal Api is set up the same way, but with a builder that throws whenever a client is
 * requested.
 */
package signin;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.signin.internal.SignInClientImpl;
import com.google.android.gms.signin.SignInOptions;

public final class SignInApi {
    /**
     * The keys are separate instances, so the public Api and the internal Api each map to their
     * own client.
     */
    private static final Api.ClientKey<SignInClientImpl> clientKey = new Api.ClientKey<>();
    private static final Api.ClientKey<SignInClientImpl> internalClientKey = new Api.ClientKey<>();
    public static final Api.AbstractClientBuilder<SignInClientImpl, SignInOptions> clientBuilder = new SignInClientBuilder();
    private static final Api.AbstractClientBuilder<SignInClientImpl, Api.ApiOptions.NoOptions> internalClientBuilder = new UnsupportedClientBuilder();

    private static final Scope profileScope = new Scope("profile");
    private static final Scope emailScope = new Scope("email");

    public static final Api<SignInOptions> API = new Api<>(
            "SignIn.API", clientBuilder, clientKey);

    private static final Api<Api.ApiOptions.NoOptions> INTERNAL_API = new Api<>(
            "SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
}
