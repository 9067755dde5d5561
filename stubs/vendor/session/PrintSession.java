// Stand-in for the print session of the G800 terminals' print session SDK (model 3), which exists
// only on those devices. It keeps each page it prints, at the size the parameters ask, as a PNG
// under java.io.tmpdir (last one in Pagina).
package session;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import constants.ResultCode;
import params.PrintParams;

public final class PrintSession
{
    public static File Pagina;
    private Bitmap Pendente;

    public ResultCode getStatus()
    {
        return ResultCode.OK;
    }

    public void beginPrint()
    {
        Pendente = null;
    }

    public void printBitmap(PrintParams params, Bitmap bitmap)
    {
        Pendente = Bitmap.createScaledBitmap(bitmap, params.width, params.height, false);
    }

    public void endPrint() throws IOException
    {
        File arquivo = new File(System.getProperty("java.io.tmpdir"), "session-" + System.nanoTime() + ".png");
        try (FileOutputStream saida = new FileOutputStream(arquivo))
        {
            Pendente.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        Pagina = arquivo;
    }
}
