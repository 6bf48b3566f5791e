/*
 * Keeps one observable daily free-count bean up to date. Each public method runs a single
 * DailyFreeProvider query on the IO dispatcher inside BaseViewModel's launch, then writes the
 * result to dailyFree after withContext returns. removeFreeCount also toggles removing around its
 * query.
 */
package com.brivaza.idphoto.viewModel

import androidx.lifecycle.MutableLiveData
import app.data.DailyFreeProvider
import com.brivaza.idphoto.base.BaseViewModel
import com.brivaza.idphoto.bean.DailyFreeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConfirmViewModel : BaseViewModel() {

    private val repository = DailyFreeProvider()

    val dailyFree = MutableLiveData<DailyFreeBean>()
    val removing = MutableLiveData<Boolean>()

    /**
     * count is passed straight to the repository, and the whole returned bean replaces dailyFree
     * rather than being merged with it.
     */
    fun addFreeCount(count: Int) {
        launch({
            val result = withContext(Dispatchers.IO) {
                repository.getDailyFreeFor(count)
            }
            dailyFree.value = result
        })
    }

    fun getFreeCount() {
        launch({
            val result = withContext(Dispatchers.IO) {
                repository.getDailyFreeToday()
            }
            dailyFree.value = result
        })
    }

    fun removeFreeCount() {
        launch({
            // Flags the removal as in progress until the repository call returns
            removing.value = true
            val result = withContext(Dispatchers.IO) {
                repository.getDailyFreeLeft()
            }
            // The flag is cleared before dailyFree is set, so observers see removing false when
            // the new bean arrives.
            removing.value = false
            dailyFree.value = result
        })
    }
}
