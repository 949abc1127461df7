package signin;

import com.google.android.gms.common.api.Scope;

public final class SignInApi {
    private static final c1.a_2.g_2<p1.a_2> clientKey = new c1.a_2.g_2<>();
    private static final c1.a_2.g_2<p1.a_2> internalClientKey = new c1.a_2.g_2<>();
    public static final c1.a_2.a_3<p1.a_2, SignInOptions> clientBuilder = new SignInClientBuilder();
    private static final c1.a_2.a_3<p1.a_2, Object> internalClientBuilder = new UnsupportedClientBuilder();

    private static final Scope profileScope = new Scope("profile");
    private static final Scope emailScope = new Scope("email");

    /**
     * Public entry, registered under the name "SignIn.API". It pairs SignInClientBuilder with its
     * own client key.
     */
    public static final c1.a_2<SignInOptions> API = new c1.a_2<>(
            "SignIn.API", clientBuilder, clientKey);

    /**
     * Its builder always throws, so connecting through this entry can never produce a client.
     */
    private static final c1.a_2<Object> INTERNAL_API = new c1.a_2<>(
            "SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
}
