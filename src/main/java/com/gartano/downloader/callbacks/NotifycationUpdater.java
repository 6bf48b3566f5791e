/*
 * Shows a single URL's download progress as a system notification and handles taps on it. As a
 * TaskCallback with no lifecycle owner, it receives every update dispatched for its URL. Each
 * update rebuilds one notification, keyed by the URL's hash code, with text and a tap action
 * chosen by the task status. Taps go to NotifyBroadcast: while the download runs they pause the
 * task through DownloadManager, and after success they start an APK install with the saved file
 * and file provider. equals and hashCode depend only on the URL, so the manager's per-URL set
 * keeps at most one updater for each URL.
 */
package com.gartano.downloader.callbacks;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import com.gartano.downloader.DownloadManager;
import com.gartano.downloader.core.DownloadStaus;

import app.download.DownloadTask;
import app.install.ApkInstaller;
import app.autoinstall.TaskCallback;

import java.io.File;

public class NotifycationUpdater implements TaskCallback {
    public NotificationCompat.Builder builder;
    public NotificationManagerCompat notificationManager;
    public Context appContext;
    public String url;
    public String fileProvider;

    /**
     * The channel is created before the builder, which posts to the same channel id.
     */
    public NotifycationUpdater(Context context, String url, String fileProvider) {
        this.appContext = context.getApplicationContext();
        this.fileProvider = fileProvider;
        this.notificationManager = NotificationManagerCompat.from(context);
        this.url = url;
        this.createChannel();
        this.initBuilder();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return null;
    }

    @Override
    public void onUpdate(final DownloadTask task) {
        // Tasks for other URLs are ignored, since the builder is shared across every status and
        // only this URL's reports may change it.
        if (!this.url.equals(task.url)) return;
        this.updateNotification(task);
    }

    public final void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id must match the one given to the builder in initBuilder; below Android O
            // channels do not exist and the builder's id is ignored.
            NotificationChannel channel = new NotificationChannel("download", "download", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("\u4e0b\u8f7d\u901a\u77e5");
            channel.setSound(null, null);
            this.notificationManager.createNotificationChannel(channel);
        }
    }

    public final void initBuilder() {
        this.builder = new NotificationCompat.Builder(appContext, "download");
        // setOnlyAlertOnce keeps the repeated progress posts from alerting after the first one.
        this.builder.setSmallIcon(getAppIcon(this.appContext)).setPriority(NotificationCompat.PRIORITY_LOW) //设置优先级（会影响通知的排列顺序，(-2 ~ 2)）
                .setSound(null)
                .setOnlyAlertOnce(true);
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getAppIcon(Context context) {
        int resId = 0;
        try {
            resId = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resId;
    }

    public final void updateNotification(DownloadTask task) {
        // There are three cases. A completed download switches the tap action to install and hides
        // the bar. A failure keeps the last tap action and progress. Any other status shows
        // progress with a tap action that pauses.
        if (task.status.isDownloaded()) {
            builder.setContentTitle("\u4e0b\u8f7d\u5b8c\u6210");
            this.builder.setContentText("\u4e0b\u8f7d\u5b8c\u6210\uff0c\u70b9\u51fb\u5b89\u88c5");
            this.builder.setContentIntent(this.createInstallIntent(task.url, task.savePath));
            this.builder.setProgress(0, 0, false);
        } else if (task.status.isFail()) {
            builder.setContentTitle("\u4e0b\u8f7d\u5b89\u88c5\u5305");
            // User removal and user stop both show the paused text; any other failure shows the
            // failure text.
            if (task.status == DownloadStaus.FAIL_USER_REMOVE || task.status == DownloadStaus.FAIL_USER_STOP) {
                builder.setContentText("\u4e0b\u8f7d\u5df2\u6682\u505c");
            } else {
                this.builder.setContentText("\u4e0b\u8f7d\u5931\u8d25");
            }
            builder.setAutoCancel(true);
        } else {
            builder.setAutoCancel(true);
            builder.setContentTitle("\u6b63\u5728\u4e0b\u8f7d\u5b89\u88c5\u5305");
            this.builder.setContentText("\u4e0b\u8f7d\u4e2d\uff0c\u70b9\u51fb\u6682\u505c");
            this.builder.setContentIntent(this.createCancelIntent(task.url));
            // The bar is indeterminate when current exceeds total; for example, a total of 0 with
            // a current of 5,000 gives setProgress(0, 5000, true).
            this.builder.setProgress((int) task.size.totalSize, (int) task.size.currentSize, task.size.currentSize > task.size.totalSize);
        }
        // Every status of a URL uses the same id, so each call replaces the previous notification
        // and the receiver can cancel it by the URL's hash.
        this.notificationManager.notify(task.url.hashCode(), builder.build());
    }

    /**
     * Sends a broadcast that carries only the URL; the receiver turns it into
     * DownloadManager.pauseTask.
     */
    public final PendingIntent createCancelIntent(String url) {
        Intent intent = new Intent(this.appContext, NotifyBroadcast.class);
        intent.setAction("notification_cancelled");
        intent.putExtra("DOWNLOAD_URL", url);
        // 每个下载使用独立的请求码，避免复用其他下载的PendingIntent
        return PendingIntent.getBroadcast(this.appContext, url.hashCode(), intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    /**
     * Uses the same request code as createCancelIntent but a different action, so the system keeps
     * the two PendingIntents apart; the extras carry what ApkInstaller.install needs.
     */
    public PendingIntent createInstallIntent(String url, File savePath) {
        Intent intent = new Intent(this.appContext, NotifyBroadcast.class);
        intent.setAction("notification_install");
        intent.putExtra("DOWNLOAD_URL", url);
        intent.putExtra("DEST_FILE", savePath.getAbsolutePath());
        intent.putExtra("FILEPROVIDER", this.fileProvider);
        return PendingIntent.getBroadcast(this.appContext, url.hashCode(), intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    @Override
    public int hashCode() {
        // Built from the URL only, consistent with equals, so a second updater for the same URL is
        // seen as a duplicate in the listener set and is not added.
        return (this.url + NotifycationUpdater.class.getSimpleName()).hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof NotifycationUpdater)) {
            return false;
        } else {
            NotifycationUpdater updater = (NotifycationUpdater) obj;
            return this.url.equals(updater.url);
        }
    }

    /**
     * Targeted by the explicit intents above; the public no-argument constructor lets the system
     * create it for each broadcast.
     */
    public static class NotifyBroadcast extends BroadcastReceiver {
        public NotifyBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String url = intent.getStringExtra("DOWNLOAD_URL");
            if (action.equals("notification_cancelled")) {
                // Uses the singleton, creating it with this receiver's context if it does not
                // exist yet; in that case no task is registered and pauseTask does nothing.
                DownloadManager.getInstance(context).pauseTask(url);
            } else if ("notification_install".equals(action)) {
                boolean result = ApkInstaller.install(context, new File(intent.getStringExtra("DEST_FILE")), intent.getStringExtra("FILEPROVIDER"));
                // The notification is cancelled only when the install call reports success, so
                // after a failed attempt it stays for another tap.
                if (result) {
                    NotificationManagerCompat.from(context).cancel(url.hashCode());
                }
            }

        }
    }
}
