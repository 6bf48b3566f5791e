/*
 * Runs the membership center. It lists the VIP plans from VipViewModel and shows a membership
 * panel only to users whom UserManager reports as VIP. The plan observer is registered before
 * getVipList is called, so the result is caught when it is emitted. A header action opens a login
 * dialog when signed out, or the coupons screen when signed in.
 */
package com.brivaza.idphoto.ui.activities

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.bean.UserInfo
import com.brivaza.idphoto.bean.VipBean
import com.brivaza.idphoto.dialogs.LoginDialog
import com.brivaza.idphoto.ui.adapters.VipAdapter
import com.brivaza.idphoto.utils.LinearDecoration
import com.brivaza.idphoto.viewModel.UserManager
import com.brivaza.idphoto.viewModel.VipViewModel

class VipActivity:BaseActivty() {


    /**
     * Stays null until the first non-empty plan list arrives and serves as a one-time setup guard.
     */
    var adapter:VipAdapter?=null
    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    override fun initData() {
        loadVipPlans()
        UserManager.getUserInfoLd().observe(this) {
            showVipInfo(it)
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.y2).text="会员中心"
        findViewById<TextView>(R.id.t2).setOnClickListener {
            if (!UserManager.isLogin()) {
               LoginDialog().show(supportFragmentManager,"login")
            }else{
               startActivity(Intent(activity, CouponsActivity::class.java))
            }
        }
    }

    private val viewModel: VipViewModel by viewModels()
    fun getVipViewModel(): VipViewModel {
        return viewModel
    }



    fun showVipInfo(userInfo: UserInfo?) {
        userInfo?:return
       // Whether the panel shows comes from UserManager.isVip(); the userInfo argument only
       // supplies the panel text.
       if(UserManager.isVip()){
           findViewById<RelativeLayout>(R.id.p1).visibility=View.VISIBLE
           findViewById<TextView>(R.id.s2).text=userInfo.vipInfo()
       }else{
           findViewById<RelativeLayout>(R.id.p1).visibility=View.GONE
       }
    }


    fun loadVipPlans() {
        getVipViewModel().vipListLd.observe(this) {
            // A null or empty list is skipped and leaves any list already shown in place.
            if (it != null && it.isNotEmpty()) {
                // Only the first non-empty list builds the adapter, so later emissions do not
                // replace the shown plans.
                if(adapter == null) {
                    adapter = VipAdapter(activity, it as MutableList<VipBean>)
                    findViewById<RecyclerView>(R.id.c1).layoutManager =
                        LinearLayoutManager(activity)
                    findViewById<RecyclerView>(R.id.c1).adapter = adapter
                    // Because this sits inside the adapter guard, the 10-unit spacing decoration
                    // is added once; adding it on every emission would stack the spacing.
                    findViewById<RecyclerView>(R.id.c1).addItemDecoration(
                        LinearDecoration(
                            activity,
                            10
                        )
                    )
                }
            }

        }
        getVipViewModel().getVipList()
    }


}
