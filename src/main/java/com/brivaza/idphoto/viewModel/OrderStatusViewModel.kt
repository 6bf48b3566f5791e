/*
 * Fetches an order's status off the main thread, publishes the result through statusLiveData, and
 * refreshes the user info kept by UserManager once the order is both closed and paid. Both public
 * methods follow the same order: show loading, query on IO, end loading, post the result, then run
 * the paid-order check. Observers therefore receive the order result before UserManager is
 * updated.
 */
package com.brivaza.idphoto.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brivaza.idphoto.bean.OrderStatusBean
import com.brivaza.idphoto.bean.Rest
import com.brivaza.idphoto.model.OrderStatusModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderStatusViewModel : LoadingVm() {

    val statusLiveData = MutableLiveData<Rest<OrderStatusBean>>()

    private var retryCount = 0
    private val orderStatusModel = OrderStatusModel()

    fun checkOrderStatus(orderId: String) {
        viewModelScope.launch {
            showLoading()
            // Each status check waits 1.5 seconds before querying, and retryCount goes up once per
            // call after that wait.
            delay(1500)
            retryCount++

            val statusBean = withContext(Dispatchers.IO) {
                orderStatusModel.checkOrderStatus(orderId)
            }
            setStateComplete()
            // The value is set on the main thread, because withContext returns to viewModelScope's
            // dispatcher.
            statusLiveData.value = statusBean
            handlePayStatus(statusBean)
        }
    }

    fun getOrderDetail(orderId: String) {
        viewModelScope.launch {
            showLoading()
            val statusBean = withContext(Dispatchers.IO) {
                orderStatusModel.getOrderDetail(orderId)
            }
            setStateComplete()
            statusLiveData.value = statusBean
            handlePayStatus(statusBean)
        }
    }

    /**
     * 根据订单状态（订单取消或已完成），更新用户信息
     */
    private suspend fun handlePayStatus(rest: Rest<OrderStatusBean>) {

        if ( !rest.isSuccess() ) return

        // 是否已完成支付
        val data = rest.data

        // Only a successful response with non-null data can reach the refresh.
        data ?: return

        val closed = data.payEnd() // 订单已取消或者已完成

        val bought = data.isPaied

        // A cancelled order that was never paid stops here, so the user info is not fetched again.
        if (closed && bought) { // 已完成购买
            updateUserInoState()
        }
    }

    private suspend fun updateUserInoState() {
        val rest = withContext(Dispatchers.IO) {
            orderStatusModel.getUserInfo()
        }

        if (!rest.isSuccess()) {
            return
        }

        // A failed or empty user-info response leaves UserManager unchanged.
        val userBean = rest.data ?: return
        val userInfo = userBean.toUserInfo()

        UserManager.setUserInfo(userInfo)
    }

}
