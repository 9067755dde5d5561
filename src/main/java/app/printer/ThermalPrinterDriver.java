/*
 * Prints receipts through a native thermal printer library: layout calls draw into a
 * ReceiptRenderer, and print loads the finished bitmap into the printer in strips and starts
 * printing. The constructor checks once for the library file and the printer state, and posts
 * message 1 with arg1 3 or message 6 to the handler. thermalPrinter stays null when that check
 * fails early, and disconnect, isConnected and print each test for null before using it.
 */
package app.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;

import ralrorel.ThermalPrinter;

public class ThermalPrinterDriver implements Printer
{
	private final ReceiptRenderer printer;
	/**
	 * Stays null when the native library is missing or getInstance() throws. print then does nothing and
	 * isConnected returns false.
	 */
	private ThermalPrinter thermalPrinter;

	public ThermalPrinterDriver(Context context, int printWidth, android.os.Handler handler)
	{
		super();
		printer = new ReceiptRenderer(context, printWidth, true, false);
		try
		{
			// the native printer library must be present on the device
			if(new File("/system/lib/libposprinter.so").exists())
			{
				// Assigned before getState, so if getState throws, the field still holds the
				// instance and later calls use it.
				thermalPrinter = ThermalPrinter.getInstance();
				// A result of 0 from getState() posts state 3. Any other result, a missing library or an
				// exception posts message 6.
				if(thermalPrinter.getState() == 0)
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
				// A missing library becomes an exception so that it shares the single catch below.
				throw new Exception();
			}
		}
		catch (Exception e)
		{
			handler.sendMessage(handler.obtainMessage(6));
		}
	}

	@Override
	public void startPage()
	{
		printer.startPage();
	}

	@Override
	public void connect()
	{          }

	@Override
	public void disconnect()
	{
		if(thermalPrinter != null)
		{
			// Only waitCancel is called; the printer instance is kept for later prints.
			thermalPrinter.waitCancel();
		}
	}

	@Override
	public boolean isConnected()
	{
		if(thermalPrinter != null)
		{
			// The state is asked afresh on each call, with the same test for 0 that the
			// constructor uses.
			return thermalPrinter.getState() == 0;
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
			// Returns before finishBitmap, so the page stays unfinished when no printer exists.
			return;
		}
		Bitmap bitmap = printer.finishBitmap();
		try
		{
			thermalPrinter.initBuffer();
			thermalPrinter.setGray(5);
			int height = bitmap.getHeight();
			// tall images are printed in strips of at most 650 rows
			if(height > 650)
			{
				int width = bitmap.getWidth();
				int rows;
				for(int j=0; j<height; j += rows)
				{
					// Example: height 1500 gives strips of 650 rows at j=0 and j=650. At j=1300
					// the test 1300+650 >= 1500 holds, so the last strip has 200 rows.
					if(j+650 >= height)
					{
						rows = height-j;
					}
					else
					{
						rows = 650;
					}
					// A fresh bitmap is allocated for every strip, and rows j to j+rows of the
					// page are copied into its top.
					Bitmap chunk = Bitmap.createBitmap(width, rows, Bitmap.Config.ARGB_8888);
					new Canvas(chunk).drawBitmap(bitmap, new Rect(0, j, width, j+rows), new Rect(0, 0, width, rows), null);
					thermalPrinter.printLogo(0, 0, chunk);
				}
			}
			else
			{
				// A page of 650 rows or fewer is sent whole.
				thermalPrinter.printLogo(0, 0, bitmap);
			}
			// setStep and printStart run only after every strip was added without an exception.
			thermalPrinter.setStep(30);
			thermalPrinter.printStart();
		}
		catch(Exception ignored)
		{
		}
	}

	@Override
	public void printText(String text)
	{
		printer.printText(text);
	}

	@Override
	public void printSeparator()
	{
		printer.printSeparator();
	}

	@Override
	public void printLeftRight(String left, String right)
	{
		printer.printLeftRight(left, right);
	}

	@Override
	public void setAlignment(ReceiptRenderer.Alignment alignment)
	{
		printer.setAlignment(alignment);
	}

	@Override
	public void setStyle(ReceiptRenderer.Alignment alignment, ReceiptRenderer.FontCode fontCode)
	{
		printer.setStyle(alignment, fontCode);
	}

	@Override
	public void setFontSize(ReceiptRenderer.FontCode fontCode)
	{
		printer.setFontSize(fontCode);
	}

	@Override
	public void feedLine()
	{
		printer.feedLine();
	}
}
