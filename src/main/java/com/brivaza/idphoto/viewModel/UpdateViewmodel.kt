/*
 * Runs an update check from the view model's scope and publishes the returned Rest result through
 * updateResult for observers.
 */
package com.brivaza.idphoto.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brivaza.idphoto.base.SmartViewModel
import com.brivaza.idphoto.bean.Rest
import com.brivaza.idphoto.bean.UpdateBean
import com.brivaza.idphoto.model.UpdateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateViewmodel : SmartViewModel() {

    val updateResult = MutableLiveData<Rest<UpdateBean>>()
    private val updateModel = UpdateModel()

    fun checkUpdate() {
        viewModelScope.launch {
            // The model call runs on the IO dispatcher, and the assignment afterwards happens back
            // on viewModelScope's main-thread context, which setting value requires.
            val result = withContext(Dispatchers.IO) {
                updateModel.checkUpdate()
            }
            updateResult.value = result
        }
    }


}
