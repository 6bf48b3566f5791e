/*
 * Shows the signed-in user's profile and offers phone binding and logout. initView wires the
 * clicks, and initData registers two observers. Every emission of the shared user-info LiveData
 * redraws the profile fields. Tapping logout only asks the view model. When it reports true, the
 * activity clears the stored basic user info, evicts the Retrofit cache and closes.
 */
package com.brivaza.idphoto.ui.activities

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels

import app.common.PrefKeys
import app.image.PrefsHelper

import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.bean.UserInfo
import com.brivaza.idphoto.viewModel.LogoutViewModel
import com.brivaza.idphoto.viewModel.UserManager

class UserInfoActivity:BaseActivty(),View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info
    }

    override fun initView() {
        findViewById<TextView>(R.id.y2).text="个人信息"
        findViewById<TextView>(R.id.I3).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.V0).setOnClickListener(this)
    }

    /**
     * viewModels() scopes this instance to the activity, so it survives configuration changes and
     * the observer in initData keeps watching the same logoutResult.
     */
    private val viewModel: LogoutViewModel by viewModels()
    fun getLogoutViewModel():LogoutViewModel{
        return viewModel
    }

    override fun initData() {
            UserManager.getUserInfoLd().observe(this){
                showUserInfo(it)
            }

        // A false result is ignored, so the screen stays open after a failed logout.
        getLogoutViewModel().logoutResult.observe(this){
            if(it){
                // Local state is cleared before finish(), so any screen shown next finds no stored
                // user info or cached responses.
                PrefsHelper.putString(activity,PrefKeys.instance.userBasicInfo,"")
                RetrofitUtils.evictCache()
                finish()
            }
        }
    }


    fun showUserInfo(userInfo: UserInfo?) {
        // A null emission returns early and leaves the last values drawn on screen.
        userInfo?:return
        findViewById<TextView>(R.id.J3).text=userInfo.id.toString()
        findViewById<TextView>(R.id.K3).text=userInfo.nickname
        findViewById<TextView>(R.id.M3).text=userInfo.regTime
        // With no phone, the phone text is hidden and the bind row shown; once a phone is bound
        // the phone text comes back and the row goes.
        if(TextUtils.isEmpty(userInfo.phone)){
            findViewById<TextView>(R.id.L3).visibility=View.GONE
            findViewById<LinearLayout>(R.id.V0).visibility=View.VISIBLE
        }else{
            findViewById<TextView>(R.id.L3).text=userInfo.phone
            findViewById<TextView>(R.id.L3).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.V0).visibility=View.GONE
        }
        findViewById<TextView>(R.id.N3).text=userInfo.vipInfo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.V0 -> {
                // The bind row is visible only when the user has no phone, so this path is
                // reachable only in that case.
                startActivity(Intent(activity, BindPhoneActivity::class.java))
            }
            R.id.I3 -> {
                  // Closing is not done here; it waits for the logoutResult observer set up in
                  // initData.
                  getLogoutViewModel().logout()
            }
        }
    }
}
