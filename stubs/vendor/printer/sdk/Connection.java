// Stand-in for the device link of the printer.sdk vendor API, which cannot be had. It keeps, in
// order, what it is sent in Recebido: each bitmap as a PNG file under java.io.tmpdir, text and
// barcodes as strings. It is ready from connect until close.
package printer.sdk;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Connection
{
    public static final List<Object> Recebido = new ArrayList<>();
    private boolean Conectada;

    public interface Callback
    {
    }

    public Connection(Activity activity, Callback callback)
    {
    }

    public void connect()
    {
        Conectada = true;
    }

    public void close()
    {
        Conectada = false;
    }

    public int checkStatus(Activity activity)
    {
        return Conectada ? 1 : 0;
    }

    public boolean isReady()
    {
        return Conectada;
    }

    public void printBitmap(Bitmap bitmap, Map params) throws IOException
    {
        if (!Conectada)
            throw new IOException("closed");
        File arquivo = new File(System.getProperty("java.io.tmpdir"), "printer-sdk-" + System.nanoTime() + ".png");
        try (FileOutputStream saida = new FileOutputStream(arquivo))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        Recebido.add(arquivo);
    }

    public void printBarcode(String codigo, int tipo, int altura)
    {
        Recebido.add(codigo);
    }

    public void printText(String texto)
    {
        Recebido.add(texto);
    }
}
