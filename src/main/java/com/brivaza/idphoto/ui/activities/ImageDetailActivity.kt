/*
 * Shows one image with its pixel size and location, taken from the "path" extra that startActivity
 * sets. Glide loads the image in every case. On Android 10 and later the path is resolved as a
 * content URI to get the size and real path. Below that, it is read as a file path and shown as it
 * is.
 */
package com.brivaza.idphoto.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import app.image.ImageSizeUtils
import app.image.UriPathUtils
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_image_detail.*

class ImageDetailActivity : BaseActivty() {

    companion object {
        fun startActivity(context: Context, path: String) {
            Intent(context, ImageDetailActivity::class.java).apply {
                putExtra("path", path)
            }.run {
                context.startActivity(this)
            }
        }
    }

    override fun initData() {
        val path = intent.getStringExtra("path")
        Glide.with(this).load(path).into(iv_image_detail)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val address = UriPathUtils.getRealPath(this, path!!)
            val size = ImageSizeUtils.getImageSizeFromUri(this, path)
            // size holds width at index 0 and height at index 1; null when the item has no row.
            if (size != null) {
                // From Q on, the size line keeps its layout text when no size is found.
                tv_image_size.text = "尺寸：${size[0]} * ${size[1]}"
            }
            tv_image_address.text = "地址：$address"
        } else {
            val size = ImageSizeUtils.getImageSizeFromFile(this, path)
            tv_image_size.text = "尺寸：${size[0]} * ${size[1]}"
            tv_image_address.text = "地址：$path"
        }
    }

    override fun getLayoutId() = R.layout.activity_image_detail

    override fun initView() {
        tv_title.text = "详情"
    }
}
