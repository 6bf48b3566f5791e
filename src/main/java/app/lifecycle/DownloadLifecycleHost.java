/*
 * Exposes a LifecycleOwner and accepts DownloadProgress listeners.
 */
package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;

import app.download2.DownloadProgress;

public interface DownloadLifecycleHost {
    LifecycleOwner getLifecycleOwner();

    void addListener(DownloadProgress listener);
}
