// Stand-in for the "posmanager" system service of the Z300 terminals (model 6), which exists only
// on those devices. PosManagerStub is the service itself: it keeps each page it prints as a PNG
// under java.io.tmpdir (last one in PosManagerStub.Pagina).
package posmanager;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * getPrinterStatus gives 0 only after initPrinter, otherwise -1; each startPrint needs a
 * printBitmap before it, because it writes the held bitmap out and then drops it.
 */
public interface PosManager extends IInterface
{
    int initPrinter();

    int getPrinterStatus();

    void printBitmap(Bitmap bitmap);

    void startPrint() throws IOException;

    class PosManagerStub extends Binder implements PosManager
    {
        private static final String DESCRIPTOR = "posmanager.PosManager";
        public static File Pagina;
        private Bitmap Pendente;
        private boolean Iniciada;

        public PosManagerStub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static PosManager asInterface(IBinder binder)
        {
            return (binder == null) ? null : (PosManager) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public int initPrinter()
        {
            Iniciada = true;
            return 0;
        }

        @Override
        public int getPrinterStatus()
        {
            return Iniciada ? 0 : -1;
        }

        @Override
        public void printBitmap(Bitmap bitmap)
        {
            Pendente = bitmap;
        }

        @Override
        public void startPrint() throws IOException
        {
            File arquivo = new File(System.getProperty("java.io.tmpdir"), "posmanager-" + System.nanoTime() + ".png");
            try (FileOutputStream saida = new FileOutputStream(arquivo))
            {
                Pendente.compress(Bitmap.CompressFormat.PNG, 100, saida);
            }
            Pagina = arquivo;
            Pendente = null;
        }
    }
}
