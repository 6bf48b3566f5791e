/*
 * Redeems a coupon by id through CouponApi on the IO dispatcher. A "0" ret shows a toast,
 * publishes the returned bean to coupons, and converts its userInfo into UserManager. Any other
 * ret only shows a toast. Both complete and error call setStateComplete, so LoadingVm's loading
 * state ends either way.
 */
package com.brivaza.idphoto.viewModel

import androidx.lifecycle.MutableLiveData
import app.common.AppUtils
import app.data.CouponApi
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.CouponsBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CouponsViewModel : LoadingVm() {
    private val couponsRepository = CouponApi()

    val coupons = MutableLiveData<CouponsBean>()

    fun useCoupons(couponsId: String) {
        launch(block = {
            val result = withContext(Dispatchers.IO) {
                couponsRepository.redeemCoupon(couponsId)
            }
            if ("0" == result.ret) {
                // The server's msg is shown when present. Otherwise a fixed fallback text is
                // shown.
                AppUtils.showToast(BaseApplication.getContext(), result.msg ?: "抵扣成功")
                val data = result.data!!
                val userInfo = data.userInfo
                // coupons is updated before UserManager receives the converted user info.
                coupons.value = data
                UserManager.setUserInfo(userInfo.toUserInfo())
            } else {
                AppUtils.showToast(BaseApplication.getContext(), result.msg ?: "数据异常")
            }
        }, complete = {
            setStateComplete()
        }, error = {
            setStateComplete()
        })
    }
}
