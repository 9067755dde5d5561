package app.viewtags;

/**
 * Key used to store and retrieve a tag on views
 */
public abstract class ViewTagKeys {
    /**
     * View.setTag(int, Object) requires a resource id as the key.
     */
    public static final int tagKey = R.id.view_tag_key;
}
