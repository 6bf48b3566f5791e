/*
 * Holds an async result as a value plus a code, where 0 means success and any other code means
 * failure with messages and an optional error. The companion builds instances, and the top-level
 * helpers await a Deferred, map its value through handlers and turn cancellation or exceptions
 * into failed results.
 */
package com.brivaza.base.bean

import androidx.annotation.Keep
import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import java.util.concurrent.CancellationException

@Keep
class Rest<T>(val value: T?, val code: Int, val msg: String = "", val deverMsg: String? = null, val error: Throwable? = null) {
  /**
   * Computed once at construction from code alone, so a success may still carry a null value.
   */
  val isSuccess: Boolean = (code == CODE_SUCCESS)
  var canRetry = false
  inline val isCancel: Boolean get() = error != null && error is CancellationException

  fun eq(other: T?): Boolean {
    return other == value
  }

  companion object {
    const val CODE_SUCCESS = 0
    const val CODE_ERROR = -1

    @JvmStatic
    fun <T> fromValue(value: T?, msg: String = ""): Rest<T> {
      return if (value != null) success(value)
      else fail(msg = msg)
    }

    @JvmStatic
    fun <T> success(value: T?): Rest<T> {
      return Rest(value, CODE_SUCCESS)
    }

    @JvmStatic
    fun <T> fail(e: Throwable? = null, code: Int, msg: String = "", deverMsg: String? = null): Rest<T> {
      // Passing 0 throws IllegalArgumentException instead of returning a failed result.
      require(code != CODE_SUCCESS) { "code 不能是 $CODE_SUCCESS" }
      return Rest(null, code, msg, deverMsg, e)
    }

    @JvmStatic
    fun <T> fail(e: Throwable? = null, msg: String = "", deverMsg: String? = null): Rest<T> {
      return Rest(null, CODE_ERROR, msg, deverMsg, e)
    }
  }//end companion

  override fun toString(): String {
    return "Rest(value=$value, msg='$msg', deverMsg=$deverMsg, error=$error)" + ", isSuccess=$isSuccess"
  }
}

suspend inline fun <X : Any, Y : Any> fromLazyWithCatch(
  noinline lazy: () -> Deferred<X>,
  onSuccess: (X) -> Rest<Y>,
  onFailure: (Exception) -> Rest<Y> = { Rest.fail(it, "失败", it.message ?: "") }
): Rest<Y> {
  // The Deferred is created inside the try, so errors from creating it and from onSuccess also
  // reach onFailure; cancellation is caught first because it is itself an Exception.
  return try {
    onSuccess(lazy().await())
  } catch (e: CancellationException) {
    e.printStackTrace()
    Rest.fail(e, "已取消", e.message)
  } catch (e: Exception) {
    onFailure(e)
  }
}

suspend inline fun <X : Any, Y : Any> fromDeferredWithHandlers(
  deferred: Deferred<X>,
  onSuccess: (X) -> Rest<Y>,
  onFailure: (Exception) -> Rest<Y> = { Rest.fail(it, "失败", it.message ?: "") }
): Rest<Y> {
  // Here the Deferred already exists, so only awaiting and onSuccess are guarded.
  return try {
    onSuccess(deferred.await())
  } catch (e: CancellationException) {
    e.printStackTrace()
    Rest.fail(e, "已取消", e.message)
  } catch (e: Exception) {
    onFailure(e)
  }
}

suspend inline fun <T : Any> respFromDeferredLazy(lazy: () -> Deferred<T>): Rest<T> {
  return try {
    Rest.success(lazy().await())
  } catch (e: HttpException) {
    // The HTTP error's own message becomes the user message, and nothing is printed.
    Rest.fail(e, e.message ?: "", null)
  } catch (e: Exception) {
    e.printStackTrace()
    Rest.fail(e, "请求失败，请查看网络是否正常。", e.message ?: "")
  }
}
