/*
 * An immutable keyed set of elements. A single Element is a context on its own, Combined chains an
 * older left context to the newest right element, and EmptyContext.instance stands for the empty
 * set. fold visits elements from oldest to newest, get looks from newest to oldest, and minusKey
 * returns this unchanged when the key is absent. DefaultImpls holds the one-element behaviour and
 * plus, which folds the added context onto the element so that a duplicate key is dropped before
 * its replacement is appended.
 */
package app.coroutines;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;

/**
 * Indexed set of elements, each one stored under its key.
 */
public interface Context {
    <R> R fold(R initial, Function2 operation);

    <E extends Element> E get(Key key);

    Context minusKey(Key key);

    interface Key {
    }

    interface Element extends Context {
        Key getKey();

        final class DefaultImpls {
            public static Object fold(Element element, Object initial, Function2 operation) {
                return operation.invoke(initial, element);
            }

            public static Element get(Element element, Key key) {
                // Keys are compared by reference, so two different Key objects never match even if
                // they look alike.
                return element.getKey() == key ? element : null;
            }

            public static Context minusKey(Element element, Key key) {
                return element.getKey() == key ? EmptyContext.instance : element;
            }

            // Each element of context replaces the one under the same key.
            public static Context plus(Element element, Context context) {
                if (context == EmptyContext.instance) {
                    return element;
                }
                Context initial = element;
                // Example: element A under k1 plus a context holding B under k2 gives
                // A.minusKey(k2) = A, so the result is Combined(A, B). If B were under k1,
                // A.minusKey(k1) would be empty and B alone would be returned.
                return context.fold(initial, (Function2<Context, Element, Context>) (acc, item) -> {
                    Context removed = acc.minusKey(item.getKey());
                    return removed == EmptyContext.instance ? item : new Combined(removed, item);
                });
            }
        }
    }

    /**
     * Context of more than one element: left holds the older ones, right the newest.
     */
    final class Combined implements Context, Serializable {
        private final Context left;
        private final Element right;

        Combined(Context left, Element right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public <R> R fold(R initial, Function2 operation) {
            // The left side is folded first, so operation sees the oldest element first and right
            // last.
            return (R) operation.invoke(left.fold(initial, operation), right);
        }

        @Override
        public <E extends Element> E get(Key key) {
            // The newest element is checked first, so it shadows any older one under the same key.
            Element element = right.get(key);
            return (E) (element != null ? element : left.get(key));
        }

        @Override
        public Context minusKey(Key key) {
            if (right.get(key) != null) {
                return left;
            }
            Context rest = left.minusKey(key);
            // When left is unchanged, this is reused without allocating. When left became empty,
            // right stands alone. Otherwise the pair is rebuilt around the smaller left.
            return rest == left ? this : rest == EmptyContext.instance ? right : new Combined(rest, right);
        }
    }
}
