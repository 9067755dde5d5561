/*
 * Draws a receipt into a bitmap through a ReceiptRenderer and prints it through a PrintSession
 * taken from SessionProvider. The constructor checks the session status once and posts the result
 * to the handler. A failed check leaves the session null, after which isConnected returns false
 * and print does nothing. Layout calls only draw, and print finishes the bitmap and sends it as
 * one centred image between beginPrint and endPrint.
 */
package app.printer;

import android.app.Activity;
import android.graphics.Bitmap;

import provider.SessionProvider;
import constants.Alignment;
import constants.ResultCode;
import session.PrintSession;
import params.PrintParams;

public final class ActivityPrinter implements Printer
{
	/**
	 * Set to null by the constructor when the status check fails or throws, so it cannot be final.
	 */
	private PrintSession session;
	private final ReceiptRenderer printer;

	public ActivityPrinter(Activity activity, int width, android.os.Handler handler)
	{
		super();
		printer = new ReceiptRenderer(activity, width, true, false);
		SessionProvider provider = SessionProvider.getInstance(activity);
		session = provider.getSession();
		try
		{
			// A status other than OK is turned into an exception so that both failure paths share
			// the catch below, which posts message 6 instead of message 1 with arg1 3.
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
			session = null;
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
	{ }

	@Override
	public boolean isConnected()
	{
		try
		{
			// A null session throws here, and the catch turns that into false.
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
			// finishBitmap runs after beginPrint, so a failing beginPrint skips it and the page
			// stays unfinished.
			Bitmap bitmap = printer.finishBitmap();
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
		
	}
}
