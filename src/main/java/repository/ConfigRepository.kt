package repository

import api.ApiService
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.bean.ConfigBean

class ConfigRepository {
    /**
     * Fetches the config record stored under ckey; a new client is built for each call.
     */
    suspend fun fetch(ckey: String): ConfigBean? {
        return RetrofitUtils.createRetrofit()
            .create(ApiService::class.java)
            .getConfig(ckey)
    }

    /**
     * Same as fetch, so a fresh Retrofit service is built on every call.
     */
    suspend fun getConfig(ckey: String): ConfigBean? = fetch(ckey)
}
