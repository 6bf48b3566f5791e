package app.autoinstall;

import androidx.lifecycle.LifecycleOwner;

import download.DownloadTask;

public interface TaskCallback {
    LifecycleOwner getLifecycleOwner();

    void onDownloadComplete(DownloadTask task);
}
