/*
 * Holds one flag, starting false, that AlipayWebActivity raises to open its confirm dialog.
 */
package com.brivaza.idphoto.ui.activities

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AlipayWebVM: ViewModel() {
    val showLoading = MutableLiveData(false)
}
