package app.viewtags;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Helper functions to interact with the tag of a view
 */
public abstract class ViewTags {
    public static final void setTag(View receiver, TagValue tag) {
        Intrinsics.checkNotNullParameter(receiver, "\u003cthis\u003e");
        // Stored under the shared key, so the view's plain tag stays untouched.
        receiver.setTag(ViewTagKeys.tagKey, tag);
    }
}
