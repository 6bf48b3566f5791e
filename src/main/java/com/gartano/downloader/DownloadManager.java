/*
 * Coordinates downloads keyed by URL. start registers optional notification and install callbacks
 * plus the caller's own callback, then creates one DownloadWorker per URL and runs it on a
 * single-thread executor. Each worker gets a ProgressThrottle, which thins progress reports and
 * posts them through update to the main thread. There, dispatch hands each report to that URL's
 * callbacks according to each callback's lifecycle state. An end status triggers removeTask, which
 * drops the URL's callbacks and worker, tells the global listeners, and shuts the executor down
 * once no tasks remain. Callbacks tied to a LifecycleOwner are detached when that owner is
 * destroyed.
 */
package com.gartano.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.gartano.downloader.callbacks.NotifycationUpdater;
import com.gartano.downloader.core.DownloadWorker;
import com.gartano.downloader.exceptions.MessageException;

import app.download.DownloadOptions;
import app.download.DownloadTask;
import app.download.PooledDownloadTask;
import app.autoinstall.AutoInstallCallback;
import app.autoinstall.CompletionListener;
import app.autoinstall.TaskCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements LifecycleEventObserver {
    /**
     * Created lazily by getInstance; later calls return this same object and ignore their Context
     * argument.
     */
    public static DownloadManager instance;
    public final Handler mainHandler;

    /**
     * Callbacks per URL; because these are HashSets, a callback equal to one already present (see
     * NotifycationUpdater.equals) is added only once per URL.
     */
    public final HashMap<String, Set<TaskCallback>> urlListeners = new HashMap<>();
    public final Set<CompletionListener> globalListeners;
    /**
     * Single thread, so queued workers run one after another in submission order; removeTask sets
     * it to null when the last task ends, and start rebuilds it.
     */
    public ExecutorService executor;
    public Context context;
    /**
     * Holds at most one worker per URL; an entry exists from start until the URL's end status is
     * dispatched.
     */
    public final HashMap<String, DownloadWorker> tasks;

    /**
     * Synchronized so that concurrent first calls, such as one from the notification receiver and
     * one from the app, build only one instance.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadManager(Context context) {
        tasks = new HashMap<>();
        mainHandler = new Handler(Looper.getMainLooper());
        globalListeners = new HashSet<>();
        executor = Executors.newSingleThreadExecutor();
        this.context = context;
    }

    // 主线程中回调,释放PooledDownloadTask
    private void update(final DownloadTask task) {
        // Called on the worker's thread; the pooled object is handed to dispatch on the main
        // looper and recycled right after, so callbacks should not keep it once onUpdate returns.
        final PooledDownloadTask snapshot = PooledDownloadTask.obtain(task);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(snapshot);
                PooledDownloadTask.recycle(snapshot);
            }
        });
    }

    // 限制进度回调频率：每隔100次进度，且增长超过总大小的1%（最多300KB）才切换到主线程
    public class ProgressThrottle {
        public long lastBytes = 0;
        public int skippedCount = 0;
        /**
         * Zero means nothing has been posted since construction or reset, so the next onProgress
         * call posts unconditionally.
         */
        public long minStep = 0;

        public void onProgress(DownloadTask task) {
            // Example: a totalSize of 10,000,000 gives a minStep of 100,000, while 100 MB gives
            // 1,048,576, which is capped to 307,200. If totalSize is 0 or less, minStep stays 0,
            // so every call takes this branch and posts.
            if (minStep == 0) {
                if (task.size.totalSize > 0) {
                    minStep = task.size.totalSize / 100;
                }
                minStep = Math.min(minStep, 300 * 1024);
                lastBytes = task.size.currentSize;
                update(task);
            } else {
                // After the first post, 100 calls are dropped outright and only the 101st compares
                // bytes.
                if (skippedCount < 100) { // 跳过子线程切换消息。
                    ++skippedCount;
                    return;
                } else {
                    skippedCount = 0; // 重置计数
                }
                long currBytes = task.size.currentSize;
                // lastBytes moves only when a report is posted, so small gains add up across
                // checks until together they exceed minStep.
                if (currBytes - lastBytes > minStep) {// 主线程切换、callback
                    lastBytes = currBytes;
                    update(task);
                }
            }
        }

        /**
         * Bypasses both the skip counter and the byte threshold, and leaves their state unchanged.
         */
        public void forceUpdate(DownloadTask task) {
            update(task);
        }

        /**
         * Returns to the initial state, so the next onProgress posts at once and recomputes
         * minStep from the total size at that time.
         */
        public void reset() {
            minStep = 0;
            lastBytes = 0;
            skippedCount = 0;
        }
    }

    /**
     * Throws MessageException with the given text when state is false; start uses it to reject a
     * configuration before the worker is created.
     */
    public final void require(boolean state, String message) {
        if (!state) {
            throw new MessageException(message);
        }
    }

    /**
     * Callbacks are registered before the worker lookup, so calling start again for a URL that is
     * already running only attaches new callbacks and does not restart the download. addListener
     * ignores a null listener.
     */
    public void start(final DownloadOptions config, final TaskCallback listener) {
        if (executor == null) {
            // Needed because removeTask sets the executor to null once the last task ends.
            executor = Executors.newSingleThreadExecutor();
        }
        if (config.notifyEnabled) { // 创建通知栏下载进度监听器。
            require(config.fileProvider != null, "showNotifycation \u4e3atrue\uff0c\u672a\u8bbe\u7f6e fileProvider");
            NotifycationUpdater notifycationUpdater = new NotifycationUpdater(context.getApplicationContext(), config.url, config.fileProvider);
            addListener(config.url, notifycationUpdater);
        }
        if (config.autoInstall) { // 创建自动安装监听器
            require(config.fileProvider != null, "autoInstall \u4e3atrue\uff0c\u672a\u8bbe\u7f6e fileProvider");
            AutoInstallCallback installListener = new AutoInstallCallback(context, config.url, config.fileProvider);
            addListener(config.url, installListener);
        }
        addListener(config.url, listener); // 添加下载监听器
        DownloadWorker task = tasks.get(config.url);
        if (task == null) {  // 未执行
            // Each new worker gets its own ProgressThrottle, so every download keeps separate
            // throttle counters.
            task = new DownloadWorker(context, config, new ProgressThrottle());
            tasks.put(config.url, task);
            executor.execute(task);// 开启下载
            // Global listeners hear about a newly created task here with true, and about a removed
            // one in removeTask with false; a repeated start for a running URL notifies none of
            // them.
            synchronized (globalListeners) {
                Iterator<CompletionListener> iterator = globalListeners.iterator();
                while (iterator.hasNext()) {
                    CompletionListener l = iterator.next();
                    l.onFinished(task, config.url, true);
                }
            }
        }
    }

    /**
     * Runs on the main thread, posted by update.
     */
    public final void dispatch(DownloadTask task) {
        Set<TaskCallback> listeners = urlListeners.get(task.url);
        if (listeners != null) {
            synchronized (listeners) {
                Iterator<TaskCallback> listenerIterator = listeners.iterator();
                while (listenerIterator.hasNext()) {
                    TaskCallback callback = listenerIterator.next();
                    // No owner means every update is delivered. A RESUMED owner also gets every
                    // update. An owner that is at least CREATED but not resumed (for example
                    // STARTED) gets end updates only. A DESTROYED or INITIALIZED owner gets
                    // nothing.
                    if (callback.getLifecycleOwner() == null) {
                        callback.onUpdate(task);
                    } else if (callback.getLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) { // 活跃状态。
                        callback.onUpdate(task);
                    } else if (callback.getLifecycleOwner().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED) && task.status.isEnd()) { // 非前台状态，只回调结束事件。
                        callback.onUpdate(task);
                    }
                }
            }
        } else {
            Log.e("DownloadManager", "listeners is null,url=" + task.url);
        }
        // Runs after the callbacks, so they see the end state before removeTask clears them.
        if (task.status.isEnd()) {
            removeTask(task.url);
        }
    }

    /**
     * Callbacks are cleared first, then the worker is removed. Global listeners are told with
     * false even when no worker was registered, in which case they receive null.
     */
    public final void removeTask(String url) {
        clearListeners(url);
        DownloadWorker removedTask = tasks.remove(url);
        synchronized (globalListeners) {
            Iterator<CompletionListener> iterator = globalListeners.iterator();
            while (iterator.hasNext()) {
                CompletionListener l = iterator.next();
                l.onFinished(removedTask, url, false);
            }
        }
        // Example: with two URLs queued, the first ends and one task remains, so the executor
        // keeps running; when the second ends, the size is 0 and the executor is shut down.
        if (tasks.size() == 0 && executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * The per-URL set is created on first use; adding a callback that is already present (by
     * equals) changes nothing and registers no observer.
     */
    public void addListener(String url, TaskCallback listener) {
        if (listener == null) return;
        Set<TaskCallback> list = urlListeners.get(url);
        if (list == null) {
            list = new HashSet<>();
            urlListeners.put(url, list);
        }
        synchronized (list) {
            if (list.add(listener)) {
                if (listener.getLifecycleOwner() != null) {
                    // Adding the same observer again to one lifecycle has no further effect, so an
                    // owner with several callbacks still gets one onStateChanged per event.
                    listener.getLifecycleOwner().getLifecycle().addObserver(this);
                }
            }
        }
    }

    /**
     * Only asks the worker to stop; it does not remove the worker or its callbacks here. Unknown
     * URLs are ignored.
     */
    public void pauseTask(String url) {
        DownloadWorker task = tasks.get(url);
        if (task != null) {
            task.requestStop();
        }
    }

    /**
     * Sets emptied here stay in the map under their URL until clearListeners removes them.
     */
    public void removeOwnerListeners(LifecycleOwner owner) {
        synchronized (urlListeners) {
            Iterator<Set<TaskCallback>> setIterator = urlListeners.values().iterator();
            while (setIterator.hasNext()) {
                Set<TaskCallback> listeners = setIterator.next();
                // Matches are collected first and removed afterwards, because removing from the
                // set directly while its iterator is in use would throw
                // ConcurrentModificationException.
                Set<TaskCallback> removeList = new HashSet<>();
                Iterator<TaskCallback> listenerIterator = listeners.iterator();

                while (listenerIterator.hasNext()) {
                    TaskCallback callback = listenerIterator.next();
                    // Owners are compared by identity, not by equals.
                    if (callback.getLifecycleOwner() == owner) {
                        removeList.add(callback);
                    }
                }

                listeners.removeAll(removeList);
            }

        }
    }

    public void removeGlobalListener(TaskCallback callback) {
        synchronized (globalListeners) {
            globalListeners.remove(callback);
        }
    }

    public final void clearListeners(String url) {
        synchronized (urlListeners) {
            // The removed set is also cleared, so any code still holding that set sees it empty.
            Set<TaskCallback> list = urlListeners.remove(url);
            if (list != null) {
                list.clear();
            }

        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        // Pairs with the addObserver call in addListener: on destroy, the owner's callbacks are
        // dropped and the manager stops observing the owner, so it no longer keeps a reference to
        // it.
        if (event == Lifecycle.Event.ON_DESTROY) {
            removeOwnerListeners(owner);
            owner.getLifecycle().removeObserver(this);
        }
    }
}
