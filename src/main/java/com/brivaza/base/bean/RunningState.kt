package com.brivaza.base.bean

/**
 * Models a request's lifecycle as flag triples: FAIL and SUCCESS both count as complete, and only
 * SUCCESS sets success.
 */
enum class RunningState constructor(val running: Boolean = false, val complete: Boolean = false, val success: Boolean = false) {
  /**等待*/
  IDLE(false, false, false),
  /**加载中*/
  RUNNING(true, false, false),
  /**请求失败*/
  FAIL(false, true, false),
  /**请求成功完成*/
  SUCCESS(false, true, true)
  ;

  val isRunning: Boolean get() = running

  val isComplete: Boolean get() = complete

  val isFail: Boolean get() = this == FAIL
}
