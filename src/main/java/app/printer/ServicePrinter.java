package app.printer;

import android.content.Context;
import android.graphics.Bitmap;

import deviceservice.DeviceCallback;
import deviceservice.DeviceManager;
import deviceservice.PrinterDevice;

public final class ServicePrinter implements Printer
{
	private final PrinterCore printer;
	private final DeviceCallback callback;
	private PrinterDevice device;
	/**
	 * Starts as the bind result and is later replaced by the check in onConnected. onDisconnected
	 * clears it.
	 */
	private boolean connected = false;
	private final Context context;

	public ServicePrinter(Context context, int printWidth, android.os.Handler handler)
	{
		super();
		this.context = context;
		printer = new app.printer.PrinterCore(context, printWidth, true, false, 40);
		callback = new DeviceCallback()
		{
			@Override
			protected void onConnected(PrinterDevice name)
			{
				// The device arrives asynchronously. Until then device is null and print fails
				// silently.
				device = name;
				try
				{
					connected = DeviceManager.getInstance().isConnected(name);
				}
				catch (Exception ignored)
				{
				}
			}

			@Override
			protected void onDisconnected()
			{
				connected = false;
			}
		};
		try
		{
			// If bind throws, the handler gets no message at all.
			connected = DeviceManager.getInstance().bind(context, callback);
			if(connected)
			{
				handler.obtainMessage(1, 3, -1).sendToTarget();
			}
			else
			{
				handler.sendMessage(handler.obtainMessage(6));
			}
		}
		catch(Exception ignored)
		{	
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
	{
		
	}

	@Override
	public boolean isConnected()
	{
		// Requires both the device manager's report and the flag. isAvailable checks only the
		// flag.
		boolean deviceConnected = false;
		try
		{
			deviceConnected = DeviceManager.getInstance().isConnected(device);
		}
		catch (Exception ignored)
		{
		}
		if(deviceConnected)
		{
			return connected;
		}
		return false;
	}

	@Override
	public boolean isAvailable()
	{
		return connected;
	}

	@Override
	public void print()
	{
		try
		{
			device.beginPrint(null);
			Bitmap bitmap = printer.getBitmap();
			device.printBitmap(bitmap, null);
			device.endPrint(null);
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

	public void disconnect()
	{
		try
		{
			DeviceManager.getInstance().unbind(context, callback);
		}
		catch(Exception ignored)
		{		
		}
		// Cleared even if unbind threw, so both status methods report false afterwards.
		device = null;
		connected = false;
	}

	static void setConnected(ServicePrinter instance, boolean value)
	{
		instance.connected = value;
	}

	static void setDevice(ServicePrinter instance, PrinterDevice printerDevice)
	{
		instance.device = printerDevice;
	}
}
