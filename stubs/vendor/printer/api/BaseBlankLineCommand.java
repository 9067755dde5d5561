// Stand-in for the BlankLine command base class of the printer.sdk vendor API, which cannot be had.
// printer.sdk.BlankLineCommand extends it and uses none of its members.
package printer.api;

public class BaseBlankLineCommand
{
}
