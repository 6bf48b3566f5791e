package app.data

import api.ApiService
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.bean.JsonBean
import com.brivaza.idphoto.bean.UserInfoResp

class LoginApi {
    /**
     * Builds a new Retrofit client on every call.
     */
    suspend fun login(uuid: String, loginType: String, nickName: String): JsonBean<UserInfoResp> {
        return RetrofitUtils.createRetrofit()
            .create(ApiService::class.java)
            .bindPhone(uuid, loginType, nickName)
    }
}
