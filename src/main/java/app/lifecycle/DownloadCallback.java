/*
 * Receives a download's result, its URL and a downloaded flag.
 */
package app.lifecycle;

import app.download2.DownloadResult;

public interface DownloadCallback {
    void onResult(DownloadResult result, String url, boolean downloaded);
}
