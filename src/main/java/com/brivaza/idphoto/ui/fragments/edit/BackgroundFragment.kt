/*
 * Builds a horizontal list of colour swatches from the sizeBean argument. Each tapped colour is
 * passed on to the ColorChangeCallback that the host sets.
 */
package com.brivaza.idphoto.ui.fragments.edit

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseFragment
import com.brivaza.idphoto.bean.SizeBean
import com.brivaza.idphoto.bean.getBackColorBeans
import com.brivaza.idphoto.ui.adapters.BackColorAdapter

/**
 * Background colour swatches for the size in argument "sizeBean": its own colour, or the presets
 * when the size has none.
 */
class BackgroundFragment : BaseFragment() {

    private var colorChangeCallback: ColorChangeCallback? = null

    override fun getLayoutId(): Int = R.layout.fragment_background

    override fun initView(view: View) {
        // A missing argument leaves sizeBean null, so getBackColorBeans receives null and the
        // presets are shown.
        val sizeBean = arguments?.getSerializable("sizeBean") as SizeBean?
        val adapter = BackColorAdapter(requireContext(), getBackColorBeans(sizeBean?.color))
        adapter.setOnColorSelectListener(object : BackColorAdapter.OnColorSelectListener {
            override fun onColorSelected(color: Int) {
                // Until setColorChangeCallback is called, taps are dropped here.
                colorChangeCallback?.onColorSelected(color)
            }
        })
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_fragment_background)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    override fun loadData() {
    }

    /**
     * The callback lives in a plain field, so a recreated fragment has none until it is set again.
     */
    fun setColorChangeCallback(callback: ColorChangeCallback) {
        colorChangeCallback = callback
    }

    interface ColorChangeCallback {
        fun onColorSelected(color: Int)
    }
}
