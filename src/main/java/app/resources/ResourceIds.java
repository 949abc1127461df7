/*
 * Holds three compile-time integer resource ID constants.
 */
package app.resources;

public final class ResourceIds {

    public static final int id7f0800ff = 2131230975;

    public static final int id7f080212 = 2131231250;

    public static final int id7f080284 = 2131231364;
}
