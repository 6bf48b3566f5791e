package data

import api.ApiService
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.bean.JsonBean
import com.brivaza.idphoto.bean.VipBean

class VipApi {
    /**
     * The VIP plans on sale; a new client is built for each call.
     */
    suspend fun getVipList(): JsonBean<List<VipBean>> {
        // Request failures reach the caller as exceptions thrown from this suspend call.
        return RetrofitUtils.createRetrofit()
            .create(ApiService::class.java)
            .getVipList()
    }
}
