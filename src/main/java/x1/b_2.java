package x1;

/**
 * Stand-in for the library class (renamed x1.b_2 by the original build, not identified in the
 * served libraries) that legacy.LegacyCredentialsApi extends. Nothing of it is called.
 */
public class b_2 {
}
