/*
 * Recycles download progress snapshots. obtain takes a pooled instance and copies another progress
 * into it, or allocates a new one when the queue is empty; recycle puts instances back into the
 * queue.
 */
package app.download2;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 可复用的下载进度对象池
 * 缓存池已满时丢弃要回收的对象
 */
public class DownloadEventPool extends DownloadProgress {

  public static ConcurrentLinkedQueue<DownloadEventPool> POOL =
          new ConcurrentLinkedQueue<>();

  public DownloadEventPool(DownloadProgress other) {
    super(other);
  }




  /**
   * Drops the instance once more than ten are queued; a size of 10 still adds, so the queue tops
   * out at 11 instances.
   */
  public static synchronized void recycle(DownloadEventPool instance) {
    if(POOL.size() > 10){
      return;
    }
    POOL.add(instance);
  }

  public static synchronized DownloadEventPool obtain(DownloadProgress other) {
    DownloadEventPool event = POOL.poll();
    if (event == null) {
      event = new DownloadEventPool(other);
    } else {
      event.copyFrom(other);
    }
    return event;
  }
}
