package f3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The one photo attached to an R-Server upload, kept in a file of the app (res/xml/provider_paths
 * shares its folder with the camera).
 */
public final class ImageFileHelper {

    private ImageFileHelper() {
    }

    private static File imageFile(Context context) {
        File dir = new File(context.getFilesDir(), "images");
        dir.mkdirs();
        return new File(dir, "rserver_image.jpg");
    }

    /** A file:// Uri of the image file. */
    public static Uri getUri(Context context) {
        return Uri.fromFile(imageFile(context));
    }

    /** Null when there is no image. */
    public static Bitmap getBitmap(Context context) {
        if (context == null) {
            return null;
        }
        File file = imageFile(context);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Copies a picked image into the image file. */
    public static void saveImageFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(imageFile(context));
            IoUtils.copy(in, out);
        } catch (IOException e) {
            imageFile(context).delete();
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    public static void deleteImage(Context context) {
        if (context != null) {
            imageFile(context).delete();
        }
    }
}
