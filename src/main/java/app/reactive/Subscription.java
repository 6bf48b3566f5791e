package app.reactive;

/**
 * 订阅者与发布者之间的订阅
 */
public interface Subscription {
  /**
   * @param n the increment of demand
   */
  void request(long n);

  void cancel();
}
