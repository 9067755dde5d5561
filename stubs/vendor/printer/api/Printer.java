// Stand-in for the printer of the printer.sdk vendor API, which cannot be had. printer.sdk.PrintTask
// is its implementation.
package printer.api;

import android.graphics.Bitmap;

import printer.error.PrinterException;
import printer.model.PrinterStatus;
import printer.options.PrintAttributes;

public abstract class Printer
{
    public abstract void initialize() throws PrinterException;

    public abstract void flush() throws PrinterException;

    public abstract void drawBitmap(PrintAttributes attributes, Bitmap bitmap) throws PrinterException;

    public abstract PrinterStatus getStatus() throws PrinterException;
}
