// Stand-in for the session provider of the G800 terminals' print session SDK (model 3), which
// exists only on those devices. It hands out the one print session of the process.
package provider;

import android.content.Context;

import session.PrintSession;

public final class SessionProvider
{
    private static SessionProvider Instancia;
    private final PrintSession Sessao = new PrintSession();

    public static synchronized SessionProvider getInstance(Context context)
    {
        if (Instancia == null)
            Instancia = new SessionProvider();
        return Instancia;
    }

    public PrintSession getSession()
    {
        return Sessao;
    }
}
