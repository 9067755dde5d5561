package app.printer;

import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Bitmap;

import posservice.PosPrintService;
import posservice.PrintStatusCallback;

public final class IPosPrinterDriver implements Printer
{
	private PosPrintService service;
	/**
	 * True until the first onServiceConnected. Only that first call initialises the printer and
	 * reports state.
	 */
	private boolean bound;
	private final app.printer.PrinterCore printer;
	private final Context context;
	private final ServiceConnection connection;
	private final PrintStatusCallback callback;

	public IPosPrinterDriver(Context context, int printWidth, android.os.Handler handler)
	{
		super();
		this.context = context;
		printer = new app.printer.PrinterCore(context, printWidth, true, false);
		bound = true;
		// Results and messages from the service are ignored, so print gives no completion or error
		// feedback.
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
				if(bound)
				{
					try
					{
						service.initPrinter(callback);
					}
					catch(Exception e)
					{
					}
					// State 3 is posted even when initPrinter throws.
					handler.obtainMessage(1, 3, -1).sendToTarget();
					bound = false;
				}
			}

			@Override
			public void onServiceDisconnected(android.content.ComponentName name)
			{
				service = null;
				// Sent each time the service drops. A rebind does not initialise the printer
				// again.
				handler.sendMessage(handler.obtainMessage(6));
			}
		};
		android.content.Intent intent = new android.content.Intent();
		intent.setPackage("com.iposprinter.iposprinterservice");
		intent.setAction("com.iposprinter.iposprinterservice.IPosPrintService");
		// Flag 1 is Context.BIND_AUTO_CREATE.
		context.bindService(intent, connection, 1);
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
	{
		
	}

	@Override
	public boolean isConnected()
	{
		try
		{
			return service == null || service.getPrinterStatus() == 0;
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
		// This call is outside the try, so a rendering exception reaches the caller. Service
		// errors, including a null service, are swallowed.
		Bitmap bitmap = printer.getBitmap();
		try
		{
			service.printBitmap(0, 16, bitmap, callback);
			service.performPrint(0, callback);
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

	@Override
	public void disconnect()
	{
		// unbindService throws IllegalArgumentException when not bound, so call this only once.
		context.unbindService(connection);
		service = null;
	}

	static boolean isBound(IPosPrinterDriver instance)
	{
		return instance.bound;
	}

	static PrintStatusCallback getCallback(IPosPrinterDriver instance)
	{
		return instance.callback;
	}

	static PosPrintService getService(IPosPrinterDriver instance)
	{
		return instance.service;
	}

	static void setBound(IPosPrinterDriver instance, boolean value)
	{
		instance.bound = value;
	}

	static void setService(IPosPrinterDriver instance, PosPrintService posPrintService)
	{
		instance.service = posPrintService;
	}
}
