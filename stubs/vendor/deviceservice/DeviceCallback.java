// Stand-in for the connection callback of the Q-series terminals' device service SDK (model 1),
// which exists only on those devices. DeviceManager calls it when the printer is bound or unbound.
package deviceservice;

public abstract class DeviceCallback
{
    protected abstract void onConnected(PrinterDevice device);

    protected abstract void onDisconnected();
}
