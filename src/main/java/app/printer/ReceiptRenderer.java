/*
 * Draws receipt text onto an in-memory bitmap and turns it into printer bytes. startPage creates a
 * background-filled buffer, a canvas and a paint. The text calls move a vertical pixel cursor
 * down, and each drawn line grows the buffer in 1000-pixel steps once the cursor reaches its
 * bottom. setStyle picks the font size, the bold or regular typeface and the column count used for
 * wrapping. finishBitmap crops the buffer to the used height plus margins and releases it, and
 * buildPrintData then packs that bitmap as a one-bit raster followed by trailer bytes, so
 * startPage must run again before the next page.
 */
package app.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.io.ByteArrayOutputStream;

public final class ReceiptRenderer {

    private static final int FEED_PIXELS_DEFAULT = 23;
    private static final int CUT_FEED_PADDING = 160;
    private static final int NORMAL_FEED_PADDING = 100;
    private static final int SEPARATOR_FONT_SIZE = 26;
    private static final int BITMAP_HEIGHT_INCREMENT = 1000;

    private final int width;
    private final String separator;
    private final int padding;
    private final int bottomMargin;
    private final boolean cutEnabled;
    private final int background;
    private final int paintFlags;
    private final android.graphics.Typeface regularFont;
    private final android.graphics.Typeface boldFont;

    private Bitmap buffer;
    private Canvas canvas;
    private TextPaint paint;
    private int cursorY = 0;
    private int bufferHeight = 0;
    private int fontSize = 0;
    private int charsPerLine = 0;
    private boolean bold = false;
    private Alignment alignment = Alignment.E;

    /**
     * In drawLine, E draws from x 0, C centres the line and D, handled by the default branch,
     * right-aligns it.
     */
    public enum Alignment {E, C, D}

    /**
     * Each plain code selects the regular typeface, and its N-suffixed twin selects the same size
     * in bold. setStyle holds the pixel size and column count for each code.
     */
    public enum FontCode {
        P, PN,
        M, MN,
        G, GN,
        GG, GGN,
        XG, XGN,
        XGG, XGGN
    }

    /**
     * Column counts for each size step, written by every constructor. Because these fields are
     * static, they hold the values of the most recently constructed renderer, whichever instance
     * reads them.
     */
    private static abstract class TextSizes {
        public static int smallSize;
        public static int mediumSize;
        public static int largeSize;
        public static int xlargeSize;
        public static int xxlargeSize;
        public static int hugeSize;

        public static void setSizes(int small, int medium, int large, int xlarge, int xxlarge, int huge) {
            smallSize = small;
            mediumSize = medium;
            largeSize = large;
            xlargeSize = xlarge;
            xxlargeSize = xxlarge;
            hugeSize = huge;
        }
    }

    /**
     * The bottom margin is 0 with native cutting. Otherwise it is 160 pixels for 58 mm pages and
     * 100 for the wider page.
     */
    ReceiptRenderer(Context context, int columnsA4, boolean is58mm, boolean useNativeCut) {
        this(context, columnsA4, is58mm, useNativeCut, useNativeCut ? 0 : (is58mm ? CUT_FEED_PADDING : NORMAL_FEED_PADDING));
    }

    /**
     * Fills in a background of rgb(255,255,255), no padding and LINEAR_TEXT_FLAG for the text
     * paint.
     */
    ReceiptRenderer(Context context, int columnsA4, boolean is58mm, boolean useNativeCut, int bottomMargin) {
        this(context, columnsA4, is58mm, useNativeCut, bottomMargin, Color.rgb(255, 255, 255), 0, Paint.LINEAR_TEXT_FLAG);
    }

