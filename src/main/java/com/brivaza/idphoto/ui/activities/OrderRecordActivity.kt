/*
 * Lists the user's orders in the a1 RecyclerView inside the k1 SmartRefreshLayout. Pull-to-refresh
 * calls loadRecords(false), and load-more calls loadRecords(true). Each emission of the records
 * LiveData carries a whole list. The adapter is created on the first non-empty list and has its
 * list replaced after that. hasMoreData turns load-more on or off, and tapping an order opens
 * OrderDetailActivity.
 */
package com.brivaza.idphoto.ui.activities

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.ui.adapters.OrderRecordAdapter
import com.brivaza.idphoto.utils.LinearDecoration
import com.brivaza.idphoto.viewModel.OrderRecordVM
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class OrderRecordActivity : BaseActivty() {
    override fun getLayoutId(): Int {
       return R.layout.activity_order_record
    }

    private val viewModel by viewModels<OrderRecordVM>()

    private var adapter: OrderRecordAdapter? = null

    override fun initView() {
        findViewById<TextView>(R.id.y2).text = "订单列表"
    }

    override fun initData() {
        findViewById<SmartRefreshLayout>(R.id.k1).setOnRefreshListener {
            // hasMoreData is set back to true before reloading, so load-more is enabled again
            // through the observer at the end of initData.
            viewModel.hasMoreData.value = true
            viewModel.loadRecords(false)
        }

        findViewById<SmartRefreshLayout>(R.id.k1).setOnLoadMoreListener {
            viewModel.loadRecords(true)
        }

        // Loading starts before the observer is registered. LiveData delivers its latest value
        // when observed, so an early result is not lost.
        viewModel.loadRecords(false)
        viewModel.records.observe(this) {
            // Both spinners are stopped on every emission, including null or empty lists, so
            // neither keeps spinning after such a result.
            if (findViewById<SmartRefreshLayout>(R.id.k1).isRefreshing) {
                findViewById<SmartRefreshLayout>(R.id.k1).finishRefresh()
            }
            if (findViewById<SmartRefreshLayout>(R.id.k1).isLoading) {
                findViewById<SmartRefreshLayout>(R.id.k1).finishLoadMore()
            }
            // A null or empty list returns here, so the adapter keeps its previous rows and an
            // empty result never clears the list.
            if (it == null || it.size == 0) {
                return@observe
            }
            if (adapter == null) {
                // The adapter gets its own mutable copy rather than the LiveData value itself.
                val copy = it.toMutableList()
                adapter = OrderRecordAdapter(activity, copy)
                findViewById<RecyclerView>(R.id.a1).layoutManager = LinearLayoutManager(activity)
                findViewById<RecyclerView>(R.id.a1).adapter = adapter
                // The decoration is added only in this first-time branch, so item spacing is not
                // stacked on later updates.
                findViewById<RecyclerView>(R.id.a1).addItemDecoration(LinearDecoration(activity, 10))
                adapter?.setOnOrderClickListener {
                    // Here it is the clicked order, not the list, and it is passed through the
                    // intent extra that OrderDetailActivity reads.
                    OrderDetailActivity.start(this, it)
                }
            }else {
                val copy = it.toMutableList()
                // Later emissions replace the adapter's whole list and redraw every row.
                adapter?.setOrderList(copy)
                adapter?.notifyDataSetChanged()
            }
            
        }

        viewModel.hasMoreData.observe(this) {
            // Load-more follows hasMoreData, so a false value stops further load-more requests
            // until a refresh sets it true.
            findViewById<SmartRefreshLayout>(R.id.k1).setEnableLoadMore(it)
        }



    }
}
