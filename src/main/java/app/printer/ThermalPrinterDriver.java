package app.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;

import ralrorel.ThermalPrinter;

public class ThermalPrinterDriver implements Printer
{
	private final PrinterCore printer;
	/**
	 * Stays null when the native library is missing or c() throws. print then does nothing and
	 * isConnected returns false.
	 */
	private ThermalPrinter thermalPrinter;

	public ThermalPrinterDriver(Context context, int printWidth, android.os.Handler handler)
	{
		super();
		printer = new app.printer.PrinterCore(context, printWidth, true, false);
		try
		{
			// the native printer library must be present on the device
			if(new File("/system/lib/libposprinter.so").exists())
			{
				thermalPrinter = ThermalPrinter.c();
				// A result of 0 from e() posts state 3. Any other result, a missing library or an
				// exception posts message 6.
				if(thermalPrinter.e() == 0)
				{
					handler.obtainMessage(1, 3, -1).sendToTarget();
				}
				else
				{
					handler.sendMessage(handler.obtainMessage(6));
				}
			}
			else
			{
				throw new Exception();
			}
		}
		catch (Exception e)
		{
			handler.sendMessage(handler.obtainMessage(6));
		}
	}

	@Override
	public void clear()
	{
		printer.clear();
	}

	@Override
	public void start2()
	{
		printer.start();
	}

	@Override
	public void stop()
	{
		printer.stop();
	}

	@Override
	public void connect()
	{          }

	@Override
	public void disconnect()
	{
		// Skipped when the printer was never obtained.
		if(thermalPrinter != null)
		{
			thermalPrinter.k();
		}
	}

	@Override
	public boolean isConnected()
	{
		if(thermalPrinter != null)
		{
			return thermalPrinter.e() == 0;
		}
		return false;
	}

	@Override
	public boolean isAvailable()
	{
		return isConnected();
	}

	@Override
	public void print()
	{
		if(thermalPrinter == null)
		{
			return;
		}
		Bitmap bitmap = printer.getBitmap();
		try
		{
			thermalPrinter.h();
			thermalPrinter.l(5);
			int i = bitmap.getHeight();
			// tall images are printed in strips of at most 650 rows
			if(i > 650)
			{
				int k = bitmap.getWidth();
				int n;
				// Example: height 1400 prints strips of 650, 650 and 100 rows, each copied into a
				// new bitmap.
				for(int j=0; j<i; j += n)
				{
					if(j+650 >= i)
					{
						n = i-j;
					}
					else
					{
						n = 650;
					}
					Bitmap chunk = Bitmap.createBitmap(k, n, Bitmap.Config.ARGB_8888);
					new Canvas(chunk).drawBitmap(bitmap, new Rect(0, j, k, j+n), new Rect(0, 0, k, n), null);
					thermalPrinter.i(0, 0, chunk);
				}
			}
			else
			{
				thermalPrinter.i(0, 0, bitmap);
			}
			// These calls run after the image whether or not it was split. Any earlier exception
			// skips them.
			thermalPrinter.m(30);
			thermalPrinter.j();
		}
		catch(Exception ignored)
		{
		}
	}

	@Override
	public void setText(String text)
	{
		printer.setText(text);
	}

	@Override
	public void setLayout(app.printer.PrinterCore.PrintItem item, app.printer.PrinterCore.PrintListener listener)
	{
		printer.setLayout(item, listener);
	}

	@Override
	public void setCallback(app.printer.PrinterCore.PrintListener listener)
	{
		printer.setCallback(listener);
	}

	@Override
	public void setParameter(String key, String value)
	{
		printer.setParameter(key, value);
	}

	@Override
	public void setFormat(app.printer.PrinterCore.PrintItem item)
	{
		printer.setFormat(item);
	}
}
