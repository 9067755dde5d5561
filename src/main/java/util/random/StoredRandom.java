/*
 * Hands out the Random kept in its own Storage instance; the Kotlin null check throws if Storage
 * yields null.
 */
package util.random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

/**
 * Returns the Random held in implStorage.
 */
public final class StoredRandom extends RandomSource {
    private final Storage implStorage = new Storage();

    @Override
    public Random nextRandom() {
        Random random = implStorage.get();
        Intrinsics.checkNotNullExpressionValue(random, "implStorage.get()");
        return random;
    }
}
