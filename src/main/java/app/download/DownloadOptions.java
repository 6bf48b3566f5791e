/*
 * Plain mutable settings for one download; the constructor sets only url and filePath, leaving the
 * flags at their defaults.
 */
package app.download;

public class DownloadOptions {
    public String url;
    public String filePath;//下载文件的保存路径
    public boolean reuseOldFile = true;
    public boolean resumable = true;//是否阅读已下载完成的缓存
    public boolean overwrite = false;//文件存在时是否覆盖
    public boolean notifyEnabled = true;
    public String fileProvider;
    public boolean autoInstall = false;

    public DownloadOptions(String url, String filePath) {
        this.filePath = filePath;
        this.url = url;
    }
}
