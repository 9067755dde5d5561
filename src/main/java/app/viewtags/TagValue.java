package app.viewtags;

/**
 * Value a view keeps under ViewTagKeys.tagKey.
 */
public interface TagValue {
}
