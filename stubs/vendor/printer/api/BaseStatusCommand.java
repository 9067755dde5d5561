// Stand-in for the Status command base class of the printer.sdk vendor API, which cannot be had.
// printer.sdk.StatusCommand extends it and uses none of its members.
package printer.api;

public class BaseStatusCommand
{
}
