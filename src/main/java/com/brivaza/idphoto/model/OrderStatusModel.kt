/*
 * Fetches an order's status, an order's detail and the user's info, each as a suspend call that
 * builds a fresh ApiService from RetrofitUtils. All three unwrap the JsonBean envelope into a Rest
 * the same way: a null body gives the generic network failure, a success flag gives its data, and
 * otherwise the server's msg is passed on.
 */
package com.brivaza.idphoto.model

import api.ApiService
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.bean.JsonBean
import com.brivaza.idphoto.bean.OrderStatusBean
import com.brivaza.idphoto.bean.Rest
import com.brivaza.idphoto.bean.UserInfoResp

/**
 * @Description 获取订单状态、订单详情及用户信息
 **/
class OrderStatusModel {

    /**
     * Looks up orderNo through the status endpoint; the result is one OrderStatusBean or a
     * failure.
     */
    suspend fun checkOrderStatus(orderNo: String): Rest<OrderStatusBean> {
        try {
            val service: ApiService = RetrofitUtils.createRetrofit().create(ApiService::class.java)
            val jsonObject: JsonBean<OrderStatusBean> = service.checkOrderStatus(orderNo)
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

    /**
     * Same flow as checkOrderStatus, but against the detail endpoint.
     */
    suspend fun getOrderDetail(orderNo:String):Rest<OrderStatusBean>{
        try {
            val service: ApiService = RetrofitUtils.createRetrofit().create(ApiService::class.java)
            val jsonObject: JsonBean<OrderStatusBean> = service.getOrderDetail(orderNo)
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

    suspend fun getUserInfo(): Rest<UserInfoResp> {
        try {
            val service: ApiService = RetrofitUtils.createRetrofit().create(ApiService::class.java)
            val jsonObject: JsonBean<UserInfoResp> = service.getUserInfo()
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
