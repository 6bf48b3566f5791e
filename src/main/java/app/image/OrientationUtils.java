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
        if (Build.VERSION.SDK_INT < 29) {
            return queryOrientationByPath(context, path);
        }
        return queryOrientationByUri(context, path);
    }

    public static int queryOrientationByPath(Context context, String path) {
        Uri findMediaUri = findMediaUri(context, path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (findMediaUri == null) {
            return 0;
        }
        Cursor query = context.getContentResolver().query(findMediaUri, (String[]) null, (String) null, (String[]) null, (String) null);
        if (query == null) {
            return 0;
        }
        query.moveToFirst();
        String string = query.getString(query.getColumnIndex("orientation"));
        query.close();
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        return Integer.valueOf(Integer.parseInt(string)).intValue();
    }

    public static int queryOrientationByUri(Context context, String uriString) {
        Cursor query = context.getContentResolver().query(Uri.parse(uriString), (String[]) null, (String) null, (String[]) null, (String) null);
        if (query == null) {
            return 0;
        }
        query.moveToFirst();
        String string = query.getString(query.getColumnIndex("orientation"));
        query.close();
        if (TextUtils.isEmpty(string)) {
            return 0;
        }
        return Integer.valueOf(Integer.parseInt(string)).intValue();
    }

    // Looks up the media row for a file path and returns its content URI, or null if none.
    public static Uri findMediaUri(Context context, String path, Uri uri) {
        Cursor query = context.getContentResolver().query(uri, (String[]) null, "_data=?", new String[]{new File(path).getAbsolutePath()}, (String) null);
        if (query == null) {
            return null;
        }
        query.moveToFirst();
        int id = !query.isAfterLast() ? query.getInt(0) : -1;
        query.close();
        if (id == -1) {
            return null;
        }
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }
}
