package com.brivaza.idphoto.ui.activities

import android.app.Activity
import android.widget.TextView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty

/**
 * Asks whether the user really wants to leave; "exit" returns RESULT_OK (HomeActivity then
 * finishes), "stay" and back return RESULT_CANCELED.
 */
class DetainmentActivity : BaseActivty() {

    override fun getLayoutId() = R.layout.activity_detainment

    override fun initView() {
        findViewById<TextView>(R.id.tv_detainment_exit)?.setOnClickListener {
            // setResult must come before finish(), or the caller gets the default RESULT_CANCELED.
            setResult(Activity.RESULT_OK)
            finish()
        }
        findViewById<TextView>(R.id.tv_detainment_stay)?.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun initData() {
    }
}
