/*
 * Wraps the WeChat Open SDK for login and payment. regToWx must run first: it creates the shared
 * IWXAPI, registers the app and registers it again whenever WeChat broadcasts its refresh action.
 * The other methods read the lateinit api and throw if it was never set. loginWithWechat sends an
 * auth request, and sendPayRequest turns a prepay code into a payment request.
 */
package com.event.translate_ja.open.wx

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.PrepayCode
import com.brivaza.idphoto.bean.WxPrepayInfo
import com.brivaza.idphoto.open.PayChannel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.common.showToast

object WxHelper {

    /**
     * Set only in regToWx; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var api: IWXAPI

    fun regToWx() {
        val context = BaseApplication.context
        val api = WXAPIFactory.createWXAPI(
            BaseApplication.context, "YOUR_WX_APP_ID", true
        )
        this.api = api
        api.registerApp("YOUR_WX_APP_ID")

        // Registered on the application context, so the app is registered with WeChat again each
        // time WeChat sends this refresh broadcast.
        context.registerReceiver(object : BroadcastReceiver() {

            override fun onReceive(context: Context?, intent: Intent?) {
                WxHelper.api.registerApp("YOUR_WX_APP_ID")
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    fun loginWithWechat(activity: Activity): Boolean {
        // Tells the user that the WeChat client is not installed and returns false without sending
        // any request.
        if (!api.isWXAppInstalled) {
            activity.baseContext.showToast("您还未安装微信客户端")
            return false
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // WeChat returns the state unchanged in its auth response, so the reply can be matched to
        // this request.
        req.state = "yiheng_wx_login"
        api.sendReq(req)
        return true
    }

    /**
     * Returns false when WeChat is missing or no WeChat prepay info can be read; otherwise it
     * returns the result of sendReq. The Alipay channel and any other channel throw instead of
     * returning false.
     */
    fun sendPayRequest(prepayCode: PrepayCode): Boolean {
        if (!api.isWXAppInstalled) {
            return false
        }
        return when (prepayCode.channel) {
            PayChannel.WECHAT -> {
                val payInfo = prepayCode.getPrepayInfo<WxPrepayInfo>()
                    ?: return false
                // Each field is copied unchanged from the server's prepay info, because WeChat
                // checks the sign against these exact values.
                PayReq().apply {
                    appId = payInfo.appid
                    partnerId = payInfo.partnerid
                    prepayId = payInfo.prepayid
                    packageValue = payInfo.`package`
                    nonceStr = payInfo.noncestr
                    timeStamp = payInfo.timestamp
                    sign = payInfo.sign
                }.run {
                    api.sendReq(this)
                }
            }
            PayChannel.ALIPAY -> {
                throw RuntimeException("暂时不支持阿里支付")
            }
            else -> {
                throw RuntimeException("不支持的支付类型")
            }
        }
    }

}