    /**
     * A columnsA4 of 1 selects the extra-condensed fonts and the larger column counts, and any
     * other value selects the normal mono fonts. is58mm fixes the page at 384 pixels wide,
     * otherwise 560. Example: 58 mm with columnsA4 1 gives 38 columns at the smallest size, down
     * to 19 at the largest.
     */
    ReceiptRenderer(Context context, int columnsA4, boolean is58mm, boolean useNativeCut, int bottomMargin, int background, int padding, int paintFlags) {
        this.cutEnabled = useNativeCut;
        this.bottomMargin = bottomMargin;
        this.background = background;
        this.padding = padding;
        this.paintFlags = paintFlags;

        int small;
        int medium;
        int large;
        int xlarge;
        int xxlarge;
        int huge;
        
        if (columnsA4 == 1) {
            regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMonoExtraCondensed-Regular.ttf");
            boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMonoExtraCondensed-Bold.ttf");
        } else {
            regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMono-Regular.ttf");
            boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMono-Bold.ttf");
        }
        
        if (is58mm) {
            width = 384;
            if (columnsA4 == 1) {
                separator = "------------------------------";
                small = 38;
                medium = 33;
                large = 27;
                xlarge = 24;
                xxlarge = 22;
                huge = 19;
            } else {
                separator = "-------------------------";
                small = 32;
                medium = 28;
                large = 23;
                xlarge = 20;
                xxlarge = 18;
                huge = 16;
            }
        } else {
            width = 560;
            if (columnsA4 == 1) {
                separator = "----------------------------------------------";
                small = 56;
                medium = 48;
                large = 40;
                xlarge = 35;
                xxlarge = 32;
                huge = 28;
            } else {
                separator = "------------------------------------";
                small = 46;
                medium = 40;
                large = 33;
                xlarge = 29;
                xxlarge = 26;
                huge = 23;
            }
        }
        TextSizes.setSizes(
            small,
            medium,
            large,
            xlarge,
            xxlarge,
            huge
        );
    }

    /**
     * Breaks the text at the last space at or before index charsPerLine and drops that space. When
     * no space is there, it cuts hard at charsPerLine. Example with 10 columns: "hello big world"
     * splits at the space at index 9, drawing "hello big" and then "world". Whatever remains
     * within the limit is drawn as the final line, even when it is empty.
     */
    private void wrapLine(String line) {
        while (line.length() > charsPerLine) {
            int splitIndex = line.lastIndexOf(" ", charsPerLine);
            boolean hasSpace = true;
            if (splitIndex == -1) {
                if (line.length() > charsPerLine) {
                    splitIndex = charsPerLine;
                    hasSpace = false;
                }
            }
            drawLine(line.substring(0, splitIndex));
            line = line.substring(splitIndex + (hasSpace ? 1 : 0));
        }
        drawLine(line);
    }

    /**
     * The cursor moves down by the text size before drawing because the y of drawText is the
     * baseline. The first line of a page therefore sits at y equal to the size. Centred and right
     * placements measure the line with the current paint.
     */
    private void drawLine(String line) {
        cursorY += (int) paint.getTextSize();
        float x;
                    switch (alignment) {
            case E:
                x = 0;
                break;

            case C:
                x = (width - paint.measureText(line)) / 2;
                break;

            default:
                x = width - paint.measureText(line);
                break;
        }
        // The buffer must grow before drawing, or text below its bottom edge would be clipped.
        growBuffer();
        canvas.drawText(line, x, cursorY, paint);
    }

    /**
     * Grows by as many steps as cursorY needs. Old content is copied to the top of the taller
     * bitmap, and the existing canvas is rebound to it.
     */
    private void growBuffer() {
        // Example: cursorY 1023 in a 1000-row buffer raises bufferHeight to 2000. From 1000,
        // cursorY 2500 raises it to 3000 in the same call.
        if (cursorY < bufferHeight) return;

        while (cursorY >= bufferHeight) bufferHeight += BITMAP_HEIGHT_INCREMENT;
        // The copy is taken before buffer is replaced, because drawing this copy onto the new
        // bitmap is what carries the existing lines over.
        Bitmap oldBuffer = Bitmap.createBitmap(buffer, 0, 0, width, buffer.getHeight());
        buffer = Bitmap.createBitmap(width, bufferHeight, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(buffer);
        newCanvas.drawColor(background);
        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setColor(background);
        bitmapPaint.setStyle(Paint.Style.FILL);
        newCanvas.drawBitmap(oldBuffer, 0, 0, bitmapPaint);
        canvas.setBitmap(buffer);
    }

    /**
     * Packs eight horizontal pixels into each byte, with the leftmost pixel in the highest bit,
     * row by row. The width is divided by 8 with truncation, so pixels past the last multiple of 8
     * are not sent, and 384 pixels give 48 bytes per row. Any pixel that is not exactly
     * Color.WHITE prints, including anti-aliased grey edges.
     */
    byte[] rasterize(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int wsize = bitmap.getWidth() / 8;

        // ESC/POS "GS v 0" raster image header, followed by one bit per pixel (non-white = 1)
        byte[] data = new byte[wsize * height + 8];
        data[0x0] = (byte) 29;
        data[0x1] = (byte) 118;
        data[0x2] = (byte) 48;
        data[0x3] = (byte) 0;

        data[0x4] = (byte) wsize;
        data[0x5] = (byte) 0;
        // Height is split into low and high bytes. For example, 1123 rows give 99 and 4.
        data[0x6] = (byte) (height % 256);
        data[0x7] = (byte) (height / 256);

        int pos = 8;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < wsize; j++) {
                data[pos++] = (byte) ((128 * (bitmap.getPixel(j * 8, i) == Color.WHITE ? 0 : 1) +
                        64 * (bitmap.getPixel(j * 8 + 1, i) == Color.WHITE ? 0 : 1) +
                        32 * (bitmap.getPixel(j * 8 + 2, i) == Color.WHITE ? 0 : 1) +
                        16 * (bitmap.getPixel(j * 8 + 3, i) == Color.WHITE ? 0 : 1) +
                        8 * (bitmap.getPixel(j * 8 + 4, i) == Color.WHITE ? 0 : 1) +
                        4 * (bitmap.getPixel(j * 8 + 5, i) == Color.WHITE ? 0 : 1) +
                        2 * (bitmap.getPixel(j * 8 + 6, i) == Color.WHITE ? 0 : 1) +
                        (bitmap.getPixel(j * 8 + 7, i) == Color.WHITE ? 0 : 1)));
            }
        }


