/*
 * Sends WeChat login and payment requests through the IWXAPI held in api. api must be assigned
 * before either method runs, because both read it first. pay decodes the server's prepay JSON into
 * a PayReq and returns sendReq's result, while loginWeChat returns true once it has sent its
 * request.
 */
package wxpay

import android.app.Activity
import app.common.AppUtils
import com.brivaza.idphoto.bean.PrepayCode
import com.brivaza.idphoto.bean.WxPrepayInfo
import com.brivaza.idphoto.open.PayChannel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.google.gson.reflect.TypeToken

object WxPayManager {

    lateinit var api: IWXAPI

    /**
     * Subclassing TypeToken captures WxPrepayInfo as a generic Type that Gson's fromJson can use.
     */
    class PrepayInfoType : TypeToken<WxPrepayInfo>()

    fun loginWeChat(activity: Activity): Boolean {
        if (!api.isWXAppInstalled) {
            // Only the login path shows a toast; pay returns false silently when WeChat is not
            // installed.
            AppUtils.showToast(activity.baseContext, "您还未安装微信客户端")
            return false
        }
        val req = SendAuth.Req()
        /**
         * Requests the user-info scope; the state value comes back with the auth response.
         */
        req.scope = "snsapi_userinfo"
        req.state = "yiheng_wx_login"
        api.sendReq(req)
        return true
    }

    fun pay(prepay: PrepayCode): Boolean {
        if (!api.isWXAppInstalled) return false
        when (prepay.channel) {
            PayChannel.WECHAT -> {
                // clientPayInfo that fails to parse is logged and turned into null, so pay returns
                // false instead of throwing.
                val info: WxPrepayInfo? =
                    try {
                        AppUtils.gson.fromJson<WxPrepayInfo>(
                            prepay.clientPayInfo
                            , PrepayInfoType().type
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                
                if (info == null) return false
                val req = PayReq()
                req.appId = info.appid;
                req.partnerId = info.partnerid;
                req.prepayId = info.prepayid;
                req.packageValue = info.`package`;
                req.nonceStr = info.noncestr;
                req.timeStamp = info.timestamp;
                req.sign = info.sign;
                return api.sendReq(req)
            }

            // Alipay and any unknown channel throw rather than returning false, so callers must
            // catch the exception.
            PayChannel.ALIPAY -> throw RuntimeException("暂时不支持阿里支付")
            else -> throw RuntimeException("不支持的支付类型")
        }
    }
}
