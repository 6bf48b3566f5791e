package app.data

import api.ApiService
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.bean.JsonBean
import okhttp3.RequestBody

class RegisterRepository {
    /**
     * The body is the JSON of RegisterRequestBean {code, nickName, password, phone}.
     */
    suspend fun register(body: RequestBody): JsonBean<Any> {
        // Network errors and non-2xx HTTP replies are thrown by Retrofit, not returned as a
        // JsonBean.
        return RetrofitUtils.createRetrofit()
            .create(ApiService::class.java)
            .register(body)
    }
}
