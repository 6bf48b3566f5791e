package app.data

import api.ApiService
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.bean.JsonBean

class ConfigApi {
    /**
     * The logout answer's body comes back as a raw string inside JsonBean.
     */
    suspend fun logout(): JsonBean<String> {
        return RetrofitUtils.createRetrofit()
            .create(ApiService::class.java)
            .logout()
    }
}
