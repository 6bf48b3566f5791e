/*
 * Loads, deletes and inserts record entries through a repository on the IO dispatcher and
 * publishes the results in LiveData. Load and delete wrap their work between showLoading and
 * stateComplete, while insert only reports a success flag.
 */
package com.brivaza.idphoto.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.RecordRepository
import com.brivaza.idphoto.bean.RecordBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordViewmodel : LoadingVm() {

    private val repository = RecordRepository()

    val records = MutableLiveData<List<RecordBean>>()
    val deletedRecords = MutableLiveData<List<RecordBean>>()
    val insertSuccess = MutableLiveData<Boolean>()

    fun deleteRecord(recordBeans : List<RecordBean>){
        viewModelScope.launch {
            showLoading()
            withContext(Dispatchers.IO){
                // Waits a fixed second before the delete runs, which holds the loading state for
                // at least that long.
                delay(1000)
                repository.deleteRecords(recordBeans)
            }
            stateComplete()
            // Publishes the list that was passed in, not anything the repository returns, and only
            // after loading has ended.
            deletedRecords.value = recordBeans
        }
    }

    fun loadRecords() {
        viewModelScope.launch {
            showLoading()
            val list = withContext(Dispatchers.IO){
                // Same kind of fixed pause, half a second here, before the records are read.
                delay(500)
                repository.getRecords()
            }
            stateComplete()
            records.value = list
        }
    }

    fun insertRecord(recordBean : RecordBean){
        viewModelScope.launch {
          val res = withContext(Dispatchers.IO){
                repository.insertRecord(recordBean)
            }
            // A result above zero counts as success; 0 or a negative value posts false.
            insertSuccess.value = res > 0
        }
    }
}
