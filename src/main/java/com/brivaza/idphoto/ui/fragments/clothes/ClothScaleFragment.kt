package com.brivaza.idphoto.ui.fragments.clothes

import android.view.View
import android.widget.SeekBar
import com.brivaza.idphoto.R
import kotlinx.android.synthetic.main.fragment_cloth_scale.*

/**
 * Sets the sticker's scale in hundredths, from the sticker's least scale 0.15 up to 3, and follows
 * it when the sticker is zoomed by hand.
 */
class ClothScaleFragment : BaseClothFragment() {
    private val minPercent = 15

    override fun getLayoutId(): Int = R.layout.fragment_cloth_scale

    override fun initView(view: View) {
        sb_cloth_scale.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is offset by 15: progress 0 gives scale 0.15 and progress 85 gives 1.0.
                if (fromUser) editSticker { it.setScale((progress + minPercent) / 100f) }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun call(rotation: Float, scale: Float) {
        // Inverse of the mapping above: scale 1.0 gives 100 - 15 = 85; truncation can lose a
        // hundredth.
        sb_cloth_scale?.progress = (scale * 100).toInt() - minPercent
    }
}
