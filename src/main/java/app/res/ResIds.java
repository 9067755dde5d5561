/*
 * Holds three integer attribute identifiers, assigned once in a static initializer and read as
 * constants.
 */
package app.res;

public abstract class ResIds {
    public static final int ATTR_STYLE;
    public static final int ATTR_LINE_HEIGHT;
    public static final int ATTR_PADDING;

    static {
        ATTR_STYLE = 2130968619;
        ATTR_LINE_HEIGHT = 2130969116;
        ATTR_PADDING = 2130969333;
    }
}
