package signin;

/**
 * Sign-in client that takes an auth callback and can be disconnected.
 */
public interface SignInClient extends c1.a_2.f_2 {
    void setAuthCallback(p1.e_2 callback);
    void disconnect();
}
