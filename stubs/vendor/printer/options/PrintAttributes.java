// Stand-in for the print attributes of the printer.sdk vendor API, which cannot be had. A width or
// height of 0 keeps the bitmap's own size.
package printer.options;

import printer.model.Alignment;

public class PrintAttributes
{
    public int width;
    public int height;
    public int marginLeft;
    public Alignment alignment;
}
