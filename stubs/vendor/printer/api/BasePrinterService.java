// Stand-in for the printer service base class of the printer.sdk vendor API, which cannot be had.
// printer.sdk.PrinterService is its implementation.
package printer.api;

public abstract class BasePrinterService
{
    public abstract void close();

    public abstract Printer getPrinter();
}
