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
        if (Build.VERSION.SDK_INT < 29) {
            return getImageSizeFromFile(context, path);
        }
        return getImageSizeFromUri(context, path);
    }

    public static int[] getImageSizeFromFile(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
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
        Uri parse = Uri.parse(uriString);
        if (parse == null) {
            return null;
        }
        Cursor query = context.getContentResolver().query(parse, (String[]) null, (String) null, (String[]) null, (String) null);
        if (query == null) {
            return null;
        }
        if (!query.moveToFirst()) {
            query.close();
            return null;
        }
        int width = query.getInt(query.getColumnIndex("width"));
        int height = query.getInt(query.getColumnIndex("height"));
        query.close();
        int[] size = new int[2];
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
