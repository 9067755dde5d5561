// Stand-in for the SubPrinter command base class of the printer.sdk vendor API, which cannot be had.
// printer.sdk.SubPrinterCommand extends it and uses none of its members.
package printer.api;

public class BaseSubPrinterCommand
{
}
