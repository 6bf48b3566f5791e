/*
 * Gives one page of size data, from a JSON copy cached in preferences while it is under three days
 * old, otherwise from SizeMode over the network. loadSizes picks the path, loadFromCache checks
 * the age and the parse, and requestNetData fetches on IO. A successful fetch stores both the JSON
 * and a timestamp under keys from pageKey. Observers get every result, cached or fetched, as a
 * Rest in result.
 */
package com.brivaza.idphoto.viewModel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.JsonUtils
import app.common.PrefKeys
import app.image.PrefsHelper
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.base.BaseViewModel
import com.brivaza.idphoto.bean.Rest
import com.brivaza.idphoto.bean.SizeWrapperBean
import com.brivaza.idphoto.model.SizeMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SizeViewModel:BaseViewModel(){
    private val sizeMode = SizeMode()

    val result = MutableLiveData<Rest<SizeWrapperBean>>()

    // Each page is cached under its own pageNum and pageSize.
    private fun pageKey(key: String, pageNum: Int, pageSize: Int) = key + pageNum + "_" + pageSize

    fun loadSizes(pageNum:Int,pageSize: Int){
        // With pageNum 2 and pageSize 20 this reads the key sizeCacheInfo followed by "2_20". A
        // missing entry falls back to "", so it goes to the network.
        val sizesInfo = PrefsHelper.getString2(BaseApplication.getContext(), pageKey(PrefKeys.sizeCacheInfo, pageNum, pageSize), "")
        if(TextUtils.isEmpty(sizesInfo)){
            requestNetData(pageNum,pageSize)
        }else{
            loadFromCache(pageNum,pageSize, sizesInfo)
        }
    }

    fun loadFromCache(pageNum:Int,pageSize: Int,sizesInfo:String){
        // A missing timestamp reads as 0L, so the age check treats that page as expired and
        // fetches it again.
        val cacheTime = PrefsHelper.getLong(BaseApplication.getContext(), pageKey(PrefKeys.sizeCacheTime, pageNum, pageSize), 0L)
        // the cached size list is refreshed after three days
        if((System.currentTimeMillis() - cacheTime) > 3 * 24 * 60 * 60 * 1000){
            requestNetData(pageNum,pageSize)
        }else{
            val wrapperBean = JsonUtils.fromJson(sizesInfo, SizeWrapperBean::class.java)
            // A parse that gives null, or a bean with no list, counts as a cache miss. The fetch
            // then overwrites that entry.
            if(wrapperBean != null && wrapperBean.list != null){
                result.value = Rest.success(wrapperBean)
            }else{
                requestNetData(pageNum,pageSize)
            }
        }
    }

    fun requestNetData(pageNum:Int,pageSize: Int){
        viewModelScope.launch {
            val sizeWrapperBeanRest = withContext(Dispatchers.IO) { sizeMode.getSizeList(pageNum,pageSize) }
            // Both failure paths post a message and return before the cache writes, so an older
            // cached page for these keys is kept.
            if(!sizeWrapperBeanRest.isSuccess){
                result.value = Rest.fail("数据加载失败")
                return@launch
            }

            val sizeWrapperBean = sizeWrapperBeanRest.data
            if(sizeWrapperBean == null){
                result.value = Rest.fail("数据异常")
                return@launch
            }

            // The JSON and its time share one page key, so loadFromCache checks the age of the
            // same data it parses.
            PrefsHelper.putString(BaseApplication.getContext(),pageKey(PrefKeys.sizeCacheInfo, pageNum, pageSize),JsonUtils.toJson(sizeWrapperBean))
            PrefsHelper.putLong(BaseApplication.getContext(),pageKey(PrefKeys.sizeCacheTime, pageNum, pageSize),System.currentTimeMillis())
            result.value = Rest.success(sizeWrapperBean)
        }
    }
}
