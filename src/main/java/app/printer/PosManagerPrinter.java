/*
 * Sends receipts to a printer reached through a system service looked up by name, drawing each
 * page with a ReceiptRenderer fixed at 384 pixels wide with a 70-pixel bottom margin. The
 * constructor does all the connecting and reports the outcome through the handler, so connect is
 * empty and an instance that fails or is disconnected never reconnects. Layout calls go straight
 * to the renderer. print turns the page into a bitmap and hands it to the service, but only while
 * connected.
 */
package app.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import posmanager.PosManager;

public final class PosManagerPrinter implements Printer {
    private final ReceiptRenderer renderer;
    private PosManager posService;
    private boolean connected;

    public PosManagerPrinter(Context context, int columnsA4, Handler handler) {
        renderer = new ReceiptRenderer(context, columnsA4, true, false, 70);
        this.connected = false;
        try {
            // ServiceManager is reached by reflection, and getService returns the binder
            // registered under the given name, which asInterface wraps. Any exception on this
            // path, such as a missing class or service, leaves connected false.
            Class<?> clazz = Class.forName("android.os.ServiceManager");
            Object instance = clazz.newInstance();
            IBinder binder = (IBinder) clazz.getMethod("getService", String.class).invoke(instance, "posmanager");
            this.posService = PosManager.PosManagerStub.asInterface(binder);
            if (this.posService != null) {
                // Only a zero result from initPrinter counts as a connection.
                this.connected = this.posService.initPrinter() == 0;
            }
        } catch (Exception e) {
            this.connected = false;
        }
        if (this.connected) {
            handler.obtainMessage(1, 3, -1).sendToTarget();
        } else {
            handler.sendMessage(handler.obtainMessage(6));
        }
    }

    @Override public void connect() {
    }

    @Override public void printSeparator() {
        renderer.printSeparator();
    }

    @Override public void startPage() {
        renderer.startPage();
    }

    @Override public void printText(String text) {
        renderer.printText(text);
    }

    @Override public void printLeftRight(String left, String right) {
        renderer.printLeftRight(left, right);
    }

    /**
     * Without a connection the page is left in the renderer. Otherwise finishBitmap takes the
     * buffer, so startPage must run before the next page. Errors from the service are swallowed,
     * and the caller gets no signal.
     */
    @Override public void print() {
        if (!connected) return;

        Bitmap bitmap = renderer.finishBitmap();
        try {
            posService.printBitmap(bitmap);
            posService.startPrint();
        } catch (Exception ignored) {
        }
    }

    @Override public void setAlignment(ReceiptRenderer.Alignment alignment) {
        renderer.setAlignment(alignment);
    }

    @Override public void setStyle(ReceiptRenderer.Alignment alignment, ReceiptRenderer.FontCode fontCode) {
        renderer.setStyle(alignment, fontCode);
    }

    @Override public void setFontSize(ReceiptRenderer.FontCode fontCode) {
        renderer.setFontSize(fontCode);
    }

    @Override public void feedLine() {
        renderer.feedLine();
    }

    @Override public void disconnect() {
        posService = null;
        connected = false;
    }

    @Override public boolean isConnected() {
        return connected;
    }

    /**
     * Availability needs both the connection and a zero printer status. A failed status call
     * counts as unavailable, and the connected check keeps a disconnected instance from touching
     * the null service.
     */
    @Override public boolean isAvailable() {
        if (!connected) return false;
        try {
            return posService.getPrinterStatus() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
