/*
 * One download's state: status, message, progress, and three files derived from the URL through
 * ApkInstaller.
 */
package app.download;

import android.content.Context;

import com.gartano.downloader.core.DownloadStaus;

import app.install.ApkInstaller;

import java.io.File;

/**
 * 下载任务
 */
public class DownloadTask {
    public DownloadStaus status = DownloadStaus.PREPARE;
    public String message = "";
    public String url = null;
    public File savePath = null;//文件的缓存路径
    public File tempPath = null;//文件的临时下载路径
    public File metaPath = null;//保存下载进度的路径
    /**
     * Final, so copying fills this object rather than replacing it, and other tasks' sizes are
     * never shared.
     */
    public final DownloadSize size = new DownloadSize();

    /**
     * Save, temp and meta files all derive from the same context and URL, so tasks built for one
     * URL share the same paths.
     */
    public DownloadTask(Context context, String url) {
        this.url = url;
        this.savePath = ApkInstaller.getSaveFile(context, url);
        this.tempPath = ApkInstaller.getTempFile(context, url);
        this.metaPath = ApkInstaller.getMetaFile(context, url);
    }

    /**
     * Copies every field, but the progress values go into this task's own DownloadSize.
     */
    public DownloadTask(DownloadTask other) {
        copyFrom(other);
    }

    /**
     * 从另一个下载任务拷贝数据
     *
     * @param other
     */
    public void copyFrom(DownloadTask other) {
        this.status = other.status;
        this.message = other.message;
        this.url = other.url;
        this.savePath = other.savePath;
        this.tempPath = other.tempPath;
        this.metaPath = other.metaPath;
        this.size.copyFrom(other.size);
    }

    /**
     * Removes only the progress metadata and the partial download; savePath stays. File.delete
     * returns false instead of throwing, and the result is ignored.
     */
    public void deleteFiles() {
        this.metaPath.delete();
        this.tempPath.delete();
    }

    /**
     * Returns this so message and status can be chained onto one task.
     */
    public DownloadTask withMessage(String message) {
        this.message = message;
        return this;
    }

    public DownloadTask withStatus(DownloadStaus status) {
        this.status = status;
        return this;
    }

    @Override
    public String toString() {
        return "{" +
                "staus=" + status +
                ", url='" + url + '\'' +
                ", data=" + size +
                ", messge='" + message + '\'' +
                '}';
    }
}
