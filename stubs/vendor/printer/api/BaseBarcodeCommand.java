// Stand-in for the Barcode command base class of the printer.sdk vendor API, which cannot be had.
// printer.sdk.BarcodeCommand extends it and uses none of its members.
package printer.api;

public class BaseBarcodeCommand
{
}
