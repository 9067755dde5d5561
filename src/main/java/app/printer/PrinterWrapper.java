package app.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * Renders through a ReceiptRenderer with no device link. The page is started here, so callers
 * never start it.
 */
public class PrinterWrapper
{
	private final ReceiptRenderer core;

	public PrinterWrapper(Context context, int printWidth, int background, int padding)
	{
		super();
		core = new ReceiptRenderer(context, printWidth, true, false, 0, background, padding, Paint.ANTI_ALIAS_FLAG);
		core.startPage();
	}

	public Bitmap getBitmap()
	{
		return core.finishBitmap();
	}

	public void setText(String text)
	{
		core.printText(text);
	}
}
