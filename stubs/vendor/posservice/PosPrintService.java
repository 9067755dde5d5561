// Stand-in for the printer service app of the NB55 terminals (model 8, bound by intent to
// com.iposprinter.iposprinterservice), which exists only on those devices. Stub is the service
// itself: a test hands it to bindService; it keeps each page it prints as a PNG under
// java.io.tmpdir (last one in Stub.Pagina) and reports each call through the callback.
package posservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public interface PosPrintService extends IInterface
{
    void initPrinter(PrintStatusCallback callback);

    int getPrinterStatus();

    void printBitmap(int alinhamento, int tamanho, Bitmap bitmap, PrintStatusCallback callback);

    void performPrint(int linhas, PrintStatusCallback callback) throws IOException;

    class Stub extends Binder implements PosPrintService
    {
        private static final String DESCRIPTOR = "posservice.PosPrintService";
        public static File Pagina;
        private Bitmap Pendente;
        private boolean Iniciada;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static PosPrintService asInterface(IBinder binder)
        {
            return (binder == null) ? null : (PosPrintService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public void initPrinter(PrintStatusCallback callback)
        {
            Iniciada = true;
            callback.onResult(true);
        }

        @Override
        public int getPrinterStatus()
        {
            return Iniciada ? 0 : -1;
        }

        @Override
        public void printBitmap(int alinhamento, int tamanho, Bitmap bitmap, PrintStatusCallback callback)
        {
            Pendente = bitmap;
            callback.onResult(true);
        }

        @Override
        public void performPrint(int linhas, PrintStatusCallback callback) throws IOException
        {
            File arquivo = new File(System.getProperty("java.io.tmpdir"), "posservice-" + System.nanoTime() + ".png");
            try (FileOutputStream saida = new FileOutputStream(arquivo))
            {
                Pendente.compress(Bitmap.CompressFormat.PNG, 100, saida);
            }
            Pagina = arquivo;
            Pendente = null;
            callback.onResult(true);
        }
    }
}
