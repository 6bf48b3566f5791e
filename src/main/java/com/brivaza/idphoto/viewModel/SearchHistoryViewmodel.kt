/*
 * Loads, saves and deletes search records through the repository on the IO dispatcher, then posts
 * the outcome to LiveData from viewModelScope on the main thread. getAllRecord replaces the whole
 * list in records. saveRecord and deleteRecord each post one SearchHistoryOperete to operation, so
 * an observer can patch its list one item at a time.
 */
package com.brivaza.idphoto.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.SearchRecordRepository
import com.brivaza.idphoto.base.BaseViewModel
import com.brivaza.idphoto.bean.SearchRecordBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchHistoryViewmodel:BaseViewModel(){
    private val repository = SearchRecordRepository()

    val records = MutableLiveData<List<SearchRecordBean>>()
    val operation = MutableLiveData<SearchHistoryOperete>()

    fun getAllRecord(){
        viewModelScope.launch {
            val all = withContext(Dispatchers.IO) { repository.getAll() }
            records.value = all
        }
    }

    fun saveRecord(searchRecordBean: SearchRecordBean){
        viewModelScope.launch {
            withContext(Dispatchers.IO){ repository.save(searchRecordBean) }
            // Posted only after the save returns. position keeps its default of 0 because a save
            // has no row index.
            operation.value = SearchHistoryOperete(type = 1, recordBean = searchRecordBean)
        }
    }

    fun deleteRecord(searchRecordBean: SearchRecordBean,position:Int){
        viewModelScope.launch {
            withContext(Dispatchers.IO){ repository.delete(searchRecordBean) }
            // The caller's position goes out unchanged with the event, so an observer can remove
            // that row. It is not checked against records.
            operation.value = SearchHistoryOperete(type = 0,position = position,recordBean = searchRecordBean)
        }
    }

    // type: 1 = saved, 0 = deleted
    data class SearchHistoryOperete(val type:Int,var position:Int = 0,val recordBean:SearchRecordBean)

}
