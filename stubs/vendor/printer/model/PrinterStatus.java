// Stand-in for the printer status of the printer.sdk vendor API, which cannot be had.
package printer.model;

public enum PrinterStatus
{
    OK, OUT_OF_PAPER, OVERHEAT, UNKNOWN_ERROR
}
