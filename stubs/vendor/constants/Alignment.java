// Stand-in for the bitmap alignment of the G800 terminals' print session SDK (model 3), which
// exists only on those devices.
package constants;

public enum Alignment
{
    CENTER
}
