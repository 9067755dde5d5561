package app.printer;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Renders through a PrinterCore with no device link. The core is started here, so callers never
 * start it.
 */
public class PrinterWrapper
{
	private final PrinterCore core;

	public PrinterWrapper(Context context, int printWidth, int margin, int padding)
	{
		super();
		core = new PrinterCore(context, printWidth, true, false, 0, margin, padding, 1);
		core.start();
	}

	public void setCallback(PrinterCore.PrintListener listener)
	{
		core.setCallback(listener);
	}

	public void stop()
	{
		core.stop();
	}

	/**
	 * Only clears the core's content. Nothing else is released.
	 */
	public void disconnect()
	{
		core.clear();
	}

	public void setLevel(int level)
	{
		core.setLevel(level);
	}

	public Bitmap getBitmap()
	{
		return core.getBitmap();
	}

	public void setLayout(PrinterCore.PrintItem list, PrinterCore.PrintListener listener)
	{
		core.setLayout(list, listener);
	}

	public void setText(String text)
	{
		core.setText(text);
	}

	public void setParameter(String key, String value)
	{
		core.setParameter(key, value);
	}

	public void setFormat(PrinterCore.PrintItem list)
	{
		core.setFormat(list);
	}
}
