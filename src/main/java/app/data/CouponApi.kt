/*
 * Sends a coupon code to ApiService.redeemCoupon through a Retrofit instance obtained from
 * createRetrofit() on every call.
 */
package app.data

import api.ApiService
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.bean.CouponsBean
import com.brivaza.idphoto.bean.JsonBean

class CouponApi {
    suspend fun redeemCoupon(code: String): JsonBean<CouponsBean> {
        return RetrofitUtils.createRetrofit()
            .create(ApiService::class.java)
            .redeemCoupon(code)
    }
}
