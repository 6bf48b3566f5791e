/*
 * Fetches one config entry by key: getConfig runs ConfigRepository.getConfig on the IO dispatcher
 * and posts the result to the config LiveData.
 */
package com.brivaza.idphoto.viewModel

import androidx.lifecycle.MutableLiveData
import com.brivaza.idphoto.base.BaseViewModel
import com.brivaza.idphoto.bean.ConfigBean
import repository.ConfigRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConfigViewmodel : BaseViewModel() {
    val config = MutableLiveData<ConfigBean>()

    private val repository = ConfigRepository()

    fun getConfig(ckey:String) {
        // The error lambda posts null, so config observers must accept null despite the non-null
        // type parameter.
        launch(
            block = {
                val config = withContext(Dispatchers.IO) {
                    repository.getConfig(ckey)
                }
                this.config.value = config
            },
            error = {
                this.config.value = null
            }
        )
    }
}
