/*
 * Mirrors one download's progress in a system notification and turns taps on it into actions. Each
 * instance is tied to one URL: addListener drops progress for other URLs and hands the rest to
 * updateNotification. That method reconfigures the single shared builder for the finished, failed
 * or running state and posts it with the URL's hashCode as notification id. A tap sends a
 * PendingIntent to the nested NotifyBroadcast receiver, which either cancels the task through
 * DownloadManager or installs the file through ApkInstaller and then removes the notification by
 * the same id.
 */
package com.brivaza.downloader.callbacks;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import com.brivaza.downloader.DownloadManager;
import com.gartano.downloader.core.DownloadStaus;

import java.io.File;

import app.lifecycle.DownloadLifecycleHost;

import app.download2.DownloadProgress;

import app.install.ApkInstaller;

public class NotifycationUpdater implements DownloadLifecycleHost {
    public String downloadUrl;
    public Context context;
    public NotificationManagerCompat notificationManager;
    public NotificationCompat.Builder builder;
    public String fileProviderAuthority;

    /**
     * Keeps the application context rather than the one passed in. The channel and builder are set
     * up here, so every later update finds both ready.
     */
    public NotifycationUpdater(Context context, String url, String fileProviderAuthority) {
        this.context = context.getApplicationContext();
        this.fileProviderAuthority = fileProviderAuthority;
        this.notificationManager = NotificationManagerCompat.from(context);
        this.downloadUrl = url;
        createChannel();
        initBuilder();
    }

    @Override
    public void addListener(DownloadProgress downloadTaskInfo) {
        // Progress events for other URLs are ignored, so an instance only ever touches its own
        // notification.
        if (!downloadUrl.equals(downloadTaskInfo.url)) {
            return;
        }
        updateNotification(downloadTaskInfo);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return null;
    }

