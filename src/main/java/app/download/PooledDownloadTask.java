/*
 * Reuses DownloadTask copies through a shared queue: obtain takes a pooled instance and overwrites
 * it with copyFrom, or builds a new one, and recycle returns it.
 */
package app.download;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PooledDownloadTask extends DownloadTask {

    public static ConcurrentLinkedQueue<PooledDownloadTask> POOL = new ConcurrentLinkedQueue<>();

    public PooledDownloadTask(DownloadTask other) {
        super(other);
    }

    public static synchronized void recycle(PooledDownloadTask task) {
        // Checks before adding, so the pool can reach 11: a pool of size 10 still accepts one more
        // task.
        if (POOL.size() > 10) return;//无需回收
        POOL.add(task);
    }

    public static synchronized PooledDownloadTask obtain(DownloadTask other) {
        PooledDownloadTask ret = POOL.poll();
        if (ret == null) {
            ret = new PooledDownloadTask(other);
        } else {
            ret.copyFrom(other);
        }
        return ret;
    }

}
