/*
 * A base ViewModel that runs suspend work in viewModelScope with optional prepare, error and
 * completion hooks, and exposes a load-state stream for observers.
 */
package com.brivaza.idphoto.base

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

open class SmartViewModel:ViewModel() {
     val loadingStatus =MediatorLiveData<LoadState>()

    // Runs prepare and block; on an Exception calls error, then complete always runs.
    fun launch(
        block: suspend () -> Unit,
        error: suspend (Throwable) -> Unit = {},
        prepare: suspend () -> Unit = {},
        complete: () -> Unit = {}
    ) {
        // The coroutine is cancelled along with the ViewModel, and since CancellationException is
        // an Exception, cancellation also reaches error.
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
