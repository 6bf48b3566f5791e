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
            if ("0" == bean.ret && bean.data != null){
                val value = bean.data.`val`
                if (!TextUtils.isEmpty(value)){
                    val jobjb = JsonUtils.fromJson(value,CommonConfigBean::class.java)!!
                    PrefsHelper.putString(BaseApplication.context,PrefKeys.shareAddress,jobjb.share_address)
                    PrefsHelper.putString(BaseApplication.context,PrefKeys.companyEmail,jobjb.company_email)

                    PrefsHelper.putInt(BaseApplication.context,PrefKeys.dailyCount,jobjb.daily_count)



                    PrefsHelper.putInt(BaseApplication.context,PrefKeys.thumbupCount,jobjb.thumbup_count)
                    PrefsHelper.putInt(BaseApplication.context,PrefKeys.rewardCount,jobjb.reward_count)

                    jobjb.pay_entrance?.let{
                        PrefsHelper.putString(BaseApplication.context,PrefKeys.payEnable, AppUtils.toJson(it))
                    }

                    SplashAdManager.getInstance().update(jobjb.splashAdStrategy)
                    SplashAdStore.getInstance().update(jobjb.commentTaskRate)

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
            configReady.value = withContext(Dispatchers.IO){
                try {
                    val read1 = getAuditConfig()
                    val read2 = getCommonConfig()
                    read1 and read2
                }catch (e:Exception){
                    e.printStackTrace()
                    false
                }
            }
        }
    }
}
