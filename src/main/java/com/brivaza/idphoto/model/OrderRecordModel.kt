package com.brivaza.idphoto.model

import api.ApiService
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.bean.JsonBean
import com.brivaza.idphoto.bean.OrderStatusBean
import com.brivaza.idphoto.bean.PageData
import com.brivaza.idphoto.bean.Rest
import kotlinx.coroutines.CancellationException

/**
 * @Description 获取订单数据
 **/
class OrderRecordModel {


    /**
     * Fetches one page of orders. It throws only on cancellation: any other exception is logged and
     * ends as a failure Rest with the generic network message.
     */
    suspend fun getOrderList(page: Int, pageSize: Int): Rest<PageData<OrderStatusBean>> {
        try {
            val service: ApiService = RetrofitUtils.createRetrofit().create(ApiService::class.java)
            val jsonObject: JsonBean<PageData<OrderStatusBean>> = service.getOrderList(page, pageSize)
            return if (jsonObject == null) {
                Rest.fail("网络请求失败")
            } else if (jsonObject.isSuccess()) {
                Rest.success(jsonObject.data)
            } else {
                // A server-side failure passes the server's own message through to the caller.
                Rest.fail(jsonObject.msg)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //请求异常时返回失败
        return Rest.fail("网络请求失败")
    }

}
