package filesystem;

/**
 * What CloudService.login returns; the callers read nothing from it.
 */
public final class AuthResult {
}
