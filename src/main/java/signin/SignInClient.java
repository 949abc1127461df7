/*
 * Play services client interface that adds an auth callback setter and disconnect.
 */
package signin;

public interface SignInClient extends com.google.android.gms.common.api.Api.Client {
    void setAuthCallback(com.google.android.gms.signin.internal.zad callback);
    void disconnect();
}
