package com.brivaza.idphoto.ui.fragments.clothes

import callback.StickerCallback
import com.brivaza.gifmaker.sticker.StickerView
import com.brivaza.idphoto.base.BaseFragment
import sticker.StickerItem

/**
 * A page of the clothes editor: it edits the current sticker of the sticker view it is given,
 * and hears the sticker's rotation and scale through call.
 */
abstract class BaseClothFragment : BaseFragment(), StickerCallback {
    /**
     * Null until setStickerView is called; edits before then are dropped.
     */
    private var stickerView: StickerView? = null

    fun setStickerView(stickerView: StickerView) {
        this.stickerView = stickerView
    }

    /**
     * Applies the change to the current sticker, if any, and redraws the view.
     */
    protected fun editSticker(change: (StickerItem) -> Unit) {
        val view = stickerView ?: return
        // With no current sticker nothing changes and nothing is redrawn.
        view.currentSticker?.let {
            change(it)
            view.invalidate()
        }
    }

    /**
     * Empty by default; pages that show rotation or scale override it.
     */
    override fun call(rotation: Float, scale: Float) {}

    override fun loadData() {}
}
