/*
 * Confirms the purchase of one VIP plan: it shows the plan passed in as a VipBean, lets the user
 * pick WeChat or Alipay, and asks PayVm to pay for the plan by its id. PayVm's loadState drives
 * the loading indicator. Its payResult either shows the error message or opens OrderResultActivity
 * with the new order's id. Paying needs a logged-in user; otherwise a LoginDialog is shown
 * instead.
 */
package com.brivaza.idphoto.ui.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import app.common.ToastHelper
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.bean.OrderBean
import com.brivaza.idphoto.bean.PayChannel
import com.brivaza.idphoto.bean.VipBean
import com.brivaza.idphoto.dialogs.LoginDialog
import com.brivaza.idphoto.viewModel.PayVm
import com.brivaza.idphoto.viewModel.UserManager

class OrderActivity : BaseActivty(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }
    companion object Launcher {
        fun startActivity(context: Context, vipBean: VipBean) {
            val starter = Intent(context, OrderActivity::class.java)
            starter.putExtra("data", vipBean)
            context.startActivity(starter)
        }
    }

    override fun initData() {
        val item = intent.getSerializableExtra("data")
        // A missing extra, or one that is not a VipBean, closes the screen at once, so the code
        // after this can rely on vipBean being set.
        this.vipBean = item as? VipBean
        if (vipBean == null) {
            finish()
            return
        }
        this.bindVipInfo(vipBean!!)

        payVm.loadState.observe(this) {
            if (it.loading()) {
                showLoading()
            } else {
                hideLoading()
            }
        }
        payVm.payResult.observe(this) {
            if (it != null) {
                if (!it.isSuccess()) {
                    ToastHelper.showToast(it.msg)
                } else {
                    // A successful result is expected to carry an OrderBean with a non-null order
                    // id, and that id is passed on as a string.
                    val find = (it.data as OrderBean?)?.order?.id!!
                    OrderResultActivity.startActivity(activity, find.toString())
                }
            }
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.y2).text = "订单"
        findViewById<TextView>(R.id.f2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.G0).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.H0).setOnClickListener(this)
        // The WeChat row starts out selected, but payChannel itself is only set when a row is
        // tapped.
        findViewById<AppCompatImageView>(R.id.U).isSelected = true
        findViewById<TextView>(R.id.h2).setOnClickListener(this)
    }

    val payVm by viewModels<PayVm>()

    var vipBean: VipBean? = null

    /*绑定会员的信息*/
    fun bindVipInfo(vipBean: VipBean) {

        findViewById<TextView>(R.id.e2).text = vipBean.title
        // cost is shown with the yuan sign appended, so a cost of 30 becomes "30元".
        findViewById<TextView>(R.id.g2).text = "${vipBean.cost}元"
        findViewById<TextView>(R.id.d2).text = vipBean.subTitle
    }

    fun createOrder(it: VipBean) {
        //创建订单

        payVm.payForVip(it.id)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.G0 -> {
                // The two rows act as a radio pair: selecting one icon clears the other, and the
                // chosen channel is stored on PayVm before any order is created.
                findViewById<AppCompatImageView>(R.id.U).isSelected = true
                findViewById<AppCompatImageView>(R.id.V).isSelected = false
                payVm.payChannel = PayChannel.WECHAT
            }

            R.id.H0 -> {
                findViewById<AppCompatImageView>(R.id.U).isSelected = false
                findViewById<AppCompatImageView>(R.id.V).isSelected = true
                payVm.payChannel = PayChannel.ALIPAY
            }

            R.id.f2 -> {
                if (!UserManager.isLogin()) {
                    val dialog = LoginDialog()
                    dialog.show(supportFragmentManager, "login")
                    // Without a login no order is made, and the user must tap pay again after
                    // signing in.
                    return
                }
                // Copying the property into a local value lets the null check smart-cast it.
                val vipBean = this.vipBean
                if (vipBean != null) {
                    this.createOrder(vipBean)
                }
            }

            R.id.h2 -> {
                val intent = Intent(this, VipProtocolActivity::class.java)
                startActivity(intent)

            }
        }
    }
}
