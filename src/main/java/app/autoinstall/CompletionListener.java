/*
 * Callback interface that receives a finished worker, its URL and a started flag.
 */
package app.autoinstall;

import com.gartano.downloader.core.DownloadWorker;

public interface CompletionListener {
    void onFinished(DownloadWorker task, String url, boolean started);
}
