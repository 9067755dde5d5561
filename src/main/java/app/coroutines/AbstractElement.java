/*
 * Base class for context elements that stores the element's key, rejects a null key at
 * construction, and answers getKey from that field. The fold, get, minusKey and plus operations
 * are not implemented here; each hands this element and its arguments to
 * Context.Element.DefaultImpls and returns that result.
 */
package app.coroutines;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractElement implements Context.Element {
    private final Context.Key key;

    @Override
    public <R> R fold(R initial, Function2 operation) {
        return (R) Context.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public <E extends Context.Element> E get(Context.Key key) {
        return (E) Context.Element.DefaultImpls.get(this, key);
    }

    @Override
    public Context.Key getKey() {
        return key;
    }

    @Override
    public Context minusKey(Context.Key key) {
        return Context.Element.DefaultImpls.minusKey(this, key);
    }

    public AbstractElement(Context.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }

    public Context plus(Context context) {
        return Context.Element.DefaultImpls.plus(this, context);
    }
}
