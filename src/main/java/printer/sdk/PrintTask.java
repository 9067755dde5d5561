/*
 * Queues print instructions as PrintItem entries and replays them against a Connection when flush
 * is called; it also polls printer status through a background task. initialize and drawBitmap
 * only append to the items list, and nothing reaches the device until flush walks that list in
 * insertion order. For each item, flush maps the item's name to an operation code, calls the
 * matching Connection method, and clears the list at the end. getStatus runs the status check on
 * the shared BackgroundExecutor and reads its answer after a fixed wait.
 */
package printer.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import printer.api.Printer;
import printer.error.PrinterException;
import printer.model.Alignment;
import printer.model.ErrorCode;
import printer.model.PrinterStatus;
import printer.options.PrintAttributes;

public class PrintTask extends Printer {


    /**
     * Pending instructions in queue order; flush clears the list only after every item has been
     * sent, so a failure part-way leaves all items in place, including those already sent.
     */
    private List items = new ArrayList();
    private Connection connection;
    /**
     * Set to each new item just before it is appended and reset to null right after, so it is null
     * between calls.
     */
    private PrintItem currentItem;

    /**
     * Constructor
     *
     * @param connection SDK connection
     */
    PrintTask(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void initialize() throws PrinterException {
        try {
            // Queues an Init marker only; the device connect happens later, when flush reaches
            // this item.
            currentItem = new PrintItem("Init");
            items.add(currentItem);
            currentItem = null;
        } catch (Exception e) {
            throw new PrinterException(ErrorCode.PRNTR_ERROR, "[Init] Exception.", e);
        }
    }

    @Override
    public void flush() throws PrinterException {
        try {
            // Pauses 200 ms up front and another 100 ms before each item, so n items take at least
            // 200 + 100n ms; for example, three items wait 500 ms in total.
            Thread.sleep(200);

            for (int i = 0; i < items.size(); i++) {
                Thread.sleep(100);
                int cmdValue;

                // Turns the item name into an operation code. Unknown names get -1, which no case
                // below handles, so such items are skipped. A null name makes the string switch
                // throw NullPointerException, which the outer catch wraps.
                switch (((PrintItem) items.get(i)).getName()) {
                    case "Init":
                        cmdValue = 0;
                        break;
                    case "DrawStringExt":
                        cmdValue = 1;
                        break;
                    case "DrawPictureExt":
                        cmdValue = 2;
                        break;
                    case "DrawBlankLine":
                        cmdValue = 3;
                        break;
                    case "DrawBarCode":
                        cmdValue = 4;
                        break;
                    case "PrintText":
                        cmdValue = 5;
                        break;
                    default:
                        cmdValue = -1;
                        break;
                }

                // Codes 1, 2 and 3 all send the item's bitmap and params through printBitmap and
                // differ only in their error message.
                switch (cmdValue) {
                    case 0:
                        try {
                            connection.connect();
                        } catch (Exception e) {
                            throw new PrinterException(ErrorCode.PRNTR_ERROR, "[Init] Exception.", e);
                        }
                        break;
                    case 1:
                        try {
                            connection.printBitmap(((PrintItem) items.get(i)).getBitmap(),
                                                   ((PrintItem) items.get(i)).getParams());
                        } catch (Exception e) {
                            throw new PrinterException(ErrorCode.PRNTR_ERROR, "[DrawStringExt] Error ", e);
                        }
                        break;
                    case 2:
                        try {
                            connection.printBitmap(((PrintItem) items.get(i)).getBitmap(),
                                                   ((PrintItem) items.get(i)).getParams());
                        } catch (Exception e) {
                            throw new PrinterException(ErrorCode.PRNTR_ERROR, "[DrawPictureExt] Error ", e);
                        }
                        break;
                    case 3:
                        try {
                            connection.printBitmap(((PrintItem) items.get(i)).getBitmap(),
                                                   ((PrintItem) items.get(i)).getParams());
                        } catch (Exception e) {
                            throw new PrinterException(ErrorCode.PRNTR_ERROR, "[DrawBlankLine] Error ", e);
                        }
                        break;
                    case 4:
                        try {
                            // Passes the barcode text, a fixed 0 as the second argument, and the
                            // height read straight from the package-private field.
                            connection.printBarcode(((PrintItem) items.get(i)).getBarcode(),
                                                    0,
                                                    ((PrintItem) items.get(i)).barcodeHeight);
                        } catch (Exception e) {
                            throw new PrinterException(ErrorCode.PRNTR_ERROR, "[DrawBarCode] Error ", e);
                        }
                        break;
                    case 5:
                        try {
                            // Ignores the item's data and sends a single newline.
                            connection.printText("\n");
                        } catch (Exception e) {
                            throw new PrinterException(ErrorCode.PRNTR_ERROR, "[PrintText] Error ", e);
                        }
                        break;
                }

            }
            items.clear();
        } catch (Exception e) {
            // Catches everything, including the per-step PrinterExceptions and an interrupted
            // sleep, so callers always see PRNTR_ERROR with the step-specific exception as its
            // cause.
            throw new PrinterException(ErrorCode.PRNTR_ERROR, "[Output] Exception.", e);
        }
    }

    @Override
    public void drawBitmap(PrintAttributes attributes, Bitmap bitmap) throws PrinterException {
        // Rejects a null bitmap before anything is queued.
        if (bitmap == null) {
            throw new PrinterException(ErrorCode.INVALID_PARAMETER, "[DrawPictureExt] Bitmap is null.");
        } else {


            // A null attributes object is replaced by a fresh PrintAttributes, so the field reads
            // below need no null checks.
            if (attributes == null) {
                attributes = new PrintAttributes();
            }
            int align;
            int w = attributes.width;
            int h = attributes.height;
            Alignment alignment = attributes.alignment;

            // A non-positive width or height falls back to the bitmap's own size; for example,
            // width 0 and height 120 on a 384x200 bitmap scale it to 384x120.
            if (w <= 0) w = bitmap.getWidth();
            if (h <= 0) h = bitmap.getHeight();
            if (alignment == null) alignment = Alignment.LEFT;

            // Maps alignment to the integer placed in params: LEFT gives 1, RIGHT gives 2, any
            // other value gives 0.
            switch (alignment) {
                case LEFT:
                    align = 1;
                    break;
                case RIGHT:
                    align = 2;
                    break;
                default:
                    align = 0;
                    break;
            }

            try {
                // Scales with filtering turned off; the scaled bitmap replaces the local reference
                // and is the one that gets queued.
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
                // This map is the params object that flush later hands to printBitmap.
                Map param = new HashMap();
                param.put("key_attributes_align", align);
                param.put("key_attributes_marginleft", attributes.marginLeft);
                try {
                    currentItem = new PrintItem("DrawPictureExt", bitmap, param);
                    items.add(currentItem);
                    currentItem = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                throw new PrinterException(ErrorCode.PRNTR_ERROR, "[DrawPictureExt] Exception.", e);
            }
        }
    }

    @Override
    public PrinterStatus getStatus() throws PrinterException {
        // Lets the background task hand its result back to this method. It starts at -1, which
        // reads as UNKNOWN_ERROR when the check fails or has not finished.
        final AtomicInteger result = new AtomicInteger(-1);
        try {
            // The calling thread does not join this task; it sleeps a fixed 300 ms and then reads
            // whatever value has been set by then.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Uses the Activity stored statically by the PrinterService constructor. A
                        // checkStatus of 1 with isReady true yields 0, with isReady false yields
                        // 138, and any other checkStatus yields 139; an exception leaves -1.
                        if (connection.checkStatus(PrinterService.activity) == 1) {
                            if (connection.isReady()) {
                                result.set(0);
                            } else {
                                result.set(138);
                            }
                        } else {
                            result.set(139);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Thread.sleep(300);


            // 0 maps to OK, 138 to OUT_OF_PAPER and 139 to OVERHEAT. Codes 1 and 6 throw
            // exceptions that the catch below rewraps. -1 and any other value fall through to
            // UNKNOWN_ERROR.
            switch (result.get()) {
                case 0:
                    return PrinterStatus.OK;
                case 1:
                    throw new PrinterException(ErrorCode.INVALID_PARAMETER);
                case 6:
                    throw new PrinterException(ErrorCode.PRNTR_ERROR);
                case 138:
                    return PrinterStatus.OUT_OF_PAPER;
                case 139:
                    return PrinterStatus.OVERHEAT;
            }
        } catch (Exception e) {
            // Uses the int constructor, which turns the code back into an ErrorCode through
            // fromCode.
            throw new PrinterException(ErrorCode.PRNTR_ERROR.getCode(), "[getPrinterStatus] Exception.", e);
        }


        return PrinterStatus.UNKNOWN_ERROR;
    }

}
