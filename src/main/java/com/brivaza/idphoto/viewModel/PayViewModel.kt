/*
 * Creates a VIP order through OrderApi on the IO dispatcher, then ends the loading state and shows
 * the server's message when the reply is not a success.
 */
package com.brivaza.idphoto.viewModel

import app.data.OrderApi
import com.brivaza.idphoto.base.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.common.ToastHelper as ToastUtil

class PayViewModel() : LoadingVm() {

    private val payModel = OrderApi()

    private suspend fun getVipOrderBlock(
        payChannel: String,
        vipId: String
    ) {
        val rest = withContext(Dispatchers.IO) {
            payModel.createOrder(payChannel, vipId)
        }
        setStateComplete()
        // Only ret "0" counts as success; any other value shows msg, or an empty toast when msg is
        // null.
        if ("0" != rest.ret) {
            ToastUtil.show(BaseApplication.getContext(), rest.msg ?: "")
        }
    }

    private suspend fun getVipOrderError(e: Throwable) {
        setStateComplete()
        ToastUtil.show(BaseApplication.getContext(), "")
    }

    private suspend fun getVipOrderFinally() {
        showLoading()
    }

}
