package app.autoinstall;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.download.DownloadTask;
import app.install.ApkInstaller;

public class AutoInstallCallback implements TaskCallback {
    public Context context;
    public String fileName;
    public String key;

    public AutoInstallCallback(Context context, String key, String fileName) {
        this.context = context.getApplicationContext();
        this.fileName = fileName;
        this.key = key;
    }

    @Override
    public void onDownloadComplete(DownloadTask task) {
        if (task.status.isDownloaded() && task.url.equals(this.key)) {
            ApkInstaller.install(context, task.savePath, this.fileName);
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof AutoInstallCallback)) {
            return false;
        }
        AutoInstallCallback autoInstallCallback = (AutoInstallCallback) obj;
        return this.key.equals(autoInstallCallback.key);
    }

    @Override
    public int hashCode() {
        return (this.key + "AutoInstallCallback").hashCode();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return null;
    }
}
