/*
 * Asks the server for update information and wraps it in a Rest: data on success, the server's msg
 * on failure, and a fixed message when the body is null or the call throws.
 */
package com.brivaza.idphoto.model

import api.ApiService
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.bean.Rest
import com.brivaza.idphoto.bean.UpdateBean

class UpdateModel {

    suspend fun checkUpdate(): Rest<UpdateBean> {
        try {
            val service: ApiService = RetrofitUtils.createRetrofit().create(ApiService::class.java)
            val jsonObject = service.checkUpdate()
            return if (jsonObject == null) {
                Rest.fail("网络请求失败")
            } else if (jsonObject.isSuccess()) {
                Rest.success(jsonObject.data)
            } else {
                Rest.fail(jsonObject.msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //请求异常时返回失败
        return Rest.fail("网络请求失败")
    }
}
