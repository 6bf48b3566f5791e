/*
 * Empty final class with no members.
 */
package app.download2;

public final class DownloadUtils {
}
