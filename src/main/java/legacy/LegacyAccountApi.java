/*
 * Marked deprecated and declares no members; everything it offers comes from its superclass.
 */
package legacy;

@Deprecated
public class LegacyAccountApi extends y1.a_2 {
}
