/*
 * Holds options for sign-in requests and implements the Play services ApiOptions marker. It has
 * boolean flags for profile, email, ID token and forced refresh-code requests, account email and
 * account name strings, and two Long values. All fields are private and final, and instances come
 * only from the private constructor. The one shared DEFAULT is created in the static initializer,
 * and the nested Builder declares no members.
 */
package signin;

public final class SignInOptions implements com.google.android.gms.common.api.Api.ApiOptions {
    public static final SignInOptions DEFAULT;
    private final boolean emailRequested;
    private final boolean profileRequested;

    private final String accountEmail;
    private final boolean forceCodeForRefreshToken;
    private final boolean idTokenRequested;

    private final String accountName;
    /**
     * These two are boxed Long values, so an unset value is null rather than zero.
     */
    private final Long serverClientId;
    private final Long signInProfile;

    static {
        new Builder();
        DEFAULT = new SignInOptions(false, false, null, false, null, false, null, null);
    }

    private SignInOptions(final boolean profileRequested, final boolean emailRequested,
                          final String accountEmail,
                          final boolean forceCodeForRefreshToken, final String accountName,
                          final boolean idTokenRequested,
                          final Long signInProfile, final Long serverClientId) {
        this.profileRequested = false;
        this.emailRequested = false;
        this.accountEmail = null;
        this.forceCodeForRefreshToken = false;
        this.idTokenRequested = false;
        this.accountName = null;
        this.signInProfile = null;
        this.serverClientId = null;
    }

    /**
     * Returns a Long that is null when unset; callers that unbox it must check for null first.
     */
    public final Long getSignInProfile() {
        return this.signInProfile;
    }

    public final String getAccountName() {
        return this.accountName;
    }

    public final Long getServerClientId() {
        return this.serverClientId;
    }

    public final String getAccountEmail() {
        return this.accountEmail;
    }

    public final boolean isForceCodeForRefreshToken() {
        return this.forceCodeForRefreshToken;
    }

    public final boolean isEmailRequested() {
        return this.emailRequested;
    }

    public final boolean isProfileRequested() {
        return this.profileRequested;
    }

    public final boolean isIdTokenRequested() {
        return this.idTokenRequested;
    }

    public static final class Builder {
    }

}