    public final void createChannel() {
        // Notification channels exist only from API 26 (O). The id "download" must match the
        // channel id that initBuilder gives the builder, and the null sound keeps progress updates
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("download", "download", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("下载通知");
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Low priority, no sound and only-alert-once let repeated notify calls with the same id
     * refresh the notification quietly instead of alerting each time. The small icon is the
     * application's own icon resource.
     */
    public final void initBuilder() {
        builder = new NotificationCompat.Builder(context, "download");
        builder.setSmallIcon(context.getApplicationInfo().icon);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setSound(null);
        builder.setOnlyAlertOnce(true);
    }

    /**
     * Packs the URL, the file's absolute path and the FileProvider authority as extras, which
     * NotifyBroadcast reads back under the same keys.
     */
    public PendingIntent createInstallIntent(String downloadUrl, File file) {
        Intent intent = new Intent(context, NotifyBroadcast.class);
        intent.setAction(NotifyBroadcast.ACTION_NOTIFICATION_INSTALL);
        intent.putExtra(NotifyBroadcast.DOWNLOAD_URL, downloadUrl);
        intent.putExtra(NotifyBroadcast.DEST_FILE, file.getAbsolutePath());
        intent.putExtra(NotifyBroadcast.FILEPROVIDER, fileProviderAuthority);
        PendingIntent pendingIntent = null;
        // From Android 12 (S) every PendingIntent must declare its mutability, hence
        // FLAG_IMMUTABLE on that branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The URL's hashCode as request code keeps the intents of different downloads apart,
            // so UPDATE_CURRENT refreshes only this URL's extras.
            pendingIntent = PendingIntent.getBroadcast(context, downloadUrl.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, downloadUrl.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);
        }
        return pendingIntent;
    }

    /**
     * Uses the same request code as the install intent. The two stay distinct PendingIntents
     * because their actions differ, and Intent matching compares actions. Only the URL is needed
     * to cancel.
     */
    public final PendingIntent createCancelIntent(String downloadUrl) {
        Intent intent = new Intent(context, NotifyBroadcast.class);
        intent.setAction(NotifyBroadcast.ACTION_NOTIFICATION_CANCELLED);
        intent.putExtra(NotifyBroadcast.DOWNLOAD_URL, downloadUrl);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, downloadUrl.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, downloadUrl.hashCode(), intent, PendingIntent.FLAG_ONE_SHOT);
        }
        return pendingIntent;
    }

    public final void updateNotification(DownloadProgress downloadTaskInfo) {
        if (downloadTaskInfo.status.isDownloaded()) {
            builder.setContentTitle("下载完成");
            builder.setContentText("下载完成，点击安装");
            builder.setContentIntent(createInstallIntent(downloadTaskInfo.url, downloadTaskInfo.destFile));
            // A zero max with indeterminate false removes the progress bar from the finished
            // notification.
            builder.setProgress(0, 0, false);
        } else if (downloadTaskInfo.status.isFail()) {
            builder.setContentTitle("下载安装包");
            // Failures the user caused by removing or stopping the task show a paused text; every
            // other failure shows a failure text.
            if (downloadTaskInfo.status == DownloadStaus.FAIL_USER_REMOVE
                    || downloadTaskInfo.status == DownloadStaus.FAIL_USER_STOP) {
                builder.setContentText("下载已暂停");
            } else {
                builder.setContentText("下载失败");
            }
            builder.setAutoCancel(true);
        } else {
            builder.setAutoCancel(true);
            builder.setContentTitle("正在下载安装包");
            builder.setContentText("下载中，点击暂停");
            // While running, a tap sends the cancel intent, so the download stops from the
            // notification.
            builder.setContentIntent(createCancelIntent(downloadTaskInfo.url));
            // indeterminate while the downloaded amount exceeds the known total
            builder.setProgress((int) downloadTaskInfo.progress.totalSize, (int) downloadTaskInfo.progress.currentSize,
                    downloadTaskInfo.progress.currentSize > downloadTaskInfo.progress.totalSize);
        }
        Notification notification = builder.build();
        // Using the URL's hashCode as id makes each update for the same URL replace the previous
        // notification, and lets NotifyBroadcast cancel it by recomputing the same id.
        notificationManager.notify(downloadTaskInfo.url.hashCode(), notification);
    }

    @Override
    public int hashCode() {
        // Built from the URL plus the class's simple name. It stays consistent with equals,
        // because equal instances share a URL and therefore a hash.
        return (downloadUrl + NotifycationUpdater.class.getSimpleName()).hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof NotifycationUpdater) {
            // Two updaters for the same URL compare equal, so hash-based collections treat them as
            // one entry.
            return downloadUrl.equals(((NotifycationUpdater) obj).downloadUrl);
        } else {
            return false;
        }
    }

    /**
     * Receives the two notification actions. It gets its context from the system and reaches the
     * download through the DownloadManager singleton.
     */
    public static class NotifyBroadcast extends BroadcastReceiver {
        public static final String ACTION_NOTIFICATION_INSTALL = "notification_install";
        public static final String ACTION_NOTIFICATION_CANCELLED = "notification_cancelled";
        public static final String DOWNLOAD_URL = "DOWNLOAD_URL";
        public static final String DEST_FILE = "DEST_FILE";
        public static final String FILEPROVIDER = "FILEPROVIDER";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String url = intent.getStringExtra(DOWNLOAD_URL);
            if (action.equals(ACTION_NOTIFICATION_CANCELLED)) {
                DownloadManager.getInstance(context).cancelTask(url);
            } else {
                if (ACTION_NOTIFICATION_INSTALL.equals(action)) {
                    File destFile = new File(intent.getStringExtra(DEST_FILE));
                    String provider = intent.getStringExtra(FILEPROVIDER);
                    // The notification is removed only when ApkInstaller reports success, so after
                    // a failed install it stays and can be tapped again.
                    boolean res = ApkInstaller.install(context, destFile, provider);
                    if (res) {
                        NotificationManagerCompat.from(context).cancel(url.hashCode());
                    }
                }
            }
        }
    }
}
