/*
 * Checks a registration request, sends it through a repository on the IO dispatcher and reports
 * the outcome with toasts and a LiveData flag. If the check fails, nothing further runs, and both
 * blocks handed to launch end with setStateComplete.
 */
package com.brivaza.idphoto.viewModel

import androidx.lifecycle.MutableLiveData
import app.common.AppUtils
import app.data.RegisterRepository
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.RegisterRequestBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RegisterViewModel : LoadingVm() {

    private val repository = RegisterRepository()

    val registerSuccess = MutableLiveData<Boolean>()

    fun register(registerRequestBean: RegisterRequestBean) {
        val info = registerRequestBean.valid()
        // An invalid request only shows its message; no loading state and no network call happen.
        if (!info.isSuccess()){
            AppUtils.showToast(BaseApplication.context,info.msg)
            return
        }
        showLoading()
        launch({
            val resp = withContext(Dispatchers.IO) {
                repository.register(AppUtils.toRequestBody(registerRequestBean))
            }
            // A ret of "0" sets registerSuccess to true; any other ret shows the server message,
            // or a fixed failure text when it is null, and leaves the flag unchanged.
            when(resp.ret){
                "0" -> {
                    AppUtils.showToast(BaseApplication.context,"注册成功")
                    registerSuccess.value = true
                }
                else -> {
                    AppUtils.showToast(BaseApplication.context,resp.msg ?: "注册失败")
                }
            }
            setStateComplete()
        },{
            // The second block passed to launch also clears the loading state before showing its
            // network-failure toast.
            setStateComplete()
            AppUtils.showToast(BaseApplication.context,"网络请求失败")
        })
    }
}
