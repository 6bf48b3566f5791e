/*
 * Reads an image's rotation in degrees from the media store's orientation column. The image is
 * given either as a file path, matched to its row through the _data column, or directly as a
 * content URI. A missing row, cursor or value yields 0; otherwise the stored text is parsed as an
 * integer. The version check picks the path lookup before Android 10 and the URI lookup after.
 */
package app.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class OrientationUtils {
    // From Android 10 on the argument is a content URI, before that a file path.
    public static int getOrientation(Context context, String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return queryOrientationByPath(context, path);
        }
        return queryOrientationByUri(context, path);
    }

    public static int queryOrientationByPath(Context context, String path) {
        // The path is first resolved to its media row URI, and a path with no row counts as
        // unrotated.
        Uri mediaUri = findMediaUri(context, path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (mediaUri == null) {
            return 0;
        }
        Cursor cursor = context.getContentResolver().query(mediaUri, null, null, null, null);
        if (cursor == null) {
            return 0;
        }
        cursor.moveToFirst();
        String orientation = cursor.getString(cursor.getColumnIndex("orientation"));
        cursor.close();
        // A null or empty orientation counts as 0, and any other text must parse as an integer or
        // parseInt throws NumberFormatException.
        if (TextUtils.isEmpty(orientation)) {
            return 0;
        }
        return Integer.parseInt(orientation);
    }

    public static int queryOrientationByUri(Context context, String uriString) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(uriString), null, null, null, null);
        if (cursor == null) {
            return 0;
        }
        cursor.moveToFirst();
        String orientation = cursor.getString(cursor.getColumnIndex("orientation"));
        cursor.close();
        if (TextUtils.isEmpty(orientation)) {
            return 0;
        }
        return Integer.parseInt(orientation);
    }

    // Looks up the media row for a file path and returns its content URI, or null if none.
    public static Uri findMediaUri(Context context, String path, Uri uri) {
        // Matches on the absolute form of the path, so a relative path is resolved against the
        // working directory before the query.
        Cursor cursor = context.getContentResolver().query(uri, null, "_data=?", new String[]{new File(path).getAbsolutePath()}, null);
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();
        // The first column of the first row is taken as the row id, with -1 marking an empty
        // result. Example: id 42 yields the base URI with "/42" appended.
        int id = !cursor.isAfterLast() ? cursor.getInt(0) : -1;
        cursor.close();
        if (id == -1) {
            return null;
        }
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }
}
