package app.data

import api.ApiService
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.bean.JsonBean
import com.brivaza.idphoto.bean.OrderBean

class OrderApi {

    /**
     * Creates an order for the product with the given trade type (pay channel); a new client is built for each
     * call.
     */
    suspend fun createOrder(tradeType: String, productId: String): JsonBean<OrderBean> {
        return RetrofitUtils.createRetrofit()
            .create(ApiService::class.java)
            .createOrder(tradeType, productId)
    }

    suspend fun getOrder(orderNo: String): JsonBean<OrderBean> {
        return RetrofitUtils.createRetrofit()
            .create(ApiService::class.java)
            .getOrder(orderNo)
    }
}
