/*
 * Holds the id named app_name from R as a public constant.
 */
package app.resources;

public abstract class ResourceIds {
    public static final int resourceId = R.string.app_name;
}
