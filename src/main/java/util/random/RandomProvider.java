/*
 * Declares an abstract int source whose single shared implementation is chosen by
 * RandomFactory.Holder.create() when the class initializes. The nested Default instance forwards
 * nextInt to that shared implementation, so code holding DEFAULT draws from the same object as
 * getInstance().
 */
package util.random;

import java.io.Serializable;

import app.exceptions.RandomFactory;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RandomProvider {
    public static final Default DEFAULT = new Default(null);
    private static final RandomProvider impl = RandomFactory.Holder.create();

    public abstract int nextInt();

    public static final RandomProvider getInstance() {
        return impl;
    }

    public static final class Default extends RandomProvider implements Serializable {
        @Override
        public int nextInt() {
            return RandomProvider.getInstance().nextInt();
        }

        /**
         * Public constructor used to build DEFAULT; the marker argument is ignored.
         */
        public Default(DefaultConstructorMarker marker) {
            this();
        }

        private Default() {
        }
    }
}
