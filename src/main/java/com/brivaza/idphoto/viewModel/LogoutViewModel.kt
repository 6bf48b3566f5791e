/*
 * Sends a logout request on the IO dispatcher and reports the outcome through logoutResult. A ret
 * of "0" counts as success and clears the login state. Any other ret, or a failed request, posts
 * false and shows a toast with the server message or a fixed network-failure text.
 */
package com.brivaza.idphoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.base.BaseViewModel
import app.data.ConfigApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.common.ToastHelper as ToastUtils

class LogoutViewModel : BaseViewModel() {
    private val repository = ConfigApi()
    val logoutResult = MutableLiveData<Boolean>()

    fun logout() {
        // 第二个代码块在请求失败时执行
        launch({
            val response = withContext(Dispatchers.IO) {
                repository.logout()
            }

            when (response.ret) {
                "0" -> {
                    logoutResult.value = true
                    // The login state is cleared only after logoutResult has been set to true.
                    UserManager.clearLoginState()
                }
                else -> {
                    ToastUtils.show(BaseApplication.context, response.msg ?: "")
                    logoutResult.value = false
                }
            }
        }, { _ ->
            logoutResult.value = false
            ToastUtils.show(BaseApplication.context, "网络请求失败")
        })
    }
}
