/*
 * Loads paged order records and exposes them as LiveData. Each call first moves the local page, by
 * refresh or next, and then fetches that page on the IO dispatcher. On success it adopts the
 * server's page and either replaces or appends to the list.
 */
package com.brivaza.idphoto.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.OrderStatusBean
import com.brivaza.idphoto.bean.Page
import com.brivaza.idphoto.model.OrderRecordModel
import app.common.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderRecordVM: LoadingVm() {

    //订单记录列表
    val records = MutableLiveData<List<OrderStatusBean>>()

    //是否还有更多数据
    val hasMoreData = MutableLiveData<Boolean>()

    //页数信息
    private var page = Page()

    //订单记录数据模型
    private val model = OrderRecordModel()

    fun loadRecords(isLoadMore: Boolean) {
        // The page changes before the request so that getOrderList receives the new current and
        // size.
        page = if (isLoadMore) {
            page.next()
        } else {
            page.refresh()
        }
        viewModelScope.launch {
            showLoading()
            val pageDataRest = withContext(Dispatchers.IO) {
                model.getOrderList(page.current, page.size)
            }
            setStateComplete()
            if (pageDataRest.isSuccess()) {
                val pageData = pageDataRest.data
                // A success without data leaves the list unchanged and the page advanced.
                if (pageData == null) {
                    AppUtils.showToast(BaseApplication.context, pageDataRest.msg ?: "")
                    return@launch
                }
                page = pageData.page
                if (!isLoadMore) {
                    // Clearing the list here makes a refresh replace it instead of appending to
                    // it.
                    records.value = null
                }
                val currentRecords = records.value ?: emptyList()
                if (!page.hasMore()) { //没有更多，不再触发加载更多
                    hasMoreData.value = false
                }
                // A new list is published each time; for example, 20 held records plus 10 fetched
                // gives 30.
                val newList = currentRecords.toMutableList().apply {
                    addAll(pageData.records)
                }
                records.value = newList
            } else {
                // Only a failed load-more passes the page through last().
                if (isLoadMore) page = page.last()
                AppUtils.showToast(BaseApplication.context, pageDataRest.msg ?: "")
            }
        }
    }
}
