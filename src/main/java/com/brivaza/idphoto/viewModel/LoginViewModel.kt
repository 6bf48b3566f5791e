/*
 * Signs the user in by password, SMS verify code or WeChat authorization code, with each path
 * running the same way through apiRequest. The UserApi call runs on the IO dispatcher. A ret of
 * "0" converts the returned data, stores it in UserManager and sets loginSuccess to true. Any
 * other ret, or a thrown error, sets it to false. WeChat codes arrive through the shared
 * resultLiveData, which observeLoginResult consumes once and passes to loginWx.
 */
package com.brivaza.idphoto.viewModel

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData

import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.Info

import app.data.UserApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import app.common.ToastHelper as ToastUtils

import com.event.translate_ja.open.wx.WxHelper

class LoginViewModel : LoadingVm() {
    private val repository = UserApi()

    val loginSuccess = MutableLiveData<Boolean>()
    val wxLoading = MutableLiveData<Boolean>(false)

    fun loginByPassword(phone: String, password: String) {
        apiRequest({
            val result = withContext(Dispatchers.IO) {
                repository.loginByPassword(phone, password)
            }
            // Only a ret of exactly "0" counts as success; on any other value the server message
            // is shown, or empty text if msg is null.
            if (result.ret == "0") {
                loginSuccess.value = true
                val userInfo = result.data!!.toUserInfo()
                UserManager.setUserInfo(userInfo)
                ToastUtils.show(BaseApplication.context, "")

            } else {
                loginSuccess.value = false
                ToastUtils.show(BaseApplication.context, result.msg ?: "")
            }
        }, {
            loginSuccess.value = false
        }, {
            setStateComplete()
        }) {
            showLoading()
        }
    }

    fun loginByVerifyCode(phone: String, verifyCode: String) {
        apiRequest({
            val result = withContext(Dispatchers.IO) {
                repository.loginByCode(phone, verifyCode)
            }
            if (result.ret == "0") {
                loginSuccess.value = true
                val userInfo = result.data!!.toUserInfo()
                UserManager.setUserInfo(userInfo)
                ToastUtils.show(BaseApplication.context, "")

            } else {
                loginSuccess.value = false
                ToastUtils.show(BaseApplication.context, result.msg ?: "")
            }
        }, {
            loginSuccess.value = false
        }, {
            setStateComplete()
        }) {
            showLoading()
        }
    }

    fun loginWx(code: String) {
        apiRequest({
            val result = withContext(Dispatchers.IO) {
                repository.loginByWx(code)
            }
            if (result.ret == "0") {
                loginSuccess.value = true
                val userInfo = result.data!!.toUserInfo()
                UserManager.setUserInfo(userInfo)
                ToastUtils.show(BaseApplication.context, "")

            } else {
                loginSuccess.value = false
                ToastUtils.show(BaseApplication.context, result.msg ?: "")
            }
        }, {
            loginSuccess.value = false
        }, {
            // WeChat login uses its own wxLoading flag instead of the shared loading state, raised
            // in prepare and cleared in complete.
            wxLoading.value = false
        }) {
            wxLoading.value = true
        }

    }

    fun observeLoginResult(activity: AppCompatActivity) {
        // A missing WeChat app reports failure at once, but the observer below is still
        // registered.
        if (!WxHelper.api.isWXAppInstalled) {
            loginSuccess.value = false
        }
        // Handles a single WeChat authorization result, then stops observing.
        resultLiveData.observe(activity) {
            if (it != null) {
                if (!it.isSuccess()) {
                    loginSuccess.value = false
                } else {
                    loginWx(it.data!!)
                }
                // Resetting to null stops a later registration from replaying this result, because
                // LiveData hands its latest value to each new observer.
                resultLiveData.value = null
                resultLiveData.removeObservers(activity)
            }
        }
    }

    /**
     * Reorders the arguments into launch's order of block, error, prepare, complete, so callers
     * can write prepare as a trailing lambda.
     */
    private fun apiRequest(
        block: suspend () -> Unit,
        error: suspend (Throwable) -> Unit,
        complete: () -> Unit,
        prepare: suspend () -> Unit
    ) = launch(block, error, prepare, complete)

    companion object {
        // Lives in the companion, so one instance is shared by every LoginViewModel and can be set
        // without holding a reference to one.
        val resultLiveData = MutableLiveData<Info<String>>()
    }
}
