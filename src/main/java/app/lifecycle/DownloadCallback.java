package app.lifecycle;

import app.download2.DownloadWorker;

public interface DownloadCallback {
    /**
     * downloaded tells whether the file for url finished downloading.
     */
    void onResult(DownloadWorker result, String url, boolean downloaded);
}
