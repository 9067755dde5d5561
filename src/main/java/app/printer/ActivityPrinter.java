package app.printer;

import android.app.Activity;
import android.graphics.Bitmap;

import provider.SessionProvider;
import constants.Alignment;
import constants.ResultCode;
import session.PrintSession;
import params.PrintParams;

/**
 * The session status is checked once, in the constructor. OK posts state 3 (message 1); anything
 * else, or an exception, posts message 6.
 */
public final class ActivityPrinter implements Printer
{
	private PrintSession session;
	private final app.printer.PrinterCore printer;

	public ActivityPrinter(Activity activity, int width, android.os.Handler handler)
	{
		super();
		printer = new app.printer.PrinterCore(activity, width, true, false);
		SessionProvider provider = SessionProvider.getInstance(activity);
		session = provider.getSession();
		try
		{
			if(session.getStatus() == ResultCode.OK)
			{
				handler.obtainMessage(1, 3, -1).sendToTarget();
			}
			else
			{
				throw new Exception();
			}
		}
		catch(Exception e)
		{
			// With a null session, isConnected returns false and print does nothing, both through
			// the caught exception.
			session = null;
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
	{ }

	@Override
	public boolean isConnected()
	{
		try
		{
			return session.getStatus() == ResultCode.OK;
		}
		catch (Exception ignored)
		{
			return false;
		}
	}

	public boolean isAvailable()
	{
		return isConnected();
	}

	public void print()
	{
		try
		{
			session.beginPrint();
			Bitmap bitmap = printer.getBitmap();
			// The bitmap is centred and printed at its own size.
			PrintParams params = new PrintParams();
			params.alignment = Alignment.CENTER;
			params.height = bitmap.getHeight();
			params.width = bitmap.getWidth();
			params.offset = 0;
			session.printBitmap(params, bitmap);
			session.endPrint();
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
		
	}
}
