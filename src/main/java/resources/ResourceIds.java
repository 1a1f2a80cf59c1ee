/*
 * Holds one compile-time integer constant that is inlined wherever it is referenced.
 */
package resources;

public abstract class ResourceIds {
    public static final int layoutResId = 2130968578;
}
