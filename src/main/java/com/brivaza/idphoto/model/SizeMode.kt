/*
 * Loads one page of size entries as a Rest, building a new ApiService per call and mapping a null
 * body or failure flag to a failure with a message.
 */
package com.brivaza.idphoto.model

import api.ApiService
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.bean.JsonBean
import com.brivaza.idphoto.bean.Rest
import com.brivaza.idphoto.bean.SizeWrapperBean

class SizeMode {


    suspend fun getSizeList(page: Int, pageSize: Int): Rest<SizeWrapperBean> {
        try {
            val service: ApiService = RetrofitUtils.createRetrofit().create(ApiService::class.java)
            val jsonObject: JsonBean<SizeWrapperBean> = service.getSizeList(page, pageSize)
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
