/*
 * Prints receipts through a bound printer service: layout calls draw into a ReceiptRenderer, and
 * print sends the finished bitmap to the service and then calls performPrint. The constructor
 * binds the service with BIND_AUTO_CREATE. The ServiceConnection stores the interface and, on the
 * first connection only, initialises the printer and posts the outcome to the handler. Until the
 * binding completes, service is null, so isConnected returns false and the calls in print fail
 * inside its catch.
 */
package app.printer;

import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;

import posservice.PosPrintService;
import posservice.PrintStatusCallback;

public final class IPosPrinterDriver implements Printer
{
	/**
	 * Set and cleared by the ServiceConnection callbacks and by disconnect.
	 */
	private PosPrintService service;
	/**
	 * Only the first onServiceConnected initialises the printer and reports state.
	 */
	private boolean firstConnection;
	private final ReceiptRenderer printer;
	private final Context context;
	private final ServiceConnection connection;
	/**
	 * Passed to every service call. Both of its methods ignore what the service reports, so print
	 * cannot see a failed job.
	 */
	private final PrintStatusCallback callback;

	public IPosPrinterDriver(Context context, int printWidth, android.os.Handler handler)
	{
		super();
		this.context = context;
		printer = new ReceiptRenderer(context, printWidth, true, false);
		firstConnection = true;
		callback = new PrintStatusCallback.CallbackStub()
		{
			@Override
			public void onResult(boolean success) { }

			@Override
			public void onMessage(String message) { }
		};
		connection = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(android.content.ComponentName name, android.os.IBinder binder)
			{
				service = PosPrintService.Stub.asInterface(binder);
				// the printer is initialised only on the first connection
				if(firstConnection)
				{
					// State 3 is posted once initPrinter succeeds; a failure posts message 6.
					try
					{
						service.initPrinter(callback);
						handler.obtainMessage(1, 3, -1).sendToTarget();
					}
					catch(Exception e)
					{
						handler.sendMessage(handler.obtainMessage(6));
					}
					// Cleared even after a failed init, so a rebind never retries initPrinter.
					firstConnection = false;
				}
			}

			@Override
			public void onServiceDisconnected(android.content.ComponentName name)
			{
				service = null;
				// Message 6 goes out on every drop, unlike the connect report, which happens once.
				handler.sendMessage(handler.obtainMessage(6));
			}
		};
		android.content.Intent intent = new android.content.Intent();
		intent.setPackage("com.iposprinter.iposprinterservice");
		intent.setAction("com.iposprinter.iposprinterservice.IPosPrintService");
		// bindService returns at once and onServiceConnected runs later, so the service is not
		// ready when the constructor returns.
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void startPage()
	{
		printer.startPage();
	}

	@Override
	public void connect()
	{
		
	}

	@Override
	public boolean isConnected()
	{
		try
		{
			// Status 0 counts as connected. Any other value, a null service or a remote error
			// gives false.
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
		Bitmap bitmap = printer.finishBitmap();
		try
		{
			// performPrint runs only if printBitmap did not throw; a null service makes the first
			// call fail into the catch.
			service.printBitmap(0, 16, bitmap, callback);
			service.performPrint(0, callback);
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
	static boolean isFirstConnection(IPosPrinterDriver instance)
	{
		return instance.firstConnection;
	}

	static PrintStatusCallback getCallback(IPosPrinterDriver instance)
	{
		return instance.callback;
	}

	static PosPrintService getService(IPosPrinterDriver instance)
	{
		return instance.service;
	}

	static void setFirstConnection(IPosPrinterDriver instance, boolean value)
	{
		instance.firstConnection = value;
	}

	static void setService(IPosPrinterDriver instance, PosPrintService posPrintService)
	{
		instance.service = posPrintService;
	}
}
