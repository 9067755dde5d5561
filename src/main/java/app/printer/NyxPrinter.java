/*
 * Prints receipts through a bound printer service: layout calls draw into a ReceiptRenderer, and
 * print sends the finished bitmap and feeds paper. The constructor binds with BIND_AUTO_CREATE. On
 * the first connection the ServiceConnection asks the service for its status and posts message 1
 * with arg1 3 for status 0, or message 6 for any other status or an error. service stays null
 * until that callback, so before then isConnected returns false and print's service calls fail
 * inside its catch.
 */
package app.printer;

import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;

import printerservice.PrinterService;

public class NyxPrinter implements Printer
{
	private PrinterService service;
	/**
	 * Only the first onServiceConnected reports printer status.
	 */
	private boolean firstConnection;
	private final ReceiptRenderer printer;
	private final Context context;
	private final ServiceConnection connection;

	public NyxPrinter(Context context, int printWidth, android.os.Handler handler)
	{
		super();
		this.context = context;
		printer = new ReceiptRenderer(context, printWidth, true, false, 0);
		firstConnection = true;
		connection = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(android.content.ComponentName name, android.os.IBinder binder)
			{
				service = PrinterService.Stub.asInterface(binder);
				// the printer state is reported only on the first connection
				if(firstConnection)
				{
					// ready stays false when getPrinterStatus throws, so an error is reported like
					// a non-zero status.
					boolean ready = false;
					try
					{
						if(service.getPrinterStatus() == 0)
						{
							ready = true;
						}
					}
					catch(Exception e)
					{
					}
					if(ready)
					{
						handler.obtainMessage(1, 3, -1).sendToTarget();
					}
					else
					{
						handler.sendMessage(handler.obtainMessage(6));
					}
					// Cleared whatever the result, so a later rebind stays silent.
					firstConnection = false;
				}
			}

			@Override
			public void onServiceDisconnected(android.content.ComponentName name)
			{
				service = null;
				// Sent each time the service drops. A later rebind reports nothing, because
				// firstConnection is already false.
				handler.sendMessage(handler.obtainMessage(6));
			}
		};
		android.content.Intent intent = new android.content.Intent();
		intent.setPackage("net.nyx.printerservice");
		intent.setAction("net.nyx.printerservice.IPrinterService");
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void startPage()
	{
		printer.startPage();
	}

	@Override
	public void connect()
	{ }

	@Override
	public boolean isConnected()
	{
		try
		{
			// A null service short-circuits before the remote call, giving false.
			return service != null && service.getPrinterStatus() == 0;
		}
		catch (Exception ignored)
		{
			return false;
		}
	}

	@Override
	public boolean isAvailable()
	{
		return isConnected();
	}

	@Override
	public void print()
	{
		try
		{
			// finishBitmap runs inside the try before any service call, so with a null service the
			// page is still finished and then the call fails into the catch.
			Bitmap bitmap = printer.finishBitmap();
			service.printBitmap(bitmap, 1, 1);
			// feedPaper runs only if printBitmap did not throw.
			service.feedPaper(90);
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

	@Override
	public void disconnect()
	{
		// service is cleared here because onServiceDisconnected is not called for an explicit
		// unbind.
		context.unbindService(connection);
		service = null;
	}

	/**
	 * Static accessors over the private fields; the ServiceConnection in the constructor reads the
	 * fields directly.
	 */
	static boolean isFirstConnection(NyxPrinter instance)
	{
		return instance.firstConnection;
	}

	static PrinterService getService(NyxPrinter instance)
	{
		return instance.service;
	}

	static void setFirstConnection(NyxPrinter instance, boolean value)
	{
		instance.firstConnection = value;
	}

	static void setService(NyxPrinter instance, PrinterService printerService)
	{
		instance.service = printerService;
	}
}
