/*
 * Shows a list of ID-photo sizes from SizeViewModel and lets the user narrow it with an in-order
 * character match on each title. A tap then either opens the size detail screen or crops a
 * previously picked image to that size's aspect ratio. The launch type picks the branch: type 2
 * starts pre-filtered by a keyword from the intent, type 1 routes a tap through selectSize,
 * startCrop and onActivityResult to ConfirmActivity, and any other value opens the detail screen.
 * The full list is kept in sizeList, so the search box, the search button and the editor action
 * can swap the adapter's items and restore them later.
 */
package com.brivaza.idphoto.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import app.common.showToast
import app.image.StorageUtils

import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.bean.SearchRecordBean
import com.brivaza.idphoto.bean.SizeBean
import com.brivaza.idphoto.ui.adapters.SizeAdapter
import com.brivaza.idphoto.utils.LinearDecoration
import com.brivaza.idphoto.viewModel.SearchHistoryViewmodel
import com.brivaza.idphoto.viewModel.SizeViewModel
import com.luck.picture.lib.entity.LocalMedia
import com.yalantis.ucrop.UCrop

import java.io.File

import kotlinx.android.synthetic.main.activity_size.*

import app.common.ToastHelper as ToastUtil

class SizeActivity : BaseActivty(), View.OnClickListener {

    /**
     * Launch mode read from the intent: 1 crops the picked image to a tapped size, 2 opens the
     * list pre-filtered by keyword, and any other value opens the detail screen on tap.
     */
    private var type = 0
    private var keyword: String? = null
    /**
     * The unfiltered list from the last non-empty load; every filter runs against it, so clearing
     * the search box can bring back every item.
     */
    private var sizeList: List<SizeBean>? = null
    private var adapter: SizeAdapter? = null
    /**
     * Set only in crop mode when a size is tapped; onActivityResult returns without opening the
     * confirm screen while it is still null.
     */
    private var selectedSize: SizeBean? = null

    private val sizeViewModel by viewModels<SizeViewModel>()
    private val searchHistoryViewModel by viewModels<SearchHistoryViewmodel>()

