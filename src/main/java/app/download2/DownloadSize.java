/*
 * Holds total and downloaded byte counts for one download, plus a pattern for HTTP Content-Range
 * values.
 */
package app.download2;

import java.util.regex.Pattern;

public class DownloadSize {
  /**
   * 总需要下载的大小(字节)
   */
  public long totalSize = 0;
  /**
   * 当前已下载的大小(字节)
   */
  public long currentSize;

  public void copyFrom(DownloadSize other) {
    totalSize = other.totalSize;
    currentSize = other.currentSize;
  }

  @Override
  public String toString() {
    return "{"
            + "totalSize=" + totalSize
            + ", currentSize=" + currentSize
            + "}";
  }

  /**
   * Matches values such as "bytes 0-499/1234", capturing 0, 499 and 1234 as groups 1 to 3.
   */
  public static Pattern CONTENT_RANGE_PATTERN = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
}
