package y1;

/**
 * Stand-in for the library class (renamed y1.a_2 by the original build, not identified in the
 * served libraries) that legacy.LegacyAccountApi extends. Nothing of it is called.
 */
public class a_2 {
}
