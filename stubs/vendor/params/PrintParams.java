// Stand-in for the bitmap print parameters of the G800 terminals' print session SDK (model 3),
// which exists only on those devices.
package params;

import constants.Alignment;

public final class PrintParams
{
    public Alignment alignment;
    public int height;
    public int width;
    public int offset;
}
