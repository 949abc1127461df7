/*
 * Holds a single integer layout identifier as a compile-time constant.
 */
package resources;

public final class ResourceIds {

    public static final int layoutId = 2131165398;
}
