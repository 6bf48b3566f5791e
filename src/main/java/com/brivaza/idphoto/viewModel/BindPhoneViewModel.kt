/*
 * Binds a phone number to the account. bindPhone shows loading, calls LoginApi.bindPhone on the IO
 * dispatcher, clears the loading state, then reports the outcome through bindResult. A ret of "0"
 * counts as success: the returned data is saved as JSON in preferences and passed to UserManager.
 * Any other ret shows the server message in a toast.
 */
package com.brivaza.idphoto.viewModel

import androidx.lifecycle.MutableLiveData
import app.common.AppUtils
import app.common.PrefKeys
import app.data.LoginApi
import app.image.PrefsHelper
import com.brivaza.idphoto.base.BaseApplication
import app.common.ToastHelper as ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BindPhoneViewModel : LoadingVm() {
    private val repository = LoginApi()
    val bindResult = MutableLiveData<Boolean>()

    fun bindPhone(code: String, password: String, phone: String) {
        launch(block = {
            val response = withContext(Dispatchers.IO) { repository.bindPhone(code, password, phone) }
            setStateComplete()
            if ("0" == response.ret) {
                bindResult.value = true
                // Store the returned user info as JSON
                PrefsHelper.putString(BaseApplication.getContext(),
                    PrefKeys.instance.userBasicInfo , AppUtils.toJson(
                        response.data
                    ))
                // UserManager is updated only when data is non-null; the preferences write above
                // runs either way.
                response.data?.let { UserManager.setUserInfo(it.toUserInfo()) }
                ToastUtil.show(BaseApplication.getContext(), "")
            } else {
                ToastUtil.show(BaseApplication.getContext(), response.msg ?: "")
                // Every failure path, including the error lambda, ends by posting false.
                bindResult.value = false
            }
        }, error = {
            setStateComplete()
            ToastUtil.show(BaseApplication.getContext(), "")
            bindResult.value = false
        } ,prepare = {
            showLoading()
        })
    }
}
