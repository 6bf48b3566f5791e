package app.autoinstall;

import com.gartano.downloader.core.DownloadTask;

public interface CompletionListener {
    void onFinished(DownloadTask task, String text, boolean flag);
}
