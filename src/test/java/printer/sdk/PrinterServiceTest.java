/*
 * Checks, under Robolectric, that the printer from PrinterService keeps drawn bitmaps until flush,
 * which hands them to Connection.Recebido as one non-empty File. A second flush with nothing new
 * sends nothing, and a null bitmap throws PrinterException. Closing the service leaves the printer
 * reporting OVERHEAT.
 */
package printer.sdk;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import printer.api.Printer;
import printer.error.PrinterException;
import printer.model.PrinterStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrinterServiceTest
{
    @Test
    public void BitmapVaiParaAConexaoNoFlush() throws Exception
    {
        // Recebido is static and outlives each test, so it is emptied first for the counts below
        // to start at zero.
        Connection.Recebido.clear();
        PrinterService Servico = new PrinterService(Robolectric.buildActivity(Activity.class).setup().get());
        Printer Impressora = Servico.getPrinter();
        assertEquals(PrinterStatus.OK, Impressora.getStatus());

        Impressora.drawBitmap(null, Bitmap.createBitmap(384, 100, Bitmap.Config.ARGB_8888));
        assertThrows(PrinterException.class, () -> Impressora.drawBitmap(null, null));
        assertTrue(Connection.Recebido.isEmpty());
        Impressora.flush();
        assertEquals(1, Connection.Recebido.size());
        // The flushed bitmap arrives as a File, so a non-empty file shows the image data was
        // written.
        assertTrue(((File) Connection.Recebido.get(0)).length() > 0);
        Impressora.flush();
        assertEquals(1, Connection.Recebido.size());

        //O INIT NA FILA DEIXA A CONEXÃO PRONTA PARA O QUE VEM DEPOIS
        Impressora.initialize();
        Impressora.drawBitmap(null, Bitmap.createBitmap(384, 100, Bitmap.Config.ARGB_8888));
        Impressora.flush();
        assertEquals(2, Connection.Recebido.size());

        Servico.close();
        assertEquals(PrinterStatus.OVERHEAT, Impressora.getStatus());
    }
}
