/*
 * Holds one queued print instruction: a name that selects the operation, plus an optional bitmap,
 * parameter map, barcode text and barcode height, kept package-private so the queue owner can read
 * barcodeHeight directly.
 */
package printer.sdk;

import android.graphics.Bitmap;

import java.util.Map;

public class PrintItem {

    String name;
    Bitmap bitmap;
    Map params;
    String barcode;
    int barcodeHeight;

    /**
     * Leaves bitmap, params and barcode null, which suits marker items such as Init that carry no
     * data.
     */
    public PrintItem(String name) {
        this.name = name;
    }

    public PrintItem(String name, Bitmap bitmap, Map params) {
        this.name = name;
        this.bitmap = bitmap;
        this.params = params;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

    public String getBarcode() {
        return barcode;
    }

    public Map getParams() {
        return params;
    }

}
