/*
 * Turns a call returning a deferred BaseResp into a Rest, mapping a non-zero body code, coroutine
 * cancellation, HTTP errors and other exceptions to failures with user-facing messages.
 */
package com.brivaza.base.bean

import kotlinx.coroutines.Deferred
import retrofit2.HttpException
import java.util.concurrent.CancellationException

/** 请求网络接口构造器 */
suspend inline fun <T> fromBaseRespDeferred(block: () -> Deferred<BaseResp<T?>>): Rest<T?> {
    return try {
        val resp = block().await()
        if (resp.code != 0) {
            Rest.fail(msg = resp.msg, code = resp.code, deverMsg = "$resp")
        } else {
            Rest.success(resp.data)
        }
    } catch (e: CancellationException) {//协程被取消时
        e.printStackTrace()
        Rest.fail(e, "已取消", e.message)
    } catch (e: Exception) {
        e.printStackTrace()
        if (e is HttpException) {
            // The HTTP status, such as 404, becomes the Rest code; it is never 0, so the require
            // check in fail passes.
            Rest.fail(e, e.code(), "数据异常")
        } else {
            Rest.fail(e, "请求失败，请查看网络是否正常。", e.message ?: "")
        }
    }
}
