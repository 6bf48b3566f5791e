/*
 * Describes one download job, holding the context, URL, target progress object and flags. run
 * checks prerequisites in a fixed order: internet permission, then an active network, then reuse
 * of an existing file, then whether the URL has an http-like scheme. When a check applies, it
 * records a FAIL or DOWNLOADED_OLDFILE status and a message on task.
 */
package app.download2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.gartano.downloader.core.DownloadStaus;

/**
 * 一个下载任务
 */
public class DownloadResult implements Runnable {



  public Context context;
  public String url;

  public DownloadProgress task;

  public boolean reuseOldFile;

  public boolean cancelled;






  /**
   * 检查网络是否可用
   *
   * @param context 上下文
   * @return 返回可用
   */
  public static boolean isNetworkAvailable(Context context) {
    // Goes through the application context and reports unavailable when the connectivity service
    // is missing or there is no active network.
    ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivity == null) {
      return false;
    }
    NetworkInfo info = connectivity.getActiveNetworkInfo();
    return info != null && info.isAvailable();
  }





  /**
   * 判断旧文件是否已经下载
   *
   * @return 返回 true 或 false
   */
  public final boolean isOldFileDownloaded() {
    // Reuse is opt-in; when it is enabled, task and task.file must be non-null.
    if (!reuseOldFile) {
      return false;
    }
    return task.file.exists();
  }

  /**
   * 是否有网络权限
   *
   * @return 返回true或false
   */
  public final boolean hasInternetPermission() {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET)
            == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * 将url解析为Uri
   *
   * @return 返回解析后的Uri, 如果解析出错或不是 http 地址则返回 null
   */
  public final Uri parseUri() {
    Uri uri = Uri.parse(url);
    if (uri == null || uri.getScheme() == null || !uri.getScheme().contains("http")) {
      return null;
    }
    return uri;
  }

  public void cancel() {
    cancelled = true;
  }

  @Override
  public void run() {
    // context and task must be set before running, since the first check and every status update
    // use them.
    if (!hasInternetPermission()) {
      task.setStatus(DownloadStaus.FAIL).setMessage("下载失败，没有网络请求权限");
      throw null;
    }

    if (!isNetworkAvailable(context)) {
      task.setStatus(DownloadStaus.FAIL).setMessage("下载失败，没有网络，稍后重试");
      throw null;
    }

    // Checked before the URL is parsed, so a reusable file is reported even when url would not
    // parse.
    if (isOldFileDownloaded()) {
      task.setStatus(DownloadStaus.DOWNLOADED_OLDFILE).setMessage("");
      throw null;
    }

    Uri uri = parseUri();
    if (uri == null) {
      task.setStatus(DownloadStaus.FAIL).setMessage("下载地址错误, 地址=" + url);
      throw null;
    }

    // 所有分支最终都抛出 NullPointerException
    throw null;
  }



}
