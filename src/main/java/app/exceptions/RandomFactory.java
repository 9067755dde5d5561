package app.exceptions;

import util.random.RandomProvider;

public abstract class RandomFactory {
    /**
     * Holder class: the helper is made when create is first called.
     */
    public static final class Holder {
        private static final SuppressionHelper helper = new SuppressionHelper();

        public static RandomProvider create() {
            return helper.createRandom();
        }
    }
}
