/*
 * Shows saved records in a list, switching between a content layout and an empty layout, and lets
 * the user delete every record or only the selected ones. initView wires the buttons and shifts
 * the title bar down, and loadData registers the view-model observers and then asks for records.
 * Records, loading state and deletion results all arrive through observers tied to the view
 * lifecycle. A deletion result is applied by removing the beans from the adapter's own list in
 * place, not by reloading.
 */
package com.brivaza.idphoto.ui.fragments.home

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseFragment
import com.brivaza.idphoto.bean.RecordBean
import com.brivaza.idphoto.ui.adapters.AlbumAdapter
import com.brivaza.idphoto.utils.LinearDecoration
import com.brivaza.idphoto.viewModel.LoadState
import com.brivaza.idphoto.viewModel.RecordViewmodel
import density.DensityUtils
import app.dialog.LoadingDialog
import kotlinx.android.synthetic.main.fragment_album.*

class AlbumFragment : BaseFragment() {
    // Null until the first non-empty records list arrives for the current view, and reset in
    // onDestroyView.
    private var adapter: AlbumAdapter? = null
    // Replaced by a new dialog each time loading starts, so dismissal only reaches the latest one.
    private var loadingDialog: LoadingDialog? = null

    private val viewModel by viewModels<RecordViewmodel>()

    override fun getLayoutId(): Int
        = R.layout.fragment_album

    override fun shouldRefresh(): Boolean {
        return true
    }

    override fun initView(view: View) {
        // The button's own selected flag holds the current mode, so each tap flips it.
        iv_select.setOnClickListener { v: View ->
            setSelectMode(!v.isSelected)
        }
        iv_delete_all.setOnClickListener { v: View ->
            adapter?.let {
                // Passes a new list holding the adapter's beans, not the list the deletedRecords
                // observer later edits. Nothing is sent while the adapter is null.
                viewModel.deleteRecord(ArrayList<RecordBean>().apply {
                    addAll(it.getRecords())
                })
            }
        }
        iv_delete_selected.setOnClickListener { v: View ->
            adapter?.let { adapter ->
                val records = adapter.getRecords().filter {
                    // If nothing is selected an empty list is sent, and the deletedRecords
                    // observer ignores an empty result.
                    it.selected
                }
                viewModel.deleteRecord(ArrayList<RecordBean>().apply {
                    addAll(records)
                })
            }
        }

        // Push the title bar below the status bar, plus a 10dp gap
        val titleLayout: RelativeLayout = title_fragment_album
        val statusBarHeight = DensityUtils.getStatusBarHeight(requireContext())
        // Converted from dp so it can be added to the status bar height in the same units.
        val additionalMargin = DensityUtils.dp2px(requireContext(), 10)
        val topMargin = statusBarHeight + additionalMargin
        // The cast throws if the parent layout does not use margin params. Reassigning the params
        // applies the new margin.
        val layoutParams = titleLayout.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = topMargin
        titleLayout.layoutParams = layoutParams
    }

    override fun loadData() {
        observeViewModel()
        // Observers are registered before the load request.
        viewModel.loadRecords()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view gets its own adapter
        adapter = null
    }

    override fun refreshData() {
        super.refreshData()
        // 刷新数据
        viewModel.loadRecords()
    }

    private fun setSelectMode(selectMode: Boolean) {
        if (selectMode) {
            iv_select.setSelected(true)
            rl_select_bar.visibility = View.VISIBLE
            adapter?.setSelectionMode(true)
        } else {
            iv_select.setSelected(false)
            rl_select_bar.visibility = View.GONE
            adapter?.setSelectionMode(false)
        }
    }

    private fun observeViewModel() {
        viewModel.records.observe(viewLifecycleOwner) { records ->
            if (records == null || records.isEmpty()) {
                ll_album_content.visibility = View.GONE
                cl_album_empty.visibility = View.VISIBLE
            } else {
                ll_album_content.visibility = View.VISIBLE
                cl_album_empty.visibility = View.GONE

                if (adapter == null) {
                    // The adapter is built on the first non-empty list of each view; later lists
                    // replace adapter.records. Either way the list must be an ArrayList at
                    // runtime, or the cast throws.
                    adapter = AlbumAdapter(requireContext(), records as ArrayList<RecordBean>)

                    // update ui
                    rv_album.layoutManager = LinearLayoutManager(activity);
                    rv_album.adapter = adapter
                    rv_album.addItemDecoration(
                        LinearDecoration(
                            requireContext(),
                            11
                        )
                    )
                } else {
                    adapter?.setRecords(records as ArrayList<RecordBean>)
                }
            }
        }

        // Every state update either opens a new dialog or dismisses the current one.
        viewModel.state.observe(viewLifecycleOwner) { loadState: LoadState ->
            if (loadState.loading) {
                showLoadingDialog()
            } else {
                dismissLoadingDialog()
            }
        }

        viewModel.deletedRecords.observe(viewLifecycleOwner) { deleted ->
            if (deleted.isEmpty()) {
                // Leaves select mode on when nothing was deleted.
                return@observe
            }
            adapter?.let { adapter ->
                val records = adapter.getRecords()
                // An already empty list only switches to the empty layout.
                if (records == null || records.isEmpty()) {
                    ll_album_content.visibility = View.GONE
                    cl_album_empty.visibility = View.VISIBLE
                } else {
                    // Removes by equality and skips beans not in the list. Example: with 3 records
                    // and 2 of them deleted, 1 remains and the content stays visible. With all 3
                    // deleted, the empty layout is shown.
                    for (bean in deleted) {
                        if (records.contains(bean)) {
                            records.remove(bean)
                        }
                    }
                    // Redraws the whole list and then leaves select mode.
                    adapter.notifyDataSetChanged()
                    setSelectMode(false)
                    if (records.isEmpty()) {
                        ll_album_content.visibility = View.GONE
                        cl_album_empty.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun showLoadingDialog() {
        loadingDialog = LoadingDialog(requireActivity())
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        // Does nothing before the first dialog exists or when it is already hidden.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }
}
