// Stand-in for the alignment of the printer.sdk vendor API, which cannot be had.
package printer.model;

public enum Alignment
{
    LEFT, CENTER, RIGHT
}
