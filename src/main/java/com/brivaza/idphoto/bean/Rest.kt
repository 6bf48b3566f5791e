/*
 * Result wrapper whose code is loading, success or failure; transform runs a call returning
 * JsonBean and maps it into a Rest.
 */
package com.brivaza.idphoto.bean

/**
 * A Rest built without arguments reports the loading state.
 */
data class Rest<T>(
    val code: Int = RestState.LOADING.code,
    val msg: String? = null,
    var data: T? = null
) {

    companion object {
        fun <T> fail(msg: String?): Rest<T> = Rest(RestState.FAIL.code, msg)
        fun <T> success(data: T?): Rest<T> = Rest(RestState.SUCCESS.code, null, data)
    }

    fun isSuccess(): Boolean {
        return code == RestState.SUCCESS.code
    }

    /**
     * The JvmName avoids a JVM signature clash with the isSuccess() method of the same name.
     */
    val isSuccess: Boolean
        @JvmName("isSuccessValue") get() = isSuccess()

}

/**
 * Success copies the bean's data, a failed bean keeps its own message, and any thrown Exception is
 * printed and turned into a generic failure.
 */
suspend inline fun <T> transform(block: () -> JsonBean<T>): Rest<T> {
    try {
        val bean: JsonBean<T>? = block.invoke()
        if (bean != null) {
            if (bean.isSuccess()) {
                return Rest.success(bean.data)
            } else {
                return Rest.fail(bean.msg)
            }
        } else {
            return Rest.fail("网络请求失败")
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return Rest.fail("网络请求失败")
    }
}
