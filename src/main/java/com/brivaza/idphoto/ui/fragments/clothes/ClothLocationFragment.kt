/*
 * Each of the four direction buttons moves the current sticker by step through editSticker, which
 * does nothing when there is no current sticker.
 */
package com.brivaza.idphoto.ui.fragments.clothes

import android.view.View
import com.brivaza.idphoto.R
import kotlinx.android.synthetic.main.fragment_cloth_location.*

/**
 * Moves the sticker by a fixed step per tap.
 */
class ClothLocationFragment : BaseClothFragment() {
    private val step = 10f

    override fun getLayoutId(): Int = R.layout.fragment_cloth_location

    override fun initView(view: View) {
        // Up is negative y.
        tv_cloth_up.setOnClickListener { editSticker { it.translate(0f, -step) } }
        tv_cloth_down.setOnClickListener { editSticker { it.translate(0f, step) } }
        tv_cloth_left.setOnClickListener { editSticker { it.translate(-step, 0f) } }
        tv_cloth_right.setOnClickListener { editSticker { it.translate(step, 0f) } }
    }
}
