// Stand-in for the device service manager of the Q-series terminals' SDK (model 1), which exists
// only on those devices. bind hands a PrinterDevice to the callback on the main thread, as the
// service does once bound; unbind takes it back.
package deviceservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class DeviceManager
{
    private static final DeviceManager Instancia = new DeviceManager();
    private PrinterDevice Dispositivo;

    public static DeviceManager getInstance()
    {
        return Instancia;
    }

    public boolean bind(Context context, final DeviceCallback callback)
    {
        final PrinterDevice device = new PrinterDevice();
        Dispositivo = device;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onConnected(device);
            }
        });
        return true;
    }

    public boolean isConnected(PrinterDevice device)
    {
        return (device != null) && (device == Dispositivo);
    }

    public void unbind(Context context, DeviceCallback callback)
    {
        Dispositivo = null;
        callback.onDisconnected();
    }
}
