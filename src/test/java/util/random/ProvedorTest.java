/*
 * Checks that RandomProvider's instance and DEFAULT give varying ints and that the StoredRandom
 * from SuppressionHelper.createRandom keeps one Random per thread. It also checks that
 * SuppressionHelper.addSuppressed attaches the second throwable to the first.
 */
package util.random;

import org.junit.Test;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import app.exceptions.SuppressionHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ProvedorTest
{
    @Test
    public void ProvedorDaNumerosPorThreadESupressaoAnexa() throws Exception
    {
        Set<Integer> Numeros = new HashSet<>();
        for (int i = 0; i < 10; i++)
        {
            Numeros.add(RandomProvider.getInstance().nextInt());
            Numeros.add(RandomProvider.DEFAULT.nextInt());
        }
        // The ten rounds make twenty draws; more than one distinct value in the set rules out a
        // source that repeats a single number.
        assertTrue(Numeros.size() > 1);

        //UM RANDOM POR THREAD
        StoredRandom Provedor = (StoredRandom) new SuppressionHelper().createRandom();
        AtomicReference<Random> DaOutra = new AtomicReference<>();
        Thread Outra = new Thread(() -> DaOutra.set(Provedor.nextRandom()));
        Outra.start();
        // join waits for the other thread to finish, so its Random is stored in DaOutra before the
        // comparisons read it.
        Outra.join();
        assertSame(Provedor.nextRandom(), Provedor.nextRandom());
        assertNotSame(Provedor.nextRandom(), DaOutra.get());

        Throwable Causa = new Exception("causa"), Suprimida = new RuntimeException("suprimida");
        new SuppressionHelper().addSuppressed(Causa, Suprimida);
        assertArrayEquals(new Throwable[]{Suprimida}, Causa.getSuppressed());
    }
}
