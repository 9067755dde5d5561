package app.printer;

/**
 * Each implementation renders through its own ReceiptRenderer. connect and disconnect may do nothing.
 */
public interface Printer
{
	void connect();

	void disconnect();

	void feedLine();

	boolean isAvailable();

	boolean isConnected();

	void print();

	void printLeftRight(String left, String right);

	void printSeparator();

	void printText(String text);

	void setAlignment(ReceiptRenderer.Alignment alignment);

	void setFontSize(ReceiptRenderer.FontCode fontCode);

	void setStyle(ReceiptRenderer.Alignment alignment, ReceiptRenderer.FontCode fontCode);

	void startPage();
}
