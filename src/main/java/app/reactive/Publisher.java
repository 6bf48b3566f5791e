package app.reactive;

/**
 * 向订阅者发布数据项的生产者
 *
 * @param <T> the published item type
 */
public interface Publisher<T> {
  /**
   * 添加订阅者
   *
   * @param subscriber the subscriber
   */
  void subscribe(Subscriber<? super T> subscriber);
}
