/*
 * Drives the about screen: it shows version and channel labels, opens ProtocolActivity with type
 * 0, 1 or 2 from three rows, and manages the "state_custom_service" preference through a switch.
 * Turning the switch on saves true at once. Turning it off opens a confirm dialog whose buttons
 * either re-check the switch or save false. Views are fetched through findCachedView, which stores
 * each found view by id.
 */
package com.brivaza.idphoto.ui.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import app.common.AppUtils2
import app.image.PrefsHelper

import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty

import reveal.RevealTrigger

class AboutActivity : BaseActivty() {


    private fun openProtocolType0(aboutActivity: AboutActivity, view: View) {
        Intent(activity, ProtocolActivity::class.java)
            .apply { putExtra("type", 0) }
            .also { aboutActivity.startActivity(it) }
    }


    private fun openProtocolType1(aboutActivity: AboutActivity, view: View) {
        Intent(activity, ProtocolActivity::class.java)
            .apply { putExtra("type", 1) }
            .also { aboutActivity.startActivity(it) }
    }

    /**
     * Only the on-state is saved here; the off-state is written only after the user confirms in
     * showCloseServiceDialog, so the stored value stays true until then.
     */
    private fun onCustomServiceToggled(aboutActivity: AboutActivity, button: CompoundButton, isChecked: Boolean) {
        if(isChecked){
            PrefsHelper.putBoolean(aboutActivity, "state_custom_service", true)
        } else{
            aboutActivity.showCloseServiceDialog()
        }
    }


    /**
     * The channel label already has its text from initData; this only makes it visible, and does
     * nothing when shouldReveal returns false.
     */
    private fun showHiddenChannel(aboutActivity: AboutActivity, view: View) {
        if(RevealTrigger.shouldReveal()){
            (aboutActivity.findCachedView(R.id.R1) as TextView).visibility = View.VISIBLE
        }
    }


    private fun openProtocolType2(aboutActivity: AboutActivity, view: View) {
        Intent(activity, ProtocolActivity::class.java)
            .apply { putExtra("type", 2) }
            .also { aboutActivity.startActivity(it) }
    }

    /**
     * Re-checking a switch that the user just turned off fires onCustomServiceToggled with
     * isChecked true, which also saves true before this method saves it again.
     */
    private fun enableCustomService(aboutActivity: AboutActivity, dialog: DialogInterface, which: Int) {
        (aboutActivity.findCachedView(R.id.J1) as Switch).isChecked = true
        PrefsHelper.putBoolean(aboutActivity, "state_custom_service", true)
        dialog.dismiss()

    }


    /**
     * The switch stays off, and false is persisted, so later reads of the preference get false.
     */
    private fun disableCustomService(aboutActivity: AboutActivity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        PrefsHelper.putBoolean(aboutActivity, "state_custom_service", false)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initData() {
        (findCachedView(R.id.S1) as TextView).text = "版本号:${AppUtils2.getVersionName(this)}"
        (findCachedView(R.id.R1) as TextView).text = "渠道号:${AppUtils2.getChannel(this)}"
    }

    override fun initView() {
        (findCachedView(R.id.y2) as TextView).text = "关于我们"

        (findCachedView(R.id.n1) as RelativeLayout).setOnClickListener { openProtocolType0(this, it) }
        (findCachedView(R.id.l1) as RelativeLayout).setOnClickListener { openProtocolType1(this, it) }
        (findCachedView(R.id.J1) as Switch).isChecked = PrefsHelper.getBoolean(this, "state_custom_service", true)
        (findCachedView(R.id.J1) as Switch).setOnCheckedChangeListener { button, isChecked ->
            onCustomServiceToggled(this, button, isChecked)
        }
        (findCachedView(R.id.S1) as TextView).setOnClickListener { showHiddenChannel(this, it) }
        (findCachedView(R.id.m1) as RelativeLayout).setOnClickListener { openProtocolType2(this, it) }
    }


    /**
     * Maps view ids to the views that findCachedView has already found.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()


    // Looks up a view by id; only views that were found are cached
    fun findCachedView(id: Int): View? {
        // Example: the first call for J1 misses, calls findViewById and caches the result; later
        // calls return the cached view. An id with no view returns null and repeats the lookup
        // each time.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * With both cancel options disabled, back presses and outside taps do not close the dialog, so
     * one of the two buttons must decide the preference.
     */
    fun showCloseServiceDialog(){
        AlertDialog.Builder(this)
            .setTitle("关闭个性化服务")
            .setMessage("个性化服务可以根据您的行为习惯为您提供更优质的使用体验，确定要关闭吗？")
            .setCancelable(false)
            .setNegativeButton("取消") { dialog, which -> enableCustomService(this, dialog, which) }
            .setPositiveButton("确定") { dialog, which -> disableCustomService(this, dialog, which) }
            .create()
            .also { dialog ->
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
    }

}
