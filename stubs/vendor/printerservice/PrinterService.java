// Stand-in for the printer service app of the V2 terminals (model 2, bound by intent to
// net.nyx.printerservice), which exists only on those devices. Stub is the service itself: a test
// hands it to bindService; it keeps each page it prints as a PNG under java.io.tmpdir (last one in
// Stub.Pagina).
package printerservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public interface PrinterService extends IInterface
{
    int getPrinterStatus();

    void printBitmap(Bitmap bitmap, int modo, int escala) throws IOException;

    void feedPaper(int pixels);

    class Stub extends Binder implements PrinterService
    {
        private static final String DESCRIPTOR = "printerservice.PrinterService";
        public static File Pagina;
        public static int Avanco;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static PrinterService asInterface(IBinder binder)
        {
            return (binder == null) ? null : (PrinterService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public int getPrinterStatus()
        {
            return 0;
        }

        @Override
        public void printBitmap(Bitmap bitmap, int modo, int escala) throws IOException
        {
            File arquivo = new File(System.getProperty("java.io.tmpdir"), "printerservice-" + System.nanoTime() + ".png");
            try (FileOutputStream saida = new FileOutputStream(arquivo))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
            }
            Pagina = arquivo;
        }

        @Override
        public void feedPaper(int pixels)
        {
            Avanco = pixels;
        }
    }
}
