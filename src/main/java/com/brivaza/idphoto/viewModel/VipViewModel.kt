/*
 * Loads the VIP plan list on the IO dispatcher and publishes it in vipListLd. A non-zero ret shows
 * the server message, and the second block given to launch shows a network-failure toast. Both
 * paths publish null.
 */
package com.brivaza.idphoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.VipBean
import data.VipApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.common.ToastHelper

class VipViewModel : LoadingVm() {
    private val vipApi = VipApi()

    val vipListLd = MutableLiveData<List<VipBean>>()

    fun getVipList() {
        launch({
            val result = withContext(Dispatchers.IO) {
                vipApi.getVipList()
            }
            if (result.ret == "0") {
                vipListLd.value = result.data
            } else {
                // A null msg is passed to the toast as an empty string.
                ToastHelper.show(BaseApplication.getContext(), result.msg ?: "")
                vipListLd.value = null
            }
        }, {
            ToastHelper.show(BaseApplication.getContext(), "网络请求失败")
            vipListLd.value = null
        })
    }
}
