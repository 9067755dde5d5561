/*
 * Serves as the Android entry point for the printer SDK. Constructing it stores the Activity in a
 * static field, takes the application context, opens a Connection, and builds the command objects
 * and one PrintTask that shares that Connection. getPrinter returns that PrintTask and close shuts
 * the Connection. Because activity is static, PrintTask.getStatus uses the Activity of the most
 * recently constructed service.
 */
package printer.sdk;

import android.app.Activity;
import android.content.Context;

import printer.api.BasePrinterService;
import printer.api.Printer;

public class PrinterService extends BasePrinterService implements Connection.Callback {

    static Activity activity;
    private Context appContext;
    private Connection connection;
    private TextCommand textCommand;
    private BitmapCommand bitmapCommand;
    private BlankLineCommand blankLineCommand;
    private BarcodeCommand barcodeCommand;
    private SubPrinterCommand subPrinterCommand;
    private PrintTask printTask;
    private StatusCommand statusCommand;

    /**
     * Constructor
     */
    public PrinterService(Activity pActivity) {
        activity = pActivity;
        appContext = pActivity.getApplicationContext();
        connection = new Connection(pActivity, this);
        // Connects right away at construction; PrintTask also calls connect again whenever flush
        // reaches an Init item.
        connection.connect();
        textCommand = new TextCommand();
        bitmapCommand = new BitmapCommand();
        blankLineCommand = new BlankLineCommand();
        barcodeCommand = new BarcodeCommand();
        subPrinterCommand = new SubPrinterCommand();
        printTask = new PrintTask(connection);
        statusCommand = new StatusCommand();
    }

    @Override
    public void close() {
        connection.close();
    }

    /**
     * Get printer
     *
     * @return Printer
     */
    @Override
    public Printer getPrinter() {
        return printTask;
    }


}
