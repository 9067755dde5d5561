/*
 * Drives a receipt printer over a Bluetooth RFCOMM link: layout calls draw into a ReceiptRenderer,
 * and print rasterizes the finished bitmap and writes the bytes to the socket. Connection work
 * runs on three threads. ConnectThread dials the device, AcceptThread waits for incoming links,
 * and ConnectedThread owns the open socket and watches its input for the end of the stream. The
 * shared state field is 0 after disconnect, 1 while listening, 2 while dialling and 3 once
 * connected, and each change is posted to the handler as message 1 with the state in arg1. print
 * sends nothing until state 3 is reached.
 */
package app.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public final class BluetoothPrinter implements Printer
{
	private final BluetoothDevice device;
	private final ReceiptRenderer printer;
	/**
	 * Set true only in connected and cleared on failure, loss or disconnect; isConnected reads it.
	 */
	private boolean connected = false;
	/**
	 * Holds 0 to 3 as set by disconnect, listen, connect and connected; print and the worker
	 * threads branch on it.
	 */
	private int state = 0;
	private final BluetoothAdapter adapter;
	private final Handler handler;
	// standard serial port profile UUID
	private final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;
	private AcceptThread acceptThread;

	public BluetoothPrinter(Context context, String address, int printWidth, boolean is58mm, boolean useNativeCut, int bottomMargin, Handler handler)
	{
		super();
		this.handler = handler;
		adapter = BluetoothAdapter.getDefaultAdapter();
		device = getDevice(address);
		// A bottom margin of 0 selects the ReceiptRenderer constructor that takes none.
		if(bottomMargin == 0)
		{
			printer = new ReceiptRenderer(context, printWidth, is58mm, useNativeCut);
		}
		else
		{
			printer = new ReceiptRenderer(context, printWidth, is58mm, useNativeCut, bottomMargin);
		}
	}

	public BluetoothPrinter(Context context, String address, int printWidth, boolean is58mm, boolean useNativeCut, Handler handler)
	{
		// Delegates with a bottom margin of 0, which picks the renderer constructor without a
		// margin.
		this(context, address, printWidth, is58mm, useNativeCut, 0, handler);
	}

	@Override
	public boolean isConnected()
	{
		return adapter != null && connected;
	}

	@Override
	public boolean isAvailable()
	{
		// Reports whether Bluetooth is switched on, not whether this printer is linked.
		return adapter.isEnabled();
	}

	@Override
	public void startPage()
	{
		printer.startPage();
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

	private void write(byte[] data)
	{
		// The field is read once into a local so that a concurrent cancel that nulls
		// connectedThread cannot cause a null dereference between the check and the call.
		ConnectedThread thread = connectedThread;
		// Without an open connection the bytes are dropped silently.
		if(thread != null)
		{
			thread.write(data);
		}
	}

	private void setState(int newState)
	{
		state = newState;
		// arg1 carries the new state and arg2 is -1 on every call.
		handler.obtainMessage(1, newState, -1).sendToTarget();
	}

	private BluetoothDevice getDevice(String address)
	{
		return adapter.getRemoteDevice(address);
	}

	/**
	 * Tears down any dial or open link, makes sure an AcceptThread is running, then moves to state
	 * 1. Runs after a failed dial or when the open stream ends.
	 */
	private void listen()
	{
		if(connectThread != null)
		{
			connectThread.cancel();
			connectThread = null;
		}
		if(connectedThread != null)
		{
			connectedThread.cancel();
			connectedThread = null;
		}
		// An existing AcceptThread is kept, so repeated calls never open a second server socket.
		if(acceptThread == null)
		{
			AcceptThread thread = new AcceptThread();
			acceptThread = thread;
			thread.start();
		}
		setState(1);
	}

	/**
	 * Called from ConnectThread after a successful dial or from AcceptThread with an accepted
	 * socket. Every other thread is cancelled so that only the new ConnectedThread holds a socket.
	 */
	private void connected(BluetoothSocket socket)
	{
		if(connectThread != null)
		{
			connectThread.cancel();
			connectThread = null;
		}
		if(connectedThread != null)
		{
			connectedThread.cancel();
			connectedThread = null;
		}
		if(acceptThread != null)
		{
			// Closing the server socket makes accept throw, which ends AcceptThread.run.
			AcceptThread.cancel(acceptThread);
			acceptThread = null;
		}
		ConnectedThread thread = new ConnectedThread(socket);
		connectedThread = thread;
		thread.start();
		// connected is set before state 3 is posted, so a handler reacting to that message already
		// sees isConnected true.
		connected = true;
		setState(3);
	}

	/**
	 * Posts message 5 without changing state; the caller decides whether to listen again.
	 */
	private void connectionFailed()
	{
		connected = false;
		handler.sendMessage(handler.obtainMessage(5));
	}

	private void connectionLost()
	{
		connected = false;
		setState(1);
		handler.sendMessage(handler.obtainMessage(6));
	}

	@Override
	public void connect()
	{
		// A dial still in progress is dropped so that the new ConnectThread is the only one. An
		// open link is also closed, so calling connect while connected reconnects.
		if(state == 2 && connectThread != null)
		{
			connectThread.cancel();
			connectThread = null;
		}
		if(connectedThread != null)
		{
			connectedThread.cancel();
			connectedThread = null;
		}
		ConnectThread thread = new ConnectThread(device);
		connectThread = thread;
		// State 2 is posted before the thread starts, so the state 3 message from a fast
		// connection cannot come before it.
		setState(2);
		thread.start();
	}

	@Override
	public void disconnect()
	{
		// State 0 goes first: an AcceptThread that accepts a socket before its cancel takes effect
		// then closes it, and a ConnectedThread whose stream ends does not restart listening.
		setState(0);
		connected = false;
		if(connectThread != null)
		{
			connectThread.cancel();
			connectThread = null;
		}
		if(connectedThread != null)
		{
			connectedThread.cancel();
			connectedThread = null;
		}
		if(acceptThread != null)
		{
			AcceptThread.cancel(acceptThread);
			acceptThread = null;
		}
	}

	@Override
	public void print()
	{
		// Outside state 3 the page is left unfinished and nothing is written.
		if(state != 3)
		{
			return;
		}
		Bitmap bitmap = printer.finishBitmap();
		try
		{
			int height = bitmap.getHeight();
			// tall images are sent in strips of at most 200 rows
			if(height > 200)
			{
				int width = bitmap.getWidth();
				int rows;
				for(int j=0; j<height; j += rows)
				{
					// Example: height 450 gives strips of 200 rows at j=0 and j=200. At j=400 the
					// test 400+200 >= 450 holds, so the last strip has 50 rows.
					if(j+200 >= height)
					{
						rows = height-j;
					}
					else
					{
						rows = 200;
					}
					Bitmap chunk = Bitmap.createBitmap(width, rows, Bitmap.Config.ARGB_8888);
					// Copies rows j to j+rows of the page into the top of the strip bitmap.
					new Canvas(chunk).drawBitmap(bitmap, new Rect(0, j, width, j+rows), new Rect(0, 0, width, rows), null);
					write(printer.rasterize(chunk));
				}
			}
			else
			{
				write(printer.rasterize(bitmap));
			}
		}
		catch(Exception ignored)
		{
		}
		// The trailer is written even when rasterizing threw, so it follows whatever strips were
		// already sent.
		write(printer.getTrailerBytes());
	}

	/**
	 * Dials the device once on its own thread. On failure it reports the loss and falls back to
	 * listening. On success it hands the socket to connected.
	 */
	private final class ConnectThread extends Thread
	{
		private final BluetoothSocket socket;

		ConnectThread(BluetoothDevice remoteDevice)
		{
			// A failure here leaves socket null, and run then takes its failure path because
			// connect throws.
			BluetoothSocket createdSocket = null;
			try
			{
				createdSocket = remoteDevice.createRfcommSocketToServiceRecord(getUuid(BluetoothPrinter.this));
			}
			catch(Exception ignored)
			{
			}
			socket = createdSocket;
		}

		void cancel()
		{
			try
			{
				socket.close();
			}
			catch(Exception ignored)
			{
			}
		}

		@Override
		public void run()
		{
			// Discovery is cancelled before connecting because an active scan slows an RFCOMM
			// connection.
			getAdapter(BluetoothPrinter.this).cancelDiscovery();
			try
			{
				socket.connect();
			}
			catch(Exception e)
			{
				notifyConnectionLost(BluetoothPrinter.this);
				try
				{
					socket.close();
				}
				catch(Exception ignored)
				{
				}
				restartListening(BluetoothPrinter.this);
				return;
			}
			// connectThread is cleared before connected runs; otherwise connected would cancel
			// this thread and close the socket it is handing over.
			setConnectThread(BluetoothPrinter.this, null);
			notifyConnected(BluetoothPrinter.this, socket);
		}
	}

	/**
	 * Listens on an RFCOMM server socket named BTPrinter under the same UUID, accepting sockets
	 * until the state reaches 3.
	 */
	private final class AcceptThread extends Thread
	{
		private final BluetoothServerSocket serverSocket;

		AcceptThread()
		{
			BluetoothServerSocket createdServerSocket = null;
			try
			{
				createdServerSocket = getAdapter(BluetoothPrinter.this).listenUsingRfcommWithServiceRecord("BTPrinter", getUuid(BluetoothPrinter.this));
			}
			catch(Exception ignored)
			{
			}
			serverSocket = createdServerSocket;
		}

		static void cancel(AcceptThread thread)
		{
			thread.closeSocket();
		}

		private void closeSocket()
		{
			try
			{
				serverSocket.close();
			}
			catch(Exception ignored)
			{
			}
		}

		@Override
		public void run()
		{
			// accept incoming connections until one is established
			while(BluetoothPrinter.getState(BluetoothPrinter.this) != 3)
			{
				BluetoothSocket socket;
				try
				{
					BluetoothServerSocket server = serverSocket;
					if(server == null)
					{
						// A server socket that failed to open ends the thread at once.
						return;
					}
					socket = server.accept();
				}
				catch(Exception e)
				{
					// accept throws once closeSocket closes the server, which ends the loop.
					return;
				}
				if(socket != null)
				{
					int currentState = BluetoothPrinter.getState(BluetoothPrinter.this);
					// In state 1 or 2 the socket goes to connected, which closes this thread's
					// server socket and sets state 3, so the loop ends. In state 0 or 3 the extra
					// socket is closed.
					if(currentState != 0)
					{
						if(currentState == 1 || currentState == 2)
						{
							notifyConnected(BluetoothPrinter.this, socket);
							continue;
						}
						if(currentState != 3)
						{
							continue;
						}
					}
					try
					{
						socket.close();
					}
					catch(Exception ignored)
					{
					}
				}
			}
		}
	}

	/**
	 * Owns the open socket: write sends bytes on the caller's thread, while run blocks on reads so
	 * that the end of the link is noticed.
	 */
	private final class ConnectedThread extends Thread
	{
		private final OutputStream outputStream;
		private final InputStream inputStream;
		private final BluetoothSocket socket;

		ConnectedThread(BluetoothSocket bluetoothSocket)
		{
			socket = bluetoothSocket;
			OutputStream out = null;
			InputStream in = null;
			// A failure here leaves one or both streams null. write then drops its data in its
			// catch, and run reports the connection as failed at once.
			try
			{
				in = bluetoothSocket.getInputStream();
				out = bluetoothSocket.getOutputStream();
			}
			catch(Exception ignored)
			{
			}
			inputStream = in;
			outputStream = out;
		}

		void cancel()
		{
			try
			{
				socket.close();
			}
			catch(Exception ignored)
			{
			}
		}

		void write(byte[] data)
		{
			try
			{
				// Any write error is swallowed, so print cannot tell whether the bytes arrived.
				outputStream.write(data);
			}
			catch(Exception ignored)
			{
			}
		}

		@Override
		public void run()
		{
			try
			{
				// read until the stream ends to detect a closed connection
				while(inputStream.read() >= 0);
				notifyConnectionFailed(BluetoothPrinter.this);
				// A stream that ends after disconnect has set state 0 does not restart listening.
				// Otherwise the printer returns to state 1 and waits for a new link.
				if(BluetoothPrinter.getState(BluetoothPrinter.this) != 0)
				{
					restartListening(BluetoothPrinter.this);
				}
			}
			catch (Exception e)
			{
				// A read error, such as the socket being closed by cancel, reports failure but
				// does not restart listening.
				notifyConnectionFailed(BluetoothPrinter.this);
			}
		}
	}

	/**
	 * Static accessors through which the inner thread classes reach the outer instance's fields
	 * and methods.
	 */
	static BluetoothAdapter getAdapter(BluetoothPrinter instance)
	{
		return instance.adapter;
	}

	static int getState(BluetoothPrinter instance)
	{
		return instance.state;
	}

	static UUID getUuid(BluetoothPrinter instance)
	{
		return instance.uuid;
	}

	static void notifyConnected(BluetoothPrinter instance, BluetoothSocket socket)
	{
		instance.connected(socket);
	}

	static void notifyConnectionFailed(BluetoothPrinter instance)
	{
		instance.connectionFailed();
	}

	static void notifyConnectionLost(BluetoothPrinter instance)
	{
		instance.connectionLost();
	}

	static void restartListening(BluetoothPrinter instance)
	{
		instance.listen();
	}

	static void setConnectThread(BluetoothPrinter instance, ConnectThread thread)
	{
		instance.connectThread = thread;
	}
}
