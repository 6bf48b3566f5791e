package app.data

import app.api.ApiService
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.bean.JsonBean
import com.brivaza.idphoto.bean.OrderBean

class OrderApi {

    /**
     * Creates an order for the product under the user's token; a new client is built for each
     * call.
     */
    suspend fun createOrder(productId: String, token: String): JsonBean<OrderBean> {
        return RetrofitUtils.createRetrofit()
            .create(ApiService::class.java)
            .createOrder(productId, token)
    }

    suspend fun getOrder(orderId: String): JsonBean<OrderBean> {
        return RetrofitUtils.createRetrofit()
            .create(ApiService::class.java)
            .getOrder(orderId)
    }
}
