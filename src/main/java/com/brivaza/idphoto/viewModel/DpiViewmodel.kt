/*
 * Runs image compression and metadata reads on the IO dispatcher and publishes their results
 * through LiveData. generate wraps its work in LoadingVm's loading and complete states, so a bound
 * screen shows its loading UI meanwhile, while getDpi sets no load state.
 */
package com.brivaza.idphoto.viewModel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.ImageCompressor
import com.brivaza.idphoto.bean.Msg
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DpiViewmodel : LoadingVm() {
    val message = MutableLiveData<Msg<String>>()

    private val repository = ImageCompressor()
    fun generate(path: String, dpi: Int) {
        viewModelScope.launch {
            showLoading()
            val string = withContext(Dispatchers.IO) {
                repository.compressAndSave(path, dpi)
            }
            // With no argument this posts IDEL, not SUCCESS or FAIL.
            stateComplete()
            // An empty or null result is reported as a failure message.
            if (TextUtils.isEmpty(string)) {
                message.value = Msg.fail("result ==null")
            } else {
                message.value = Msg.success(string)
            }
        }
    }

    val dpi = MutableLiveData<IntArray?>()
    fun getDpi(path: String) {
        viewModelScope.launch {
            val value = withContext(Dispatchers.IO) {
                repository.readImageMetadata(path)
            }
            dpi.value = value
        }
    }

}
