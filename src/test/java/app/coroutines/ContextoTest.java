package app.coroutines;

import org.junit.Test;

import kotlin.jvm.functions.Function2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ContextoTest
{
    private static final Context.Key CHAVE = new Context.Key() {}, OUTRA = new Context.Key() {};

    private static final class Elemento extends AbstractElement
    {
        Elemento(Context.Key chave)
        {
            super(chave);
        }
    }

    @Test
    public void ElementoRespondePelaChaveEJuntaComOutro()
    {
        Elemento A = new Elemento(CHAVE), B = new Elemento(OUTRA);
        Function2<String, Context.Element, String> Nomes = (s, e) -> s + (e == A ? "A" : e == B ? "B" : "?");
        assertEquals("A", A.fold("", Nomes));
        assertSame(A, A.get(CHAVE));
        assertNull(A.get(OUTRA));
        assertSame(EmptyContext.instance, A.minusKey(CHAVE));
        assertSame(A, A.minusKey(OUTRA));
        assertEquals("x", EmptyContext.instance.fold("x", Nomes));

        Context Juntos = A.plus(B);
        assertEquals("AB", Juntos.fold("", Nomes));
        assertSame(A, Juntos.get(CHAVE));
        assertSame(B, Juntos.get(OUTRA));
        assertSame(B, Juntos.minusKey(CHAVE));
        assertEquals("BA", B.plus(A).fold("", Nomes));
        assertSame(A, A.plus(EmptyContext.instance));
        //O NOVO ELEMENTO DA MESMA CHAVE SUBSTITUI O ANTIGO
        Elemento C = new Elemento(CHAVE);
        assertSame(C, A.plus(C));

        AbstractKey Base = new AbstractKey(CHAVE, e -> e) {};
        AbstractKey Derivada = new AbstractKey(Base, e -> e) {};
        assertTrue(Derivada.isSubKey(CHAVE));
        assertTrue(Derivada.isSubKey(Derivada));
        assertFalse(Derivada.isSubKey(OUTRA));
    }
}
