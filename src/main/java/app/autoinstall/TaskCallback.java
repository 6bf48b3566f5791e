/*
 * Contract for receiving download task updates, with an optional lifecycle owner.
 */
package app.autoinstall;

import androidx.lifecycle.LifecycleOwner;

import app.download.DownloadTask;

public interface TaskCallback {
    LifecycleOwner getLifecycleOwner();

    void onUpdate(DownloadTask task);
}
