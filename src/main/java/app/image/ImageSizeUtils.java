/*
 * Reports an image's width and height as a two-element array. Before Android 10 it decodes only
 * the bounds of the file at a path. From Android 10 on it reads the width and height columns of
 * the content URI's row, swapping them when the stored orientation is a quarter turn so the pair
 * matches the displayed image.
 */
package app.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ImageSizeUtils {
    public static int[] getImageSize(Context context, String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return getImageSizeFromFile(context, path);
        }
        return getImageSizeFromUri(context, path);
    }

    /**
     * Unlike the URI branch, no orientation swap is applied here, so the values are the pixel
     * dimensions as stored in the file.
     */
    public static int[] getImageSizeFromFile(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory, and
        // the array is returned even when opening the file fails.
        options.inJustDecodeBounds = true;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            BitmapFactory.decodeStream(fileInputStream, null, options);
            IoUtils.close(fileInputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            IoUtils.close(fileInputStream);
        } catch (Throwable th) {
            IoUtils.close(fileInputStream);
            throw th;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    public static int[] getImageSizeFromUri(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        if (uri == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        // A query that returns no row gives null, and the cursor is closed before returning.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        int width = cursor.getInt(cursor.getColumnIndex("width"));
        int height = cursor.getInt(cursor.getColumnIndex("height"));
        cursor.close();
        int[] size = new int[2];
        // Example: a 4000x3000 row with orientation 90 is reported as {3000, 4000}, while
        // orientation 0 or 180 leaves it as {4000, 3000}.
        int orientation = OrientationUtils.getOrientation(context, uriString);
        // Rotated by a quarter turn: width and height swap.
        if (orientation == 90 || orientation == 270) {
            size[0] = height;
            size[1] = width;
        } else {
            size[0] = width;
            size[1] = height;
        }
        return size;
    }
}
