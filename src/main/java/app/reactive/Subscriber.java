package app.reactive;

/**
 * 接收 Publisher 发布的数据项
 */
public interface Subscriber<T> {
  /**
   * @param subscription a new subscription
   */
  void onSubscribe(Subscription subscription);

  /**
   * 通知方法
   *
   * @param item the item
   */
  void onNext(T item);

  /**
   * 当错误发生时调用此方法
   *
   * @param throwable the exception
   */
  void onError(Throwable throwable);

  /**
   * method invoked when complete normally
   */
  void onComplete();
}
