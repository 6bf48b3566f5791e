/*
 * Fetches two remote config entries at startup and reports through configReady whether both were
 * applied. getConfig runs the audit fetch and then the common fetch on the IO dispatcher. Each
 * fetch returns true only when the server answered ret "0" with data. The common config is parsed
 * and spread into preferences and into the splash ad and comment task stores, then the daily free
 * count is reset; any exception ends the whole run with false.
 */
package com.brivaza.adder.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.AppUtils
import app.common.DailyFreeManager
import app.common.JsonUtils
import app.common.PrefKeys
import app.common.SplashAdStore
import app.image.PrefsHelper
import android.text.TextUtils
import com.brivaza.idphoto.ad.SplashAdManager
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.base.BaseViewModel
import com.brivaza.idphoto.bean.CommonConfigBean
import config.ConfigStore
import repository.ConfigRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel : BaseViewModel() {
    private val configRepo: ConfigRepository = ConfigRepository()

    /**
     * Stores the audit value in ConfigStore; a null bean, a ret other than "0" or null data gives
     * false.
     */
    private suspend fun getAuditConfig():Boolean{
        val bean = configRepo.fetch("app_audit_info")
        if (bean != null) {
            if ("0" == bean.ret) {
                bean.data?.let{
                    ConfigStore.getInstance().update(it.`val`)
                    return true
                }
            }
        }
        return false
    }
    private suspend fun getCommonConfig():Boolean{
        val bean = configRepo.fetch("common_config")
        if (bean != null){
            // Returns true here even when val is empty, in which case the storing steps are
            // skipped.
            if ("0" == bean.ret && bean.data != null){
                val value = bean.data.`val`
                if (!TextUtils.isEmpty(value)){
                    // A null parse result throws here, and getConfig's catch turns that into
                    // false.
                    val commonConfig = JsonUtils.fromJson(value,CommonConfigBean::class.java)!!
                    PrefsHelper.putString(BaseApplication.context,PrefKeys.shareAddress,commonConfig.share_address)
                    PrefsHelper.putString(BaseApplication.context,PrefKeys.companyEmail,commonConfig.company_email)

                    PrefsHelper.putInt(BaseApplication.context,PrefKeys.dailyCount,commonConfig.daily_count)



                    PrefsHelper.putInt(BaseApplication.context,PrefKeys.thumbupCount,commonConfig.thumbup_count)
                    PrefsHelper.putInt(BaseApplication.context,PrefKeys.rewardCount,commonConfig.reward_count)

                    // The pay entrance is stored as JSON only when present; otherwise the
                    // previously stored value stays.
                    commonConfig.pay_entrance?.let{
                        PrefsHelper.putString(BaseApplication.context,PrefKeys.payEnable, AppUtils.toJson(it))
                    }

                    SplashAdManager.getInstance().update(commonConfig.splashAdStrategy)
                    SplashAdStore.getInstance().update(commonConfig.commentTaskRate)

                    // 每日送次数
                    DailyFreeManager.resetDaily()
                }
                return true
            }
        }
        return false
    }

    val configReady:MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    fun getConfig(){
        viewModelScope.launch{
            // The result is assigned back on viewModelScope's main dispatcher once the IO block
            // finishes.
            configReady.value = withContext(Dispatchers.IO){
                try {
                    val auditLoaded = getAuditConfig()
                    val commonLoaded = getCommonConfig()
                    // Both fetches have already run, so this only combines them: audit true with
                    // common false gives false, and an exception in the audit fetch skips the
                    // common one.
                    auditLoaded and commonLoaded
                }catch (e:Exception){
                    e.printStackTrace()
                    false
                }
            }
        }
    }
}
