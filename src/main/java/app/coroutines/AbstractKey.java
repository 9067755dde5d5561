/*
 * Key that records a top key, a base key flattened so that chains of AbstractKey collapse to one
 * root, and that casts elements through a supplied function. isSubKey compares against this key or
 * the top key, and tryCast returns whatever safeCast yields.
 */
package app.coroutines;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractKey implements Context.Key {
    private final Function1 safeCast;
    private final Context.Key topKey;

    public final boolean isSubKey(Context.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Only direct identity or the top key match. If A wraps base K and B wraps A, then
        // B.topKey is K, so B.isSubKey(K) is true but B.isSubKey(A) is false.
        return key == this || topKey == key;
    }

    public final Context.Element tryCast(Context.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        // A null result from safeCast passes through the cast unchanged.
        return (Context.Element) this.safeCast.invoke(element);
    }

    public AbstractKey(Context.Key baseKey, Function1 safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = safeCast;
        this.topKey = baseKey instanceof AbstractKey ? ((AbstractKey) baseKey).topKey : baseKey;
    }
}
