/*
 * The seek bar sets the rotation only on user drags. call moves the bar when the rotation changes
 * elsewhere, so the two do not feed back into each other.
 */
package com.brivaza.idphoto.ui.fragments.clothes

import android.view.View
import android.widget.SeekBar
import com.brivaza.idphoto.R
import kotlinx.android.synthetic.main.fragment_cloth_rotate.*

/**
 * Sets the sticker's rotation in degrees (0 to 360) and follows it when the sticker is turned by
 * hand.
 */
class ClothRotateFragment : BaseClothFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_cloth_rotate

    override fun initView(view: View) {
        sb_cloth_rotate.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser filters out the progress changes that call makes.
                if (fromUser) editSticker { it.setRotation(progress.toFloat()) }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun call(rotation: Float, scale: Float) {
        // Brings any angle into 0 to 359. For example, -30 gives (-30 % 360 + 360) % 360 = 330,
        // and 725 gives 5.
        sb_cloth_rotate?.progress = ((rotation % 360 + 360) % 360).toInt()
    }
}
