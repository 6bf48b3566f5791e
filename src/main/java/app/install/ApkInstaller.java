package app.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.UUID;

/**
 * 安装包: the files a download of a url is kept in, and the system install of a downloaded apk.
 */
public class ApkInstaller {

    /**
     * The name is derived from the url, so every download of the same url uses the same files.
     */
    private static File getFile(Context context, String url, String suffix) {
        File dir = context.getExternalFilesDir("apk");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "apk");
        }
        // The result is ignored because mkdirs also returns false when the folder already exists.
        dir.mkdirs();
        // A name-based UUID of the url, so the same url always gives the same names, e.g.
        // <uuid>.apk and <uuid>.apk.tmp.
        return new File(dir, UUID.nameUUIDFromBytes(url.getBytes()) + suffix);
    }

    public static File getSaveFile(Context context, String url) {
        return getFile(context, url, ".apk");
    }

    public static File getTempFile(Context context, String url) {
        return getFile(context, url, ".apk.tmp");
    }

    public static File getMetaFile(Context context, String url) {
        return getFile(context, url, ".apk.meta");
    }

    /**
     * Opens the system installer for file, shared through the FileProvider of fileProvider.
     * Returns false when the installer could not be started.
     */
    public static boolean install(Context context, File file, String fileProvider) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, fileProvider, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Required because context need not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
