package com.brivaza.idphoto.viewModel

import androidx.lifecycle.MutableLiveData
import app.common.AppUtils
import app.common.PrefKeys
import app.data.LoginApi
import app.image.PrefsHelper
import com.brivaza.idphoto.base.BaseApplication
import util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BindPhoneViewModel : LoadingVm() {
    private val repository = LoginApi()
    val bindResult = MutableLiveData<Boolean>()

    fun bindPhone(code: String, password: String, phone: String) {
        launch(block = {
            val response = withContext(Dispatchers.IO) { repository.login(code, password, phone) }
            setStateComplete()
            if ("0" == response.ret) {
                bindResult.value = true
                // Store the returned user info as JSON
                PrefsHelper.putString(BaseApplication.getContext(),
                    PrefKeys.instance.userBasicInfo , AppUtils.toJson(
                        response.data
                    ))
                ToastUtil.ToastUtils.show(BaseApplication.getContext(), "")
            } else {
                ToastUtil.ToastUtils.show(BaseApplication.getContext(), response.msg ?: "")
                bindResult.value = false
            }
        }, onError = {
            setStateComplete()
            ToastUtil.ToastUtils.show(BaseApplication.getContext(), "")
            bindResult.value = false
        } ,onFinally = {
            showLoading()
        })
    }
}
