/*
 * Runs the search screen: a fixed row of keyword tags, a stored search-history list and, when ads
 * are enabled, a feed ad. loadData sets up all three. Tapping a tag or a history entry saves the
 * keyword through the history view model, then opens SizeActivity with mode 2 and that keyword.
 * The view model sends whole record lists on records and single insert or remove steps on
 * operation. The fragment builds the list adapter when the first non-empty list arrives, and after
 * that only replaces its records.
 */
package com.brivaza.idphoto.ui.fragments.home

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivaza.adbase.feed.FeedVm
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseFragment
import com.brivaza.idphoto.bean.SearchRecordBean
import com.brivaza.idphoto.ui.activities.SizeActivity
import com.brivaza.idphoto.ui.adapters.SearchHistoryAdapter
import com.brivaza.idphoto.viewModel.SearchHistoryViewmodel
import com.luck.picture.lib.tools.ScreenUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import feedad.AdContainerListener
import feedad.AdRequest
import density.DensityUtils
import config.AdConfig

class SearchFragment : BaseFragment() , View.OnClickListener {
    /**
     * Stays null until the first non-empty records list arrives, so any earlier operation events
     * are dropped by the safe calls.
     */
    private var adapter: SearchHistoryAdapter? = null
    private val historyViewModel by viewModels<SearchHistoryViewmodel>()
    private val feedVm by viewModels<FeedVm>()

    override fun getLayoutId(): Int {
        return R.layout.search_fragment
    }
    override fun loadData() {
        initTagFlow()
        initHistory()
        loadSearchAd()
    }

