package app.download2;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 可复用的下载进度对象池
 * 缓存池已满时丢弃要回收的对象
 */
public class DownloadEventPool extends DownloadProgress {

  public static ConcurrentLinkedQueue<DownloadEventPool> POOL =
          new ConcurrentLinkedQueue<>();

  public DownloadEventPool(DownloadProgress key) {
    super(key);
  }




  public static synchronized void recycle(DownloadEventPool instance) {
    if(POOL.size() > 10){
      return;
    }
    POOL.add(instance);
  }

  public static synchronized DownloadEventPool obtain(DownloadProgress key) {
    DownloadEventPool obj = POOL.poll();
    if (obj == null) {
      obj = new DownloadEventPool(key);
    } else {
      obj.copyFrom(key);
    }
    return obj;
  }
}
