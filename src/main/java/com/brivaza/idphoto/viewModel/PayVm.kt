/*
 * Runs a payment flow. A pay request checks the selected channel, gets an order from a supplied
 * suspend operation, and then hands the prepay data to the WeChat SDK or an Alipay web screen. The
 * result of that outside payment comes back later as a broadcast sent through postPayResult. The
 * view model's receiver pairs it with the order kept in currentOrder and publishes it on
 * payResult, which also closes the inherited loading state. The receiver is registered on
 * construction and unregistered in onCleared.
 */
package com.brivaza.idphoto.viewModel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.Info
import com.brivaza.idphoto.bean.OrderBean
import com.brivaza.idphoto.bean.PayChannel
import com.brivaza.idphoto.open.Orders
import com.brivaza.idphoto.ui.activities.AlipayWebActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import app.data.OrderApi
import app.common.ToastHelper.log
import app.common.ToastHelper as ToastUtils
import com.event.translate_ja.open.wx.WxHelper as WxAppHelper

class PayVm : LoadingVm() {
    companion object {
        private const val PAY_RESULT_ACTION = "PayVm_PAY_RESULT_ACTION"
        private const val PAY_STATE = "PayVm_PAY_STATE"
        private const val PAY_STATE_MSG_KEY = "PAY_STATE_MSG_KEY"
        // A signature permission (declared in the manifest): only this app sends and receives the result
        private const val PAY_RESULT_PERMISSION = "com.brivaza.idphoto.permission.PAY_RESULT"

        /**
         * Lives in the companion, so a payment callback can report without holding a PayVm; every
         * PayVm registered in init receives the broadcast.
         */
        fun postPayResult(isSuccess: Boolean, msg: String) {
            val intent = Intent(PAY_RESULT_ACTION).apply {
                putExtra(PAY_STATE, isSuccess)
                putExtra(PAY_STATE_MSG_KEY, msg)
            }
            BaseApplication.getContext().sendBroadcast(intent, PAY_RESULT_PERMISSION)
        }
    }

    private val repository = OrderApi()
    /**
     * The setter posts each change to payChannelLive, so observers get it asynchronously. The
     * initial assignment bypasses the setter, which matters because payChannelLive is initialized
     * later.
     */
    var payChannel = PayChannel.WECHAT
        set(value) {
            field = value
            (payChannelLive as MutableLiveData<PayChannel>).postValue(value)
        }

    /**
     * Set only after a payment screen was launched successfully, and cleared by the receiver.
     */
    private var currentOrder:OrderBean?=null

    val payChannelLive: LiveData<PayChannel> = MutableLiveData<PayChannel>(payChannel)

    /**
     * Only WeChat needs a client check; any other channel succeeds with its value.
     */
    fun checkChannel() =
        if (payChannel == PayChannel.WECHAT && !WxAppHelper.api.isWXAppInstalled) {
            Info.fail(msg = "没有安装微信客户端")
        } else {
            Info.success(payChannel.value)
        }

    val payResult = MutableLiveData<Info<OrderBean>>()

    private val payReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val isSuccess = intent.getBooleanExtra(PAY_STATE, false)
            val msg = intent.getStringExtra(PAY_STATE_MSG_KEY) ?: ""
            // Reading and clearing first means each launched order is reported once. A success
            // broadcast with no pending order becomes a failure whose message points to the order
            // list.
            val order = currentOrder
            currentOrder = null
            if (isSuccess) {
                payResult.postValue(if (order == null) Info.fail(msg = "支付成功，请去订单列表查看") else Info.success(order))
            } else {
                payResult.postValue(Info.fail(msg = msg))
            }
        }
    }

    init {
        BaseApplication.getContext().registerReceiver(payReceiver, IntentFilter(PAY_RESULT_ACTION), PAY_RESULT_PERMISSION, null)
        // Each non-null result ends the loading started in pay, using that result's success flag.
        state.addSource(payResult){
            it?.let {
                setStateComplete(it.isSuccess())
            }
        }
    }

    override fun onCleared() {
        BaseApplication.getContext().unregisterReceiver(payReceiver)
        super.onCleared()
    }

    /**
     * Creates the order on the IO dispatcher. A ret of "0" means success; anything else fails with
     * the server message, or an empty one.
     */
    fun payForVip(vipId: Long) = pay {
        withContext(Dispatchers.IO) {
            val response = repository.createOrder(
                tradeType = payChannel.value.toString(),
                productId = vipId.toString()
            )
            if ("0" == response.ret) {
                Info.success(response.data)
            } else {
                Info.fail(msg = response.msg ?: "")
            }
        }
    }

    /**
     * Compares channel values, not instances. Alipay counts as launched once its activity starts;
     * the real outcome arrives via the broadcast.
     */
    fun launchPay(orderBean: OrderBean): Info<Boolean> {
        val prepayData = orderBean.prepayCode
        val channel = prepayData.channel
        log("channel:${channel}")
        return if (channel.value == PayChannel.WECHAT.value) {
            if (WxAppHelper.sendPayRequest(prepayData)) {
                Info.success(true)
            } else {
                Info.fail(msg = "启动微信支付失败")
            }
        } else if (channel.value == PayChannel.ALIPAY.value) {
            AlipayWebActivity.start(prepayData.code)
            Info.success(true)
        } else {
            Info.fail(msg = "不支持的支付类型")
        }
    }

    /**
     * The steps run in order: channel check, operate, an early exit for already-paid orders, then
     * launch. Each failure ends the flow by writing payResult. After a successful launch, the
     * result only comes later from payReceiver.
     */
    fun pay(operate: suspend () -> Info<OrderBean>) {
        launch(
            block = {
                val check = checkChannel()
                if (!check.isSuccess()) {
                    payResult.value = Info.fail(check)
                    return@launch
                }
                val result = operate()

                if (!result.isSuccess()) {
                    payResult.value = Info.fail(result)
                    return@launch
                }

                if (result.data!!.order.isPaied) {
                    payResult.value = Info.success(result.data!!)
                    return@launch
                }

                val launchResult = launchPay(result.data!!)
                if (!launchResult.isSuccess()) {
                    payResult.value = Info.fail(launchResult)
                    return@launch
                }

                currentOrder = result.data
                ToastUtils.toast(BaseApplication.getContext(), "")
            },
            prepare = {
                showLoading()
            }
        )
    }

    /**
     * Unlike payForVip, this calls getOrder without switching dispatcher.
     */
    fun repayOrder(orders: Orders) = pay {
        val response = repository.getOrder(orderNo = orders.id.toString())
        if ("0" == response.ret) {
            Info.success(response.data)
        } else {
            Info.fail(msg = response.msg ?: "")
        }
    }

}
