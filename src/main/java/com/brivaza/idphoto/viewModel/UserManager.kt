/*
 * Keeps the current user in a process-wide singleton. init restores it from JSON stored in
 * preferences, or falls back to a local placeholder user. setUserInfo then persists that user,
 * updates the auto-login flag and posts the user to userInfoLd. init must run before isLogin or
 * isVip, because mUserInfo is lateinit. autoLogin refreshes from the server only when the stored
 * user is a logged-in one.
 */
package com.brivaza.idphoto.viewModel

import androidx.lifecycle.MutableLiveData
import api.ApiService
import com.google.gson.reflect.TypeToken
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.UserInfo
import app.common.AppUtils
import app.common.PrefKeys
import app.common.ToastHelper as ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.image.PrefsHelper

object UserManager {

    /**
     * Mirrors isLogin after each setUserInfo; before init it is false, so autoLogin returns true
     * without a network call.
     */
    private var needAutoLogin = false
    private lateinit var mUserInfo: UserInfo

    @JvmField
    val userInfoLd = MutableLiveData<UserInfo>()

    fun getUserInfoLd() = userInfoLd

    /**
     * The subclass captures UserInfo as the generic type that Gson needs for deserialization.
     */
    class UserInfoTypeToken : TypeToken<UserInfo>()

    fun init() {
        var userInfoLocal: UserInfo? = null
        PrefsHelper.getString2(BaseApplication.getContext(), PrefKeys.userBasicInfo, null)?.let {
            try {
                // Malformed JSON is only logged, which leaves userInfoLocal null, so the local
                // placeholder is used instead.
                userInfoLocal = AppUtils.getGson().fromJson(it, UserInfoTypeToken().type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (userInfoLocal == null) {
            userInfoLocal = createLocalUser()
        }
        mUserInfo = userInfoLocal!!
        setUserInfo(mUserInfo)
    }

    suspend fun autoLogin(): Boolean {
        if (needAutoLogin) {
            return refresh()
        }

        return true
    }


    fun createLocalUser(): UserInfo {
        return UserInfo(
            0,
            "",
            localUser = true
        )
    }


    //相当于登出
    fun clearLoginState() {
        setUserInfo(createLocalUser())
    }

    fun isLogin(): Boolean {
        return !mUserInfo.localUser
    }


    fun isVip(): Boolean {
        return mUserInfo.isVip()
    }


    suspend fun refresh(): Boolean {
        try {
            val jsonBean = withContext(Dispatchers.IO) {
                RetrofitUtils.createRetrofit().create(ApiService::class.java).getUserInfo()
            }
            // Only ret "0" counts as success; any other code, or any exception (including null
            // data reaching !!), returns false and keeps the current user.
            if (jsonBean.ret == "0") {
                setUserInfo(jsonBean.data!!.toUserInfo())
                return true
            }
            return false
        } catch (e: Exception) {
            return false
        }
    }

    fun setUserInfo(userInfo: UserInfo) {
        mUserInfo = userInfo
        // A local placeholder user gives false, so logging out also turns off auto-login.
        needAutoLogin = isLogin()

        ToastUtils.log("cache:" + AppUtils.toJson(mUserInfo))
        PrefsHelper.putString(
            BaseApplication.getContext(),
            PrefKeys.userBasicInfo,
            AppUtils.toJson(mUserInfo)
        )
        PrefsHelper.putBoolean(
            BaseApplication.getContext(),
            PrefKeys.autoLogin,
            needAutoLogin
        )
        // postValue allows calls from any thread; observers receive the latest value
        // asynchronously.
        userInfoLd.postValue(userInfo)
    }
}
