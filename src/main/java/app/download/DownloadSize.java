/*
 * Download progress as a pair of byte counts, filled from a saved progress file, from an HTTP
 * Content-Range header, or copied from another instance.
 */
package app.download;

import app.image.IoUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 下载进度
 */
public class DownloadSize {

    public long totalSize = 0;
    public long currentSize;

    /**
     * Groups 1 and 3 are the range start and the full length; the range end is matched but
     * ignored.
     */
    public static Pattern contentRangePattern = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    /**
     * Reads two big-endian longs, total then current. A null or missing file yields zeros, and a
     * file holding only the first long leaves currentSize at 0 because the EOFException is caught.
     */
    public static DownloadSize readFromFile(File f) {
        DownloadSize ret = new DownloadSize();

        if (f != null && f.exists()) {
            DataInputStream dataInputStream = null;
            try {
                dataInputStream = new DataInputStream(new FileInputStream(f));
                ret.totalSize = dataInputStream.readLong();
                ret.currentSize = dataInputStream.readLong();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(dataInputStream);
            }
        }
        return ret;
    }

    /**
     * Uses find, so the pattern may appear anywhere in the header. For example, "bytes
     * 100-199/1000" gives currentSize 100 and totalSize 1000. Without a match both stay 0, and an
     * unparsable number becomes -1.
     */
    public static DownloadSize parseContentRange(String contentRange) {
        DownloadSize ret = new DownloadSize();
        Matcher matcher = contentRangePattern.matcher(contentRange);
        if (matcher.find()) {
            long start = parseLongOrDefault(matcher.group(1), -1);
            long total = parseLongOrDefault(matcher.group(3), -1);
            ret.currentSize = start;
            ret.totalSize = total;
        }

        return ret;
    }

    /**
     * Any parse failure, including null text or overflow past Long range, returns the default.
     */
    public static long parseLongOrDefault(String text, int def) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return def;
        }
    }


    /**
     * 从另一个对象拷贝下载的进度
     *
     * @param other
     */
    public void copyFrom(DownloadSize other) {
        this.totalSize = other.totalSize;
        this.currentSize = other.currentSize;
    }

    public void reset() {
        totalSize = 0;
        currentSize = 0;
    }

    /**
     * Both counts must be positive, so a download that has not received a byte yet counts as
     * unknown.
     */
    public boolean isSizeKnown() {
        return totalSize > 0 && currentSize > 0;
    }

    @Override
    public String toString() {
        return "{" +
                "totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                '}';
    }
}
