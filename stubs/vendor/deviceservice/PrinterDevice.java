// Stand-in for the printer device of the Q-series terminals' device service SDK (model 1), which
// exists only on those devices. It keeps each page it prints as a PNG under java.io.tmpdir (last
// one in Pagina).
package deviceservice;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PrinterDevice
{
    public static File Pagina;
    private Bitmap Pendente;

    public void beginPrint(Bundle opcoes)
    {
        Pendente = null;
    }

    public void printBitmap(Bitmap bitmap, Bundle opcoes)
    {
        Pendente = bitmap;
    }

    public void endPrint(Bundle opcoes) throws IOException
    {
        File arquivo = new File(System.getProperty("java.io.tmpdir"), "deviceservice-" + System.nanoTime() + ".png");
        try (FileOutputStream saida = new FileOutputStream(arquivo))
        {
            Pendente.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        Pagina = arquivo;
    }
}