    override fun initView(view: View) {
        requireView().findViewById<ImageView>(R.id.iv_clear_history).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            SizeActivity.startActivity(requireContext())
        }
        applyTitleTopMargin(requireView().findViewById<TextView>(R.id.tv_fragment_search_title), 23)
    }

    override fun refreshData() {
        super.refreshData()
        historyViewModel.getAllRecord()
    }
    override fun shouldRefresh(): Boolean {
        return true
    }
    /**
     * The selected state of the clear icon is the only record of edit mode: each tap flips it and
     * copies the new value into adapter.editing.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.iv_clear_history) {
            if (requireView().findViewById<ImageView>(R.id.iv_clear_history).isSelected) {
                requireView().findViewById<ImageView>(R.id.iv_clear_history).isSelected = false
                adapter?.editing = false
            } else {
                requireView().findViewById<ImageView>(R.id.iv_clear_history).isSelected = true
                adapter?.editing = true
            }
        }
    }

    private fun initHistory() {
        historyViewModel.operation.observe(this, object : Observer<SearchHistoryViewmodel.SearchHistoryOperete> {
            override fun onChanged(operation: SearchHistoryViewmodel.SearchHistoryOperete?) {
                operation?: return
                // Type 0 removes the record at the position and type 1 inserts it there; any other
                // type is ignored.
                when(operation.type) {
                    0 -> {
                        adapter?.removeRecord(operation.position, operation.recordBean)
                    }
                    1 -> {
                        adapter?.addRecord(operation.position, operation.recordBean)
                    }
                }
            }
        })

        historyViewModel.records.observe(this, object : androidx.lifecycle.Observer<List<SearchRecordBean>> {
            override fun onChanged(records: List<SearchRecordBean>?) {
                // A null or empty list returns early, so the RecyclerView is not set up until at
                // least one record exists, and an empty list never replaces the adapter's current
                // records.
                if (records == null || records.size == 0) {
                    return
                }
                if (adapter == null) {
                    // The cast requires the emitted list to be a mutable list at runtime, or it
                    // throws ClassCastException.
                    adapter = SearchHistoryAdapter(requireContext(), records as MutableList<SearchRecordBean>)
                    requireView().findViewById<RecyclerView>(R.id.rv_search_history).layoutManager = LinearLayoutManager(requireContext())
                    requireView().findViewById<RecyclerView>(R.id.rv_search_history).addItemDecoration(
                        DividerItemDecoration(
                            requireContext(),
                            DividerItemDecoration.VERTICAL
                        )
                    )
                    requireView().findViewById<RecyclerView>(R.id.rv_search_history).adapter = adapter
                    adapter?.listener = object : SearchHistoryAdapter.OnHistoryActionListener {
                        override fun onSearch(keyword: String) {
                            saveAndSearch(keyword)
                        }

                        override fun delete(position: Int) {
                            // Looks the record up by position in the adapter's current list and
                            // sends both the record and its position to the view model.
                            historyViewModel.deleteRecord(adapter!!.searchRecords[position], position)
                        }
                    }
                } else {
                    adapter?.searchRecords = records as MutableList<SearchRecordBean>
                }
            }
        })
        // Called after both observers are registered, so the first result reaches them.
        historyViewModel.getAllRecord()
    }

    private fun initTagFlow() {
        // When isNeedLoad returns false, the tags and their click listener are not set up.
        if (!isNeedLoad()) return
        val tags = mutableListOf("居民身份证", "四级", "六级","驾照", "结婚证", "离婚证")
        requireView().findViewById<TagFlowLayout>(R.id.tfl).adapter = KeywordTagAdapter(tags, this)
        requireView().findViewById<TagFlowLayout>(R.id.tfl).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // The position indexes the same tags list the adapter was built from, so the
                // tapped label is the keyword that is searched.
                saveAndSearch(tags[position])
                return true
            }
        })
    }

    private class KeywordTagAdapter(items: List<String>,private val fragment: SearchFragment): TagAdapter<String>(items) {
        override fun getView(parent: FlowLayout?, position: Int, item: String?): View {
            // The tag layout is inflated with tfl as its parent only for layout params, without
            // attaching it (false), because TagFlowLayout adds the returned view itself.
            val view = fragment.layoutInflater.inflate(R.layout.history_search_tag_layout, fragment.requireView().findViewById<TagFlowLayout>(
                R.id.tfl
            ), false) as TextView
            view.text = item
            return view
        }

    }

    private fun saveAndSearch(keyword: String) {
        // The keyword is saved before SizeActivity is opened.
        historyViewModel.saveRecord(SearchRecordBean(keyword))
        SizeActivity.startActivity(requireContext(), 2, keyword = keyword)
    }

    private fun applyTitleTopMargin(target: View, marginDp: Int) {
        // The margin is the status bar height plus marginDp in pixels. For example, a 63 px status
        // bar and 23 dp at density 2.625 (about 60 px) give about 123 px.
        val topMargin = DensityUtils.statusBarHeight(requireContext()) + DensityUtils.dip2px(requireContext(), marginDp)
        // The cast assumes the parent gives margin layout params. The params are assigned back so
        // the new margin is applied.
        val params = target.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = topMargin
        target.layoutParams = params
    }

    private fun loadSearchAd() {
        // With ads disabled, the ad frame keeps whatever visibility its layout gives it.
        if (!AdConfig.isAdEnabled()) return
        activity?.let { hostActivity ->
            requireView().findViewById<FrameLayout>(R.id.frame_fragment_search_ad).visibility = View.VISIBLE
            requireActivity().let {
                // The ad width is the screen width less 40 dp. For example, 1080 px at density 3
                // gives 1080 − 120 = 960 px.
                val feedWidth = ScreenUtils.getScreenWidth(requireContext()).toFloat() - ScreenUtils.dip2px(requireContext(), 40f)
                feedVm.loadAd(
                    activity = it,
                    req = AdRequest("YOUR_FEED_AD_SLOT_ID", feedWidth))
                    .observe(this, AdContainerListener(hostActivity, requireView().findViewById<FrameLayout>(R.id.frame_fragment_search_ad)))
            }
        }
    }
}
