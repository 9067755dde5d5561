package app.printer;

/**
 * Each implementation renders through its own PrinterCore. connect and disconnect may do nothing.
 */
public interface Printer
{
	void clear();

	void connect();

	void disconnect();

	boolean isAvailable();

	boolean isConnected();

	void print();

	void setCallback(app.printer.PrinterCore.PrintListener listener);

	void setFormat(PrinterCore.PrintItem list);

	void setLayout(PrinterCore.PrintItem list, PrinterCore.PrintListener listener);

	void setParameter(String key, String value);

	void setText(String text);

	void start2();

	void stop();
}
