package app.res2;

public abstract class ResFlags {
    // Theme boolean that turns on the line height taken from a text appearance.
    public static final int LINE_HEIGHT_ENABLED = com.google.android.material.R.attr.textAppearanceLineHeightEnabled;
}
