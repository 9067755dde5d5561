/*
 * Applies a line height taken from the text appearance style. At construction, the lookup runs
 * only when the theme flag textAppearanceLineHeightEnabled is true or absent, and only when the
 * view's own attributes and default style set no line height. It then finds the text appearance
 * resource, reads the line height from that style and calls setLineHeight. setTextAppearance
 * repeats the style lookup for the style it is given but skips the view-level check, so a later
 * appearance change can replace the line height.
 */
package ui.text;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import app.res2.StyleableIds;

public class LineHeightTextView extends AppCompatTextView {
    public LineHeightTextView(Context context, AttributeSet attrs) {
        // Defaults the style attribute to the platform textViewStyle.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped with the Material theme overlay before super, and the lookup
        // reads getContext(), so it sees the overlaid theme.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);
        applyFromAttributes(attrs, defStyleAttr, 0);
    }

    private void applyLineHeight(Resources.Theme theme, int appearance) {
        TypedArray typedArray;
        int lineHeight;

        typedArray = theme.obtainStyledAttributes(appearance, StyleableIds.LINE_HEIGHT_STYLEABLE);
        // Tries LINE_HEIGHT_ATTR and then LINE_HEIGHT_ATTR_COMPAT; -1 means neither is set.
        lineHeight = resolveLineHeight(getContext(),
                                       typedArray,
                                       StyleableIds.LINE_HEIGHT_ATTR,
                                       StyleableIds.LINE_HEIGHT_ATTR_COMPAT);
        typedArray.recycle();
        // Zero is applied; only the -1 "unset" result leaves the current line height alone.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    private static boolean isLineHeightEnabled(Context context) {
        return MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true);
    }

    private static int getLineHeightAttr(Resources.Theme theme,
                                         AttributeSet attrs,
                                         int defStyleAttr,
                                         int defStyleRes) {
        int resourceId;
        TypedArray typedArray;

        typedArray = theme.obtainStyledAttributes(attrs, StyleableIds.TEXT_APPEARANCE_STYLEABLE, defStyleAttr, defStyleRes);
        // Returns -1 when no text appearance is set, and the caller then skips the lookup.
        resourceId = typedArray.getResourceId(StyleableIds.TEXT_APPEARANCE_RESOURCE, -1);
        typedArray.recycle();
        return resourceId;
    }

    private void applyFromAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context;
        Resources.Theme theme;
        int appearance;

        context = getContext();
        if (isLineHeightEnabled(context)) {
            theme = context.getTheme();
            // A line height given on the view itself or in its default style takes priority, so
            // the appearance's value is used only when neither has one.
            if (!hasLineHeightAttrs(context, theme, attrs, defStyleAttr, defStyleRes)) {
                appearance = getLineHeightAttr(theme, attrs, defStyleAttr, defStyleRes);
                if (appearance != -1) {
                    applyLineHeight(theme, appearance);
                }
            }
        }
    }


    // Returns the first non-negative dimension among the given attributes, or -1.
    private static int resolveLineHeight(Context context, TypedArray typedArray, int... attrIds) {
        int lineHeight = -1;

        // Stops at the first id that yields a value of 0 or more; for example, if the first id
        // gives -1 and the second gives 20 px, it returns 20, and with no ids it returns -1.
        for (int i = 0; i < attrIds.length && lineHeight < 0; i++) {
            int attrId = attrIds[i];
            lineHeight = MaterialResources.getDimensionPixelSize(context, typedArray, attrId, -1);
        }
        return lineHeight;
    }

    private static boolean hasLineHeightAttrs(Context context,
                                              Resources.Theme theme,
                                              AttributeSet attrs,
                                              int defStyleAttr,
                                              int defStyleRes) {
        int lineHeight;
        TypedArray typedArray;

        typedArray = theme.obtainStyledAttributes(attrs, StyleableIds.TEXT_APPEARANCE_STYLEABLE, defStyleAttr, defStyleRes);
        lineHeight = resolveLineHeight(context,
                                       typedArray,
                                       StyleableIds.LINE_HEIGHT_ATTR_PRIMARY,
                                       StyleableIds.LINE_HEIGHT_ATTR_FALLBACK);
        typedArray.recycle();
        return lineHeight != -1;
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // Unlike construction, this applies the appearance's line height even when the view sets
        // one itself.
        if (isLineHeightEnabled(context)) {
            applyLineHeight(context.getTheme(), resId);
        }
    }
}
