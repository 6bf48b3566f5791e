/*
 * Holds one download's state, message, URL, file references and byte counts. Instances are built
 * only by copying another instance and are then updated through setters that return this, so calls
 * can be chained.
 */
package app.download2;

import com.gartano.downloader.core.DownloadStaus;

import java.io.File;

/**
 * 下载进度实体类
 */
public class DownloadProgress {
  /**
   * 当前任务下载状态
   */
  public DownloadStaus status = DownloadStaus.PREPARE;
  /**
   * 当前任务的消息
   */
  public String message = "";
  /**
   * 要下载的地址
   */
  public String url = null;
  /**
   * 当前下载任务已下载的文件
   */
  public File file = null;

  public File tempFile = null;

  public File destFile = null;

  /**
   * 下载进度数据
   */
  public final DownloadSize progress = new DownloadSize();

  /**
   * Field initializers run first and copyFrom then overwrites them, so other must be non-null.
   */
  public DownloadProgress(DownloadProgress other) {
    copyFrom(other);
  }

  /**
   * Strings and files are copied as references, but byte counts are copied into this object's own
   * final DownloadSize, so two instances never share a progress object.
   */
  public void copyFrom(DownloadProgress other) {
    this.status = other.status;
    this.message = other.message;
    this.url = other.url;
    this.file = other.file;
    this.tempFile = other.tempFile;
    this.destFile = other.destFile;
  
    this.progress.copyFrom(other.progress);
  }

  

  public DownloadProgress setMessage(String message){
    this.message = message;
    return this;
  }

  public DownloadProgress setStatus(DownloadStaus status){
    this.status = status;
    return this;
  }

  /**
   * Leaves out file, tempFile and destFile.
   */
  @Override
  public String toString() {
    return "{"
            + "staus=" + status
            + ", url='" + url + '\''
            + ", data=" + progress
            + ", messge='" + message + '\''
            + '}';
  }

}
