package util.random;

import java.util.Random;

import util.internal.Preconditions;

/**
 * Returns the Random held in implStorage; whatever is stored must be a Random, or the cast throws.
 */
public final class StoredRandom extends RandomSource {
    private final Storage implStorage = new Storage();

    @Override
    public Random nextRandom() {
        Object o = implStorage.get();
        Preconditions.checkNotNullValue(o, "implStorage.get()");
        return ((Random) o);
    }
}
