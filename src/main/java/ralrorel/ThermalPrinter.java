/*
 * Drives a printer through native methods and turns Android bitmaps into the packed 1-bit data
 * that the native logo call takes. Callers share one lazily created instance from getInstance.
 * printLogo scales a bitmap to at most 384 pixels wide, turns each pixel into a dot or a blank,
 * packs rows high bit first and adds a five-byte header. Most other public methods pass straight
 * through to native calls.
 */
package ralrorel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

public final class ThermalPrinter {
    public boolean enabled = true;

    private ThermalPrinter() {
        init();
    }

    private static abstract class InstanceHolder {
        /**
         * This instance is created on the first getInstance call. ThermalPrinter's static block
         * has already loaded the library by then, so the constructor's native init can run.
         */
        private static ThermalPrinter instance = new ThermalPrinter();
    }

    public static ThermalPrinter getInstance() {
        return InstanceHolder.instance;
    }

    // ========== 原生方法 ==========
    private native int _init_buf();
    private native int _feed_paper(int type);
    private native int _get_font_ch();
    private native int _get_font_en();
    private native int _get_font_arabic();
    private native int _just_font_initial(byte[] font, int width, int height);
    private native int _just_font_printf(byte[] chars, int width);
    private native void _just_font_release();
    private native int _set_font_arabic(int font);
    private native int _print_arabic(byte[] chars, int len);
    private native int _print(String str);
    private native int _print_line(byte[] data);
    private native int _check_paper();
    private native int _print_logo(int mode, int width, byte[] pixels);
    private native int _wait_end(int mode);

    private native boolean _wait_cancel();

    private native int _set_gray(int color);

    private boolean init(){
        return _init();
    }
    private native boolean _init();
    private native int _get_state();
    private native int _get_gray();
    private native int _check_temperature();

    public int getState(){
        return _get_state();
    }

    private native int _set_line_step(int step);

    private native int _shift_right(int toZero);
    private native int _set_disp_type(int noZero);
    private native int _get_temperature();

    private native int _set_height_left(int toZero, int height);

    private native int _stop_paper();

    private native int _set_font(int width, int height);

    public void initBuffer() { _init_buf(); }
    public int printLogo(int w, int h, Bitmap bitmap) {
        if (bitmap == null) return -1302;
        // Scaling happens before packing, so the header carries the scaled width and height.
        byte[] bmpData = toPrinterBytes(scaleToPrintWidth(bitmap));
        return _print_logo(w, h, bmpData);
    }
    public int printStart() { return _print_start(); }

    public void waitCancel(){
        _wait_cancel();
    }

    private native int _print_start();

    public int setGray(int g) {
        // Levels outside 0 to 7 return -1311. For accepted levels the native result is dropped and
        // 0 is returned.
        if (g < 0 || g > 7) return -1311;
        _set_gray(g);
        return 0;
    }

    public void setStep(int step){
        _set_step(step);
    }

    private native int _set_step(int step);

    // 格式: [2字节宽度][2字节高度][1字节标记0x00][像素数据，每行(width+7)/8字节]
    private byte[] toPrinterBytes(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Rows are padded to whole bytes: a width of 10 gives (10+7)/8 = 2 bytes per row.
        int lineBytes = (w + 7) / 8;
        // At least 33600 bytes, which after the 5-byte header hold 699 full 48-byte rows; a taller
        // bitmap gets room for all its rows.
        byte[] out = new byte[Math.max(33600, 5 + h * lineBytes)];
        // Width and height are written as big-endian 16-bit values, followed by a zero byte, so
        // pixel rows start at offset 5.
        out[0] = (byte) ((w >> 8) & 0xFF);
        out[1] = (byte) (w & 0xFF);
        out[2] = (byte) ((h >> 8) & 0xFF);
        out[3] = (byte) (h & 0xFF);
        out[4] = 0;

        for (int y = 0; y < h; y++) {
            byte[] row = packRow(bitmap, y);
            System.arraycopy(row, 0, out, 5 + y * lineBytes, lineBytes);
        }
        return out;
    }

    private byte[] packRow(Bitmap bitmap, int y) {
        int w = bitmap.getWidth();
        int lineBytes = (w + 7) / 8;
        byte[] line = new byte[lineBytes];
        for (int i = 0; i < lineBytes; i++) {
            char byteVal = 0;
            // Pixels fill each byte from the high bit down. With width 10, pixels 8 and 9 land in
            // bits 7 and 6 of the second byte, and the remaining six bits stay 0.
            for (int j = 0; j < 8; j++) {
                char gray = 0;
                int x = i * 8 + j;
                if (x < w) gray = toGray(bitmap.getPixel(x, y));
                byteVal = (char)((char)(byteVal << 1) + gray);
            }
            line[i] = (byte) (byteVal & 0xFF);
        }
        return line;
    }

    private char toGray(int pixel) {
        int r = Color.red(pixel);
        int g = Color.green(pixel);
        int b = Color.blue(pixel);
        // Weights of 30/59/11 plus 50 round to the nearest integer. White gives 25550/100 = 255
        // and prints blank, while black (0) and mid-gray 128 both fall at or below 160 and print
        // as dots.
        int gray = (r * 30 + g * 59 + b * 11 + 50) / 100;
        return gray <= 160 ? (char)1 : 0;
    }

    private Bitmap scaleToPrintWidth(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w > 384) {
            // Height scales by the same ratio, so 768x1000 becomes 384x500. Bitmaps 384 wide or
            // narrower are returned as they are.
            int newH = h * 384 / w;
            return scaleBitmap(bitmap, 384.0, newH);
        }
        return bitmap;
    }

    private static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        float scaleWidth = (float) (newWidth / (float) origin.getWidth());
        float scaleHeight = (float) (newHeight / (float) origin.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    static {
        // Loads the library by absolute path when the class initializes, before any native method
        // can run.
        System.load("/system/lib/libposprinter.so");
    }
}
