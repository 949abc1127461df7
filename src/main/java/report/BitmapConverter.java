/*
 * Flattens a Bitmap into a packed, row-major byte array that holds one red, green and blue triple
 * per pixel.
 */
package report;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapConverter {

    public static byte[] toRgbBytes(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // three bytes per pixel (red, green, blue); alpha is dropped
        final byte[] result = new byte[width * 3 * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                final int pix = pixels[ y * width + x ];
                // Example: in an image 4 pixels wide, pixel (x=1, y=2) starts at 2*4*3 + 1*3 = 27.
                final int line = y * width * 3;
                // The byte cast keeps the low eight bits, so channel values above 127 read as
                // negative when treated as signed.
                result[line + x * 3 + 0] = (byte)Color.red(pix);
                result[line + x * 3 + 1] = (byte)Color.green(pix);
                result[line + x * 3 + 2] = (byte)Color.blue(pix);
            }
        }
        return result;
    }
}
