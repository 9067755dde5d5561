// Stand-in for the Text command base class of the printer.sdk vendor API, which cannot be had.
// printer.sdk.TextCommand extends it and uses none of its members.
package printer.api;

public class BaseTextCommand
{
}
