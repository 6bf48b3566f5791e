/*
 * Installs an APK once the download task whose URL matches this callback's URL reports that its
 * file is downloaded. It installs the file at the task's save path using the stored file provider
 * authority. Equality and hash code rest only on the URL, so two callbacks for one URL count as
 * the same callback.
 */
package app.autoinstall;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.download.DownloadTask;
import app.install.ApkInstaller;

public class AutoInstallCallback implements TaskCallback {
    public Context context;
    public String fileProvider;
    public String url;

    /**
     * Keeps the application context, not the one passed in, so the callback holds no reference to
     * a shorter-lived context such as an activity.
     */
    public AutoInstallCallback(Context context, String url, String fileProvider) {
        this.context = context.getApplicationContext();
        this.fileProvider = fileProvider;
        this.url = url;
    }

    @Override
    public void onUpdate(DownloadTask task) {
        // Updates for other URLs, and updates before the download is done, are ignored.
        if (task.status.isDownloaded() && task.url.equals(this.url)) {
            ApkInstaller.install(context, task.savePath, this.fileProvider);
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof AutoInstallCallback)) {
            return false;
        }
        AutoInstallCallback autoInstallCallback = (AutoInstallCallback) obj;
        return this.url.equals(autoInstallCallback.url);
    }

    @Override
    public int hashCode() {
        // The class-name suffix keeps this hash apart from the bare URL string's hash, and it
        // stays consistent with equals because both use only the URL.
        return (this.url + "AutoInstallCallback").hashCode();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return null;
    }
}
