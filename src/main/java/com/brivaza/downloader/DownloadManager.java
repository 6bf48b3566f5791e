/*
 * Tracks download tasks by URL and sends progress updates on the main thread to listener hosts
 * registered for each URL, filtered by the lifecycle state of each host's owner. update wraps a
 * progress in a pooled event and posts it to a main-looper Handler. There notifyListeners delivers
 * the event, and the event is recycled afterwards. When a status reports an end, finishTask drops
 * that URL's hosts and task, tells every global callback, and shuts down the executor once no
 * tasks remain. As a lifecycle observer, the manager removes a destroyed owner's hosts from every
 * URL and stops observing that owner.
 */
package com.brivaza.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.download2.DownloadEventPool;
import app.download2.DownloadProgress;
import app.download2.DownloadResult;
import app.lifecycle.DownloadCallback;
import app.lifecycle.DownloadLifecycleHost;

import app.util.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements LifecycleEventObserver {

    /**
     * Shared instance, created lazily by getInstance.
     */
    public static DownloadManager instance;

    /**
     * Hosts per URL. removeOwnerListeners and clearListeners lock this map, while notifyListeners
     * locks only the set for one URL.
     */
    public final HashMap<String, Set<DownloadLifecycleHost>> listenersByUrl = new HashMap<>();
    /**
     * One task per URL. finishTask removes the entry, and once the map is empty the executor is
     * shut down.
     */
    public final HashMap<String, DownloadResult> tasksByUrl = new HashMap<>();
    public final Set<DownloadCallback> globalListeners = new HashSet<>();

    /**
     * Bound to the main looper, so runnables posted from update always run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Single worker thread. finishTask sets it to null after shutdown, so any later use must check
     * for null.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public DownloadManager(Context ctx) {

    }

    /**
     * Synchronized, so concurrent first calls still create only one instance. Only the first
     * caller's ctx reaches the constructor; later ctx arguments are ignored.
     */
    public synchronized static DownloadManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new DownloadManager(ctx);
        }

        return instance;
    }

    private void update(DownloadProgress progress) {
        DownloadEventPool event = DownloadEventPool.obtain(progress);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Notify listeners
                DownloadManager.this.notifyListeners(event);
                // Recycled only after notifyListeners returns, so the pooled event stays valid for
                // the whole delivery.
                DownloadEventPool.recycle(event);
            }
        });
    }

    public final void notifyListeners(DownloadProgress progress) {
        Set<DownloadLifecycleHost> lifecycleHosts = listenersByUrl.get(progress.url);
        if (lifecycleHosts != null) {
            synchronized (lifecycleHosts) {
                Iterator<DownloadLifecycleHost> iterator = lifecycleHosts.iterator();

                while (iterator.hasNext()) {
                    DownloadLifecycleHost lifecycleHost = iterator.next();
                    // A host without an owner is not filtered by lifecycle and receives every
                    // update.
                    if (lifecycleHost.getLifecycleOwner() == null) {
                        lifecycleHost.addListener(progress);
                        continue;
                    }

                    // A resumed owner gets every update. A started or created (not in front, or
                    // in the background) owner gets only the final one, so it still learns the
                    // outcome. Other states get nothing.
                    if (lifecycleHost.getLifecycleOwner()
                            .getLifecycle()
                            .getCurrentState() == Lifecycle.State.RESUMED
                    ) {
                        lifecycleHost.addListener(progress);
                    } else if (lifecycleHost.getLifecycleOwner()
                            .getLifecycle()
                            .getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                        if (progress.status.isEnd()) {
                            lifecycleHost.addListener(progress);
                        }
                    }
                }
            }
        } else {
            // An unknown URL is only logged; the end-of-task handling below still runs.
            Logger.debug("DownloadManager", "listeners is null,url=" + progress.url);
        }

        // Runs after the hosts have been notified, so they see the final status before finishTask
        // clears them.
        if (progress.status.isEnd()) { // End.
            finishTask(progress.url);
        }
    }

    public final void finishTask(String url) {
        // Hosts are cleared first, so no later update for this URL can reach them.
        clearListeners(url);
        // task is null when no task was stored for the URL; global callbacks are still called with
        // that null.
        DownloadResult task = tasksByUrl.remove(url);

        synchronized (globalListeners) {
            Iterator<DownloadCallback> iterator = globalListeners.iterator();
            while (iterator.hasNext()) {
                DownloadCallback listener = iterator.next();
                listener.onResult(task, url, false);
            }
        }

        // If all tasks are finished, shutdown executor.
        if (tasksByUrl.size() == 0) {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
    }

    /**
     * Cancel a task
     * @param url download url
     */
    public void cancelTask(String url) {
        // An unknown URL is ignored. Cancelling does not remove the task or its hosts; that
        // happens only in finishTask.
        DownloadResult task = tasksByUrl.get(url);
        if (task != null) {
            task.cancel();
        }
    }


    public void removeOwnerListeners(LifecycleOwner lifecycleOwner) {
        synchronized (listenersByUrl) {
            Iterator<Set<DownloadLifecycleHost>> iterator = listenersByUrl.values().iterator();
            while (iterator.hasNext()) {
                Set<DownloadLifecycleHost> hosts = iterator.next();
                // Matches are collected first and removed afterwards, because removing from a
                // HashSet during a for-each loop throws ConcurrentModificationException. Owners
                // are compared by identity.
                Set<DownloadLifecycleHost> ownerHosts = new HashSet<>();
                for (DownloadLifecycleHost host : hosts) {
                    if (host.getLifecycleOwner() == lifecycleOwner) {
                        ownerHosts.add(host);
                    }
                }
                // Sets left empty stay in the map under their URL.
                hosts.removeAll(ownerHosts);

            }
        }
    }

    public final void clearListeners(String url) {
        synchronized (listenersByUrl) {
            // Clearing the removed set also empties it for anyone still holding a reference to
            // that same set.
            Set<DownloadLifecycleHost> lifecycleHosts = listenersByUrl.remove(url);
            if (lifecycleHosts != null) {
                lifecycleHosts.clear();
            }
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Only ON_DESTROY acts; every other lifecycle event is ignored. Removing the observer
        // stops further callbacks from the destroyed owner.
        if (event == Lifecycle.Event.ON_DESTROY) {
            removeOwnerListeners(source);
            source.getLifecycle().removeObserver(this);
        }
    }
}
