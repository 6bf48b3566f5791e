/*
 * Login calls by phone and password, by phone and code, and by loginByWx with a single code. Each
 * gets a Retrofit instance from createRetrofit() and creates the ApiService proxy. Each returns
 * the JsonBean<UserInfoResp> reply unchanged.
 */
package app.data

import api.ApiService
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.bean.JsonBean
import com.brivaza.idphoto.bean.UserInfoResp

class UserApi {
    /**
     * Phone comes first in both phone logins, then password or code, matching the ApiService
     * argument order.
     */
    suspend fun loginByPassword(phone: String, password: String): JsonBean<UserInfoResp> {
        return RetrofitUtils.createRetrofit()
            .create(ApiService::class.java)
            .loginByPassword(phone, password)
    }

    suspend fun loginByCode(phone: String, code: String): JsonBean<UserInfoResp> {
        return RetrofitUtils.createRetrofit()
            .create(ApiService::class.java)
            .loginByCode(phone, code)
    }

    suspend fun loginByWx(code: String): JsonBean<UserInfoResp> {
        return RetrofitUtils.createRetrofit()
            .create(ApiService::class.java)
            .loginByWx(code)
    }
}
