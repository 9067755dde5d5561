// Stand-in for the Bitmap command base class of the printer.sdk vendor API, which cannot be had.
// printer.sdk.BitmapCommand extends it and uses none of its members.
package printer.api;

public class BaseBitmapCommand
{
}