        return data;
    }

    /**
     * Consumes the page through finishBitmap, so it can run once per startPage. Any exception
     * while building returns the three-byte fallback, which is also the trailer used without
     * cutting.
     */
    byte[] buildPrintData() {
        try {
            Bitmap srcBitmap = finishBitmap();
            byte[] rasterData = rasterize(srcBitmap);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(rasterData);
            baos.write(getTrailerBytes());
            return baos.toByteArray();
        } catch (Exception e) {
            return new byte[]{10, 13, 0};
        }
    }

    void setAlignment(Alignment a) {
        setStyle(a, null);
    }

    /**
     * A null argument leaves that setting unchanged. fontSize and bold are kept beside the paint
     * so printSeparator can restore the style afterwards. Example: G on a 58 mm page with normal
     * fonts gives 28-pixel regular text wrapped at 23 columns. It needs startPage first, because
     * the paint is created there.
     */
    void setStyle(Alignment a, FontCode code) {
        if (a != null) alignment = a;
        if (code != null) {
            switch (code) {
                case P:
                    fontSize = 20;

                    charsPerLine = TextSizes.smallSize;

                    bold = false;
                    paint.setTypeface(regularFont);
                    break;

                case PN:
                    fontSize = 20;

                    charsPerLine = TextSizes.smallSize;

                    bold = true;
                    paint.setTypeface(boldFont);
                    break;

                case M:
                    fontSize = 23;

                    charsPerLine = TextSizes.mediumSize;

                    bold = false;
                    paint.setTypeface(regularFont);
                    break;

                case MN:
                    fontSize = 23;

                    charsPerLine = TextSizes.mediumSize;

                    bold = true;
                    paint.setTypeface(boldFont);
                    break;

                case G:
                    fontSize = 28;

                    charsPerLine = TextSizes.largeSize;

                    bold = false;
                    paint.setTypeface(regularFont);
                    break;

                case GN:
                    fontSize = 28;

                    charsPerLine = TextSizes.largeSize;

                    bold = true;
                    paint.setTypeface(boldFont);
                    break;

                case GG:
                    fontSize = 32;

                    charsPerLine = TextSizes.xlargeSize;

                    bold = false;
                    paint.setTypeface(regularFont);
                    break;

                case GGN:
                    fontSize = 32;

                    charsPerLine = TextSizes.xlargeSize;

                    bold = true;
                    paint.setTypeface(boldFont);
                    break;

                case XG:
                    fontSize = 35;

                    charsPerLine = TextSizes.xxlargeSize;

                    bold = false;
                    paint.setTypeface(regularFont);
                    break;

                case XGN:
                    fontSize = 35;

                    charsPerLine = TextSizes.xxlargeSize;

                    bold = true;
                    paint.setTypeface(boldFont);
                    break;

                case XGG:
                    fontSize = 40;

                    charsPerLine = TextSizes.hugeSize;

                    bold = false;
                    paint.setTypeface(regularFont);
                    break;

                case XGGN:
                    fontSize = 40;

                    charsPerLine = TextSizes.hugeSize;

                    bold = true;
                    paint.setTypeface(boldFont);
                    break;
            }
            paint.setTextSize(fontSize);
        }
    }

    void setFontSize(FontCode code) {
        setStyle(null, code);
    }

    /**
     * The height is the used rows plus the bottom margin and both paddings. For example, cursorY
     * 450, margin 70 and padding 0 give 520 rows, so unused buffer rows are cut off. If feeds
     * alone pushed cursorY past the buffer, the extra rows stay background. Because buffer and
     * canvas are nulled, drawing needs a fresh startPage.
     */
    Bitmap finishBitmap() {
        Bitmap result = Bitmap.createBitmap(width + (padding * 2), cursorY + bottomMargin + (padding * 2), Bitmap.Config.ARGB_8888);
        Canvas finalCanvas = new Canvas(result);
        finalCanvas.drawColor(background);
        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setColor(background);
        bitmapPaint.setStyle(Paint.Style.FILL);
        finalCanvas.drawBitmap(buffer, padding, padding, bitmapPaint);
        buffer = null;
        canvas = null;
        return result;
    }

    /**
     * The canvas is filled with the background twice, by drawColor and by drawPaint while the
     * paint still has that colour. The paint then switches to black for text, and the style resets
     * to alignment E and size M.
     */
    void startPage() {
        this.cursorY = 0;
        this.bufferHeight = BITMAP_HEIGHT_INCREMENT;
        this.bold = false;
        this.buffer = Bitmap.createBitmap(width, bufferHeight, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(buffer);
        this.canvas.drawColor(background);
        this.paint = new TextPaint();
        this.paint.setColor(background);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setFlags(paintFlags);
        this.canvas.drawPaint(paint);
        this.paint.setColor(Color.BLACK);
        setStyle(Alignment.E, FontCode.M);
    }

    /**
     * Draws the separator centred at 26 pixels in the regular font, with the column limit set to
     * the separator's own length so it never wraps. It then restores alignment, columns, size and
     * typeface from the saved style fields.
     */
    void printSeparator() {
        Alignment oldAlignment = alignment;
        int oldCharsPerLine = charsPerLine;

        alignment = Alignment.C;
        charsPerLine = separator.length();
        paint.setTextSize(SEPARATOR_FONT_SIZE);
        paint.setTypeface(regularFont);

        wrapLine(separator);

        alignment = oldAlignment;
        charsPerLine = oldCharsPerLine;
        paint.setTextSize(fontSize);
        paint.setTypeface(bold ? boldFont : regularFont);
    }

    /**
     * Moves only the cursor. The buffer grows at the next drawn line, and finishBitmap fills any
     * overrun with background.
     */
    void feedLine() {
        cursorY += FEED_PIXELS_DEFAULT;
    }

    void feedPixels(int pixels) {
        cursorY += pixels;
    }

    byte[] getTrailerBytes() {
        // With cutting enabled, a "GS V" paper cut command precedes the line feed
        if (cutEnabled) {
            return new byte[]{29, 86, 66, 10, 13, 0};
        }
        return new byte[]{10, 13, 0};
    }

    /**
     * Splits with limit -1 so that trailing empty pieces survive. "a\n\nb" draws a, feeds, then
     * draws b, and "a\n" draws a and then feeds. Each empty piece takes the fixed 23-pixel feed,
     * not a line of text height.
     */
    void printText(String text) {
        if (text.contains("\n")) {
            String[] lines = text.split("\n", -1);
            for (String line : lines) {
                if (line.isEmpty()) feedLine();
                else wrapLine(line);
            }
        } else {
            wrapLine(text);
        }
    }

    /**
     * The left text is drawn at x 0 without wrapping, and the right text is drawn flush right.
     * When both texts plus one space exceed the column limit, the right part moves to the next
     * line. Example: with 23 columns, 15 and 8 characters need 24, so two lines are used.
     */
    void printLeftRight(String left, String right) {
        float textSize = paint.getTextSize();
        cursorY += (int) textSize;

        growBuffer();
        canvas.drawText(left, 0, cursorY, paint);
        
        if (left.length() + right.length() + 1 > charsPerLine) {
            cursorY += (int) textSize;
            growBuffer();
        }
        canvas.drawText(right, width - paint.measureText(right), cursorY, paint);
    }
}
