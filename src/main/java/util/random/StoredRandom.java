package util.random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

/**
 * Returns the Random held in implStorage; whatever is stored must be a Random, or the cast throws.
 */
public final class StoredRandom extends RandomSource {
    private final Storage implStorage = new Storage();

    @Override
    public Random nextRandom() {
        Object o = implStorage.get();
        Intrinsics.checkNotNullExpressionValue(o, "implStorage.get()");
        return ((Random) o);
    }
}
