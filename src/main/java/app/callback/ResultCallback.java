package app.callback;

import result.ResultEntity;

/**
 * 结果回调接口
 */
public interface ResultCallback {

  /**
   * 回调对象
   *
   * @param resultEntity 回调的结果
   */
  void onResult(ResultEntity resultEntity);
}
