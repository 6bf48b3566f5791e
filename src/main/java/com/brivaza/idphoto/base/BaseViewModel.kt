/*
 * launch runs prepare and then block in viewModelScope, passes any Exception to error and prints
 * it, and calls complete in every case, even after a failure or cancellation.
 */
package com.brivaza.idphoto.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    fun launch(
        block: suspend () -> Unit,
        error: suspend (Throwable) -> Unit = {},
        prepare: suspend () -> Unit = {},
        complete: () -> Unit = {}
    ) {
        viewModelScope.launch {
            try {
                prepare()
                block()
            } catch (e: Exception) {
                error(e)
                e.printStackTrace()
            } finally {
                complete()
            }
        }
    }
}
