/*
 * Shows the activity_clothes_unlock layout, with no view setup or data loading of its own.
 */
package com.brivaza.idphoto.ui.activities

import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty

class ClothesUnlockActivity:BaseActivty() {

    override fun getLayoutId(): Int {
        return R.layout.activity_clothes_unlock
    }

    override fun initView() {

    }

    override fun initData() {

    }
}
