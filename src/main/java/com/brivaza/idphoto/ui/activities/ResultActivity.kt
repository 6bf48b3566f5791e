/*
 * Shows one image whose location arrives as the "path" extra, loaded by Glide into view X. The
 * companion startActivity stores the caller's address under that key.
 */
package com.brivaza.idphoto.ui.activities

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.bumptech.glide.Glide

class ResultActivity: BaseActivty() {
    override fun getLayoutId(): Int {
        return R.layout.activity_result
    }

    override fun initView() {

    }

    override fun initData() {
        val path = intent.getStringExtra("path")
        Glide.with(getActivity())
            .load(path)
            .into(findViewById<ImageView>(R.id.X))
    }

    companion object{
        /**
         * The address goes under "path", the key initData reads.
         */
        fun startActivity(context: Context,address:String){
            val intent = Intent(context,ResultActivity::class.java)
            intent.putExtra("path",address)
            context.startActivity(intent)
        }
    }
}
