package app.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class UriPathUtils {
    // The file path that the media row of a content URI records, or null if it has none.
    public static String getRealPath(Context context, String uriString) {
        Cursor query = context.getContentResolver().query(Uri.parse(uriString), new String[]{"_data"}, (String) null, (String[]) null, (String) null);
        if (query == null) {
            return null;
        }
        String path = query.moveToFirst() ? query.getString(query.getColumnIndex("_data")) : null;
        query.close();
        return path;
    }
}
