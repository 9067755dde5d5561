package util.random.local;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.jvm.internal.Intrinsics;
import util.random.RandomSource;

public final class ThreadLocalRandomProvider extends RandomSource {
    @Override
    public Random nextRandom() {
        // Each calling thread gets its own generator, with no shared state; the Kotlin check
        // throws if current() returned null.
        ThreadLocalRandom tlr = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(tlr, "current()");
        return tlr;
    }
}
