package util.random;

import java.util.Random;

/**
 * Provider whose numbers come from the Random given by nextRandom.
 */
public abstract class RandomSource extends RandomProvider {
    public abstract Random nextRandom();

    @Override
    public int nextInt() {
        return nextRandom().nextInt();
    }
}
