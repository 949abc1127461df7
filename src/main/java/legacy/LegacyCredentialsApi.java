/*
 * Marked deprecated and declares no members; everything it offers comes from its superclass.
 */
package legacy;

@Deprecated
public class LegacyCredentialsApi extends x1.b_2 {
}
