/*
 * Prints receipts through DeviceManager: layout calls draw into a ReceiptRenderer, and print sends
 * the finished bitmap to the PrinterDevice between beginPrint and endPrint. The constructor binds
 * with a DeviceCallback and posts message 1 with arg1 3 or message 6, depending on what bind
 * returns. The callback later supplies the device and updates connected, so these two fields are
 * shared between the callback and the public methods.
 */
package app.printer;

import android.content.Context;
import android.graphics.Bitmap;

import deviceservice.DeviceCallback;
import deviceservice.DeviceManager;
import deviceservice.PrinterDevice;

public final class ServicePrinter implements Printer
{
	private final ReceiptRenderer printer;
	private final DeviceCallback callback;
	private PrinterDevice device;
	private boolean connected = false;
	private final Context context;

	public ServicePrinter(Context context, int printWidth, android.os.Handler handler)
	{
		super();
		this.context = context;
		printer = new ReceiptRenderer(context, printWidth, true, false, 40);
		callback = new DeviceCallback()
		{
			@Override
			protected void onConnected(PrinterDevice printerDevice)
			{
				device = printerDevice;
				try
				{
					// connected is left unchanged if the check throws.
					connected = DeviceManager.getInstance().isConnected(printerDevice);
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
			// Here connected reflects only the bind result, before onConnected has supplied a
			// device. An exception posts nothing to the handler.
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
		// Both the manager's check on device and the callback's flag must be true. A null device
		// or an error gives false.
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
		// Returns only the flag, without asking the manager.
		return connected;
	}

	@Override
	public void print()
	{
		try
		{
			// Before onConnected sets device this call throws and nothing prints. Because
			// finishBitmap comes after beginPrint, the page then stays unfinished.
			device.beginPrint(null);
			Bitmap bitmap = printer.finishBitmap();
			device.printBitmap(bitmap, null);
			device.endPrint(null);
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

	public void disconnect()
	{
		try
		{
			DeviceManager.getInstance().unbind(context, callback);
		}
		catch(Exception ignored)
		{		
		}
		// Both fields are reset even when unbind throws.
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
