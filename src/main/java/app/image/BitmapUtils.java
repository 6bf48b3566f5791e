/*
 * Static helpers that decode bitmaps from assets, file paths or content URIs and save bitmaps to
 * files or to the media store's DCIM images. Decoded images are rotated upright using the
 * orientation stored in the media store. The path-or-URI helpers take a file path before Android
 * 10 and a content URI from then on. Orientation lookups go through OrientationUtils and stream
 * closing through IoUtils. A failed file open is logged and becomes a null or false result, while
 * other throwables close the stream and propagate.
 */
package app.image;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {
    /**
     * Returns null when the asset cannot be opened, and BitmapFactory also gives null when the
     * bytes are not a decodable image.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        AssetManager assets = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assets.open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            IoUtils.close(inputStream);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            IoUtils.close(inputStream);
            throw th;
        }
        IoUtils.close(inputStream);
        return null;
    }

    // From Android 10 on the argument is a content URI, before that a file path.
    public static Bitmap loadBitmap(Context context, String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return loadBitmapFromFile(context, path);
        }
        return loadBitmapFromUri(context, path);
    }

    public static Bitmap loadBitmapFromFile(Context context, String path) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // Orientation is read from the media store row for this path, so a file that is not
            // indexed there yields 0 and is returned unrotated.
            int orientation = OrientationUtils.queryOrientationByPath(context, path);
            if (orientation <= 0) {
                return bitmap;
            }
            return rotateBitmap(orientation, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadBitmapFromUri(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        FileInputStream fileInputStream = null;
        try {
            // openFileDescriptor throws FileNotFoundException for a URI it cannot open, which ends
            // in a null result after the stream is closed.
            ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (descriptor != null) {
                fileInputStream = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            int orientation = OrientationUtils.queryOrientationByUri(context, uriString);
            // Example: orientation 90 turns a 400x300 decode into a 300x400 bitmap, while 0 or a
            // negative value keeps the decoded bitmap as it is.
            Bitmap rotated = orientation > 0 ? rotateBitmap(orientation, bitmap) : bitmap;
            IoUtils.close(fileInputStream);
            return rotated;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            IoUtils.close(fileInputStream);
            throw th;
        }
        IoUtils.close(fileInputStream);
        return null;
    }

    public static void notifyMediaScanner(Context context, File file) {
        try {
            // Copies the file into the media store as a new image named after the file, with no
            // description; a missing file is only logged.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts a scan request for the file's URI so the media scanner picks the file up.
     */
    public static void scanFile(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Rotates clockwise by degrees with filtering, and createBitmap sizes the result to the
     * rotated bounds. The source is recycled whenever a different bitmap comes back, so callers
     * must use only the returned bitmap afterwards.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated == null) {
            rotated = bitmap;
        }
        // createBitmap can return the source itself, for example at 0 degrees, and this check
        // keeps that returned bitmap from being recycled.
        if (bitmap != rotated) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Writes the bitmap to the path at the given quality, optionally copies it into the media
     * store and requests a scan. It returns false only when the output file cannot be opened.
     */
    public static boolean saveBitmap(Context context, String path, Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality, boolean insertToMediaStore, boolean scan) {
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(path);
            // Missing parent directories are created first so the output stream can be opened.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(compressFormat, quality, fileOutputStream);
            if (insertToMediaStore) {
                notifyMediaScanner(context, file);
            }
            if (scan) {
                scanFile(context, file);
            }
            IoUtils.close(fileOutputStream);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            IoUtils.close(fileOutputStream);
            throw th;
        }
        IoUtils.close(fileOutputStream);
        return false;
    }

    /**
     * Saves into DCIM at full quality and returns the new content URI as a string, or null.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static String saveBitmapToGallery(Context context, String displayName, String mimeType, Bitmap bitmap) {
        return insertBitmapToMediaStore(context, displayName, mimeType, bitmap, 100);
    }

    /**
     * Inserts a media store row first and then streams the compressed image into it. From Android
     * 10 the row gets a relative DCIM path and the store picks the location; earlier versions set
     * the absolute path under external storage DCIM directly.
     */
    public static String insertBitmapToMediaStore(Context context, String displayName, String mimeType, Bitmap bitmap, int quality) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_display_name", displayName);
        contentValues.put("mime_type", mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put("relative_path", Environment.DIRECTORY_DCIM);
        } else {
            contentValues.put("_data", Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/" + displayName);
        }
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (uri == null) {
            return null;
        }
        OutputStream outputStream = null;
        try {
            outputStream = context.getContentResolver().openOutputStream(uri);
            if (outputStream != null) {
                // Only image/png selects PNG; every other MIME type is encoded as JPEG.
                bitmap.compress("image/png".equals(mimeType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, outputStream);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Throwable th) {
            IoUtils.close(outputStream);
            throw th;
        }
        IoUtils.close(outputStream);
        return uri.toString();
    }
}
