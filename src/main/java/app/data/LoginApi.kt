/*
 * Sends code, password and phone to ApiService.bindPhone through a Retrofit instance obtained from
 * createRetrofit() on every call.
 */
package app.data

import api.ApiService
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.bean.JsonBean
import com.brivaza.idphoto.bean.UserInfoResp

class LoginApi {
    suspend fun bindPhone(code: String, password: String, phone: String): JsonBean<UserInfoResp> {
        return RetrofitUtils.createRetrofit()
            .create(ApiService::class.java)
            .bindPhone(code, password, phone)
    }
}
