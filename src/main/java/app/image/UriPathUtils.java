package app.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class UriPathUtils {
    // The file path that the media row of a content URI records, or null if it has none.
    public static String getRealPath(Context context, String uriString) {
        Cursor cursor = context.getContentResolver().query(Uri.parse(uriString), new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // No row gives null; the cursor is closed before returning in both cases.
        String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("_data")) : null;
        cursor.close();
        return path;
    }
}