    companion object Launcher {
        // Each extra is read back under the same key: "type" in initData, "keyword" only when type
        // is 2, and "localMedia" only in selectSize.
        fun startActivity(context: Context, type: Int = 0, media: LocalMedia? = null, keyword: String? = null) {
            val intent = Intent(context, SizeActivity::class.java)
            intent.putExtra("localMedia", media)
            intent.putExtra("type", type)
            intent.putExtra("keyword", keyword)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        type = intent.getIntExtra("type", 0)
        // Must run before the size list arrives, because buildAdapter reads keyword to decide
        // whether the first list shown is filtered.
        restoreKeyword()
        loadSizeList()
    }
    private fun restoreKeyword() {
        if (type == 2) {
            keyword = intent.getStringExtra("keyword")
            et_search.setText(keyword)
        }
    }

    private fun loadSizeList() {
        sizeViewModel.result.observe(this, Observer { rest ->
            if (!rest.isSuccess) {
                rest.msg?.showToast()
                return@Observer
            }
            // A successful result with a null list stops here, and an empty list falls through the
            // when, so the RecyclerView gets no adapter in either case.
            val sizeList = rest.data?.list ?: return@Observer
            when {
                sizeList.isNotEmpty() -> {
                    this.sizeList = sizeList
                    val adapter = buildAdapter(sizeList)
                    this.adapter = adapter
                    adapter.sizeSelectListener = object : SizeAdapter.OnSizeSelectListener {
                        override fun onSizeSelected(sizeBean: SizeBean) {
                            when {
                                type != 1 -> {
                                    SizeDetailActivity.startActivity(getActivity(), sizeBean)
                                }
                                else -> {
                                    selectedSize = sizeBean
                                    selectSize(sizeBean)
                                }
                            }
                        }
                    }
                    // The layout manager, decoration and adapter are attached here, after data
                    // arrives, rather than in initView.
                    rv_size.layoutManager = LinearLayoutManager(getActivity())
                    val decoration = LinearDecoration(this@SizeActivity, 10)
                    rv_size.addItemDecoration(decoration)
                    rv_size.adapter = adapter
                }
            }
        })
        sizeViewModel.loadSizes(0, 200)
    }

    /**
     * Outside search mode, or with no keyword, the adapter shows the full list. In search mode
     * with a keyword, it shows the filtered list plus a "more" entry. Clicking that entry saves
     * the current search text to history and opens a new SizeActivity with the default type 0.
     */
    private fun buildAdapter(sizeList: List<SizeBean>): SizeAdapter {
        if (type != 2) {
            return SizeAdapter(getActivity(), sizeList)
        }
        val keyword = this.keyword
        if (keyword.isNullOrEmpty()) {
            return SizeAdapter(getActivity(), sizeList)
        }
        // filterSizes returns null only when sizeList is null, and the observer assigns sizeList
        // before calling this, so the !! holds on this path.
        return SizeAdapter(getActivity(), filterSizes(keyword)!!).apply {
            showMore = true
            moreClickListener = object : SizeAdapter.OnMoreClickListener {
                override fun onClick() {
                    val keyword = et_search.text.toString()
                    if (TextUtils.isEmpty(keyword)) {
                        "".showToast()
                        return
                    }
                    SizeActivity.startActivity(getActivity())
                    searchHistoryViewModel.saveRecord(SearchRecordBean(keyword))
                }
            }
        }
    }

    override fun initView() {
        iv_back.setOnClickListener(this)
        tv_search.setOnClickListener(this)

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only emptying the field changes the list, which resets it to the full cached
                // list; typing does not filter live, since filtering waits for the editor action
                // or the search button.
                if (sizeList != null && adapter != null && TextUtils.isEmpty(s.toString())) {
                    adapter!!.sizes = sizeList!!
                }
            }
        })
        // Filters on an unspecified or send IME action, or on any key event whose code is Enter;
        // returning true consumes the action, and false leaves it to the default handling.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                event != null && KeyEvent.KEYCODE_ENTER == event.keyCode
            ) {
                val keyword = v.text.toString()
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.show(getActivity(), "")
                    return@setOnEditorActionListener false
                }
                // Null here means no list has loaded yet, so the action is not consumed.
                val sizes = filterSizes(keyword) ?: return@setOnEditorActionListener false
                adapter?.sizes = sizes
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun selectSize(
        size: SizeBean
    ) {
        // The image to crop comes only from the launching intent; without it the crop never
        // starts.
        val localMedia = intent.getParcelableExtra<LocalMedia>("localMedia")
        if (localMedia == null) {
            ToastUtil.show(getActivity(), "")
            return
        }
        startCrop(size, localMedia)
    }

    fun startCrop(
        sizeBean: SizeBean,
        localMedia: LocalMedia
    ) {
        // From Android Q on, the stored path is parsed as a URI string; on earlier versions it is
        // treated as a file path and wrapped in a file URI.
        val srcUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri.parse(localMedia.path)
        } else {
            Uri.fromFile(File(localMedia.path))
        }
        // A millisecond timestamp names the file, so each crop gets its own file in the "clip"
        // directory.
        val clipPath = StorageUtils.getDirPath(getActivity(), "clip") + "/" + System.currentTimeMillis() + ".jpg"
        val destinationUri = Uri.fromFile(File(clipPath))
        // The crop frame follows the size's pixel ratio, for example 295 by 413 px gives 295:413,
        // and the output is capped at 3000 px per side. The result comes back through
        // onActivityResult under UCrop.REQUEST_CROP.
        UCrop.of(srcUri, destinationUri)
            .withAspectRatio(sizeBean.widthPx.toFloat(), sizeBean.heightPx.toFloat())
            .withMaxResultSize(3000, 3000)
            .start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data, or for other requests, are ignored; a failed or cancelled crop
        // only prints UCrop's error when one is present.
        if (data == null) return
        if (requestCode != UCrop.REQUEST_CROP) return
        if (resultCode != Activity.RESULT_OK) {
            val error = UCrop.getError(data)
            error?.printStackTrace()
            return
        }
        val resultUri = UCrop.getOutput(data)
        val path = resultUri?.path
        if (path == null) {
            ToastUtil.show(getActivity(), "")
            return
        }
        // selectedSize was set by the tap that started the crop; if it is missing, the crop result
        // is dropped silently.
        ConfirmActivity.Launcher.startActivity(getActivity(), path, selectedSize ?: return)
    }

    override fun isLightStatusBar(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_size
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_search -> {
                val keyword = et_search.text.toString()
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.show(getActivity(), "")
                    return
                }
                val sizes = filterSizes(keyword) ?: return
                adapter?.sizes = sizes
            }
        }
    }

    /**
     * Gives null when no list has loaded yet; otherwise it gives a new read-only copy of the
     * matches.
     */
    private fun filterSizes(keyword: String) = sizeList?.let { filterByKeyword(keyword, it) }?.toList()

    /**
     * Builds one regex from the key: each character is escaped and joined with ".*", with ".*" at
     * both ends. Because matches must cover the whole title, the key "1c" matches "1 inch", since
     * '1' comes before 'c', but does not match a title where 'c' comes first. Titles are kept in
     * their original order.
     */
    fun filterByKeyword(key: String, list: List<SizeBean>): List<SizeBean> {
        // Fuzzy match: the key's characters must appear in the title in the same order
        val regex = key.toCharArray()
            .joinToString(separator = ".*", prefix = ".*", postfix = ".*") { Regex.escape(it.toString()) }
            .toRegex()
        val result = mutableListOf<SizeBean>()
        list.forEach {
            when {
                it.title.matches(regex) -> {
                    result.add(it)
                }
            }
        }
        return result
    }
}
