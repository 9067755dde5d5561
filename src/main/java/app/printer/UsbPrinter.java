/*
 * Drives a USB receipt printer picked by vendor and product id, laying out pages with a
 * ReceiptRenderer and sending the finished raster through a bulk OUT endpoint. The constructor
 * only finds the device and registers a detach receiver. connect opens and claims the device on a
 * background thread, which sets connection and tells the handler the result. print does nothing
 * until connection is set. disconnect releases the interface, unregisters the receiver and resets
 * the state, and it also runs after a failed open.
 */
package app.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;

public final class UsbPrinter implements Printer {
    private final ReceiptRenderer renderer;
    private final Context context;
    private final Handler handler;
    private final UsbManager usbManager;

    private boolean registered;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpoint;
    private boolean deviceFound = false;
    private boolean permissionGranted = false;
    private int state;
    private InitThread initThread;

    /**
     * deviceInfo must hold decimal vendor and product ids separated by a pipe, such as
     * "1234|5678". Anything else throws during parsing or split indexing. When no attached device
     * matches, device stays null and both flags stay false.
     */
    public UsbPrinter(Context context, String deviceInfo, int columnsA4, boolean is58mm, boolean useNativeCut, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The state starts at 103, the value disconnect falls back to unless the state is 102.
        this.state = 103;

        renderer = new ReceiptRenderer(context, columnsA4, is58mm, useNativeCut);

        int vendorId = Integer.parseInt(deviceInfo.split("\\|")[0]);
        int productID = Integer.parseInt(deviceInfo.split("\\|")[1]);
        for (UsbDevice device : this.usbManager.getDeviceList().values()) {
            if (device.getVendorId() == vendorId && device.getProductId() == productID) {
                this.device = device;

                this.deviceFound = true;
                // Both flags are raised on a match alone. The system permission is checked only
                // when InitThread runs.
                this.permissionGranted = true;
                break;
            }
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Registered even when no device matched. disconnect unregisters it once.
        context.registerReceiver(detachReceiver, filter);
        this.registered = true;
    }

    private final BroadcastReceiver detachReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A detach counts only if the device can no longer be opened; a connection opened by
            // this check is closed again. With no device found there is none to detach. The
            // message carries the current state.
            UsbDeviceConnection opened = (device == null) ? null : usbManager.openDevice(device);
            boolean detached = device != null && opened == null &&
                    UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action);
            if (opened != null) opened.close();
            if (detached) {
                permissionGranted = false;
                deviceFound = false;
                handler.obtainMessage(5, state, -1).sendToTarget();
            }
        }
    };

    /**
     * A timeout of 0 waits without limit for the transfer.
     */
    private void bulkWrite(byte[] data) {
        connection.bulkTransfer(endpoint, data, data.length, 0);
    }

    private void setUsbState(int what) {
        if (this.state != what) {
            this.state = what;
        }
    }

    /**
     * Each call starts a fresh thread. The outcome arrives later through the handler, and print
     * does nothing until then.
     */
    @Override
    public void connect() {
        initThread = new InitThread();
        initThread.start();
    }

    @Override
    public void printSeparator() {
        renderer.printSeparator();
    }

    @Override
    public void startPage() {
        renderer.startPage();
    }

    @Override
    public void printText(String text) {
        renderer.printText(text);
    }

    @Override
    public void printLeftRight(String left, String right) {
        renderer.printLeftRight(left, right);
    }

    @Override
    public void print() {
        // Without a connection the page stays in the renderer, unconsumed.
        if (connection == null) return;

        byte[] bytes = renderer.buildPrintData();
        int bytesLength = bytes.length;
        // Older Android versions get the data in chunks of at most 10000 bytes
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && bytesLength > 10000) {
            // Example: 25000 bytes go out as chunks of 10000, 10000 and 5000.
            for (int i = 0; i < bytesLength; ) {
                int length = 10000;
                if (i + length > bytesLength) {
                    length = bytesLength - i;
                }
                byte[] chunk = new byte[length];
                System.arraycopy(bytes, i, chunk, 0, length);
                i += length;
                bulkWrite(chunk);
            }
        } else {
            bulkWrite(bytes);
        }
    }

    @Override
    public void setAlignment(ReceiptRenderer.Alignment alignment) {
        renderer.setAlignment(alignment);
    }

    @Override
    public void setStyle(ReceiptRenderer.Alignment alignment, ReceiptRenderer.FontCode fontCode) {
        renderer.setStyle(alignment, fontCode);
    }

    @Override
    public void setFontSize(ReceiptRenderer.FontCode fontCode) {
        renderer.setFontSize(fontCode);
    }

    @Override
    public void feedLine() {
        renderer.feedLine();
    }

    @Override
    public void disconnect() {
        // connection and registered are cleared, so a repeated call skips releasing and
        // unregistering. A state of 102 left by a failed open is kept.
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
        initThread = null;
        if (registered) context.unregisterReceiver(detachReceiver);
        registered = false;
        if (state != 102) this.setUsbState(103);
    }

    @Override
    public boolean isConnected() {
        // Reflects the constructor's device match, and the detach receiver clears it.
        return permissionGranted;
    }

    @Override
    public boolean isAvailable() {
        return deviceFound;
    }

    /**
     * Uses interface 0 and keeps the last bulk OUT endpoint it finds. It never requests
     * permission, so without permission, or on any exception, the local state stays 102.
     * claimInterface with force true may detach a kernel driver from the interface. The local
     * state shadows the field until setUsbState copies it.
     */
    private final class InitThread extends Thread {
        @Override
        public void run() {
            int state = 102;
            if (device != null && usbManager.hasPermission(device)) {
                try {
                    usbInterface = device.getInterface(0);
                    for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                        UsbEndpoint point = usbInterface.getEndpoint(i);
                        if (point.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK &&
                                point.getDirection() == UsbConstants.USB_DIR_OUT) {
                            endpoint = point;
                        }
                    }
                    connection = usbManager.openDevice(device);
                    if (connection != null && connection.claimInterface(usbInterface, true)) {
                        state = 101;
                    }

                } catch (Exception e) {
                }
            }
            initThread = null;
            setUsbState(state);
            // The handler hears of the printer only once the device is open (or could not be).
            if (state == 101) handler.obtainMessage(1, 3, -1).sendToTarget();
            if (state == 102) {
                handler.sendMessage(handler.obtainMessage(5));
                // On failure, disconnect also unregisters the detach receiver.
                disconnect();
            }
        }
    }
}
