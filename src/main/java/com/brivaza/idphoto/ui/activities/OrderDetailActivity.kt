/*
 * Shows the details of one order passed in the launching intent and lets the user refresh its
 * status or copy its id. initData reads the OrderStatusBean stored under "key_order", renders it
 * with showOrderDetail and wires the r3 button to OrderStatusViewModel.checkOrderStatus. Each
 * statusLiveData result is either reported as a failure or rendered again. showLoading and
 * hideLoading swap the r3 button with the W0 progress bar. The companion start writes the extra
 * under the same key that initData reads.
 */
package com.brivaza.idphoto.ui.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.bean.OrderStatusBean
import com.brivaza.idphoto.viewModel.OrderStatusViewModel
import app.common.PrefKeys
import app.common.ToastHelper
import app.image.PrefsHelper
import util.RandomUtil

class OrderDetailActivity : BaseActivty() {
    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    private val viewModel by viewModels<OrderStatusViewModel>()

    override fun initData() {
        // The extra must be an OrderStatusBean under "key_order". If it is missing or of another
        // type, the screen closes and the rest of setup is skipped.
        val order = intent.getSerializableExtra("key_order") as? OrderStatusBean?: run {
            finish()
            return
        }
        findViewById<TextView>(R.id.r3).setOnClickListener {
            // Every refresh queries the id of the order from the intent, not the id from a later
            // response.
            viewModel.checkOrderStatus(order.id.toString())
        }
        showOrderDetail(order)
        showTips()

        viewModel.statusLiveData.observe(this){
            // A null or unsuccessful response shows the failure toast and leaves the details
            // already on screen unchanged.
            if (it == null || !it.isSuccess()) {
                ToastHelper.showToast("订单信息获取失败")
                return@observe
            }
            // A successful response with null data is ignored silently, with no toast.
            val goodOrder = it.data as OrderStatusBean? ?: return@observe
            ToastHelper.showToast("更新成功")
            showOrderDetail(goodOrder)
        }
        viewModel.bindLoading(this)

    }

    override fun hideLoading() {
        findViewById<TextView>(R.id.r3).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.W0).visibility = View.GONE
    }

    /**
     * Hiding the button while the progress bar is visible keeps refresh from being tapped again
     * until hideLoading restores it.
     */
    override fun showLoading(isShow: Boolean) {
        findViewById<TextView>(R.id.r3).visibility = View.GONE
        findViewById<ProgressBar>(R.id.W0).visibility = View.VISIBLE
    }

    override fun initView() {
        findViewById<ImageView>(R.id.y0).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.n3).setOnClickListener {
            copyOrderId()
        }

        findViewById<TextView>(R.id.l3).setOnClickListener {
            finish()
        }
    }

    private fun copyOrderId() {
        // The id is read back from the n3 text set by showOrderDetail, so nothing is copied while
        // that text is empty.
        val id = findViewById<TextView>(R.id.n3).text.toString()
        if (id.isEmpty()) {
            return
        }
        // Copying also needs RandomUtil.isAllowed() to return true. Otherwise the method returns
        // without a toast.
        if(!RandomUtil.isAllowed()) {
            return
        }
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("company_email", id)
        clipboard.setPrimaryClip(clip)
        ToastHelper.showToast("订单id已经复制至剪切板")
    }

    private fun showOrderDetail(bean: OrderStatusBean) {
        findViewById<TextView>(R.id.n3).text = bean.id.toString()
        findViewById<TextView>(R.id.p3).text = bean.openOrderId.toString()
        findViewById<TextView>(R.id.m3).text = bean.payTime.toString()
        findViewById<TextView>(R.id.o3).text = bean.goodInfo.toString()
        // The cost is shown with a currency suffix appended, e.g. "12.5元"; a null value would show
        // as "null元".
        findViewById<TextView>(R.id.q3).text = "${bean.costValue}元"
        // payChannel is compared as a string. "0" picks the first label, and any other value,
        // including null, shows the second.
        findViewById<TextView>(R.id.k3).text = if ("0" == bean.payChannel) "微信" else "支付宝"
        // A status outside 0..3 leaves t3 with its previous text, e.g. the old status after a
        // refresh.
        when (bean.status) {
            0 -> {
                findViewById<TextView>(R.id.t3).text = "订单未支付"
            }
            1 -> {
                findViewById<TextView>(R.id.t3).text = "支付成功"
            }
            2 -> {
                findViewById<TextView>(R.id.t3).text = "取消支付"
            }
            3 -> {
                findViewById<TextView>(R.id.t3).text = "订单异常"
            }
        }
    }

    private fun showTips() {
        // If no email is stored, the placeholder below is replaced with nothing.
        val email = PrefsHelper.getString(this, PrefKeys.companyEmail, "")
        val tips = """
            1、如果订单支付状态为未知，请点击右上角按钮进行刷新
            2、如果订单支付成功会员信息未生效，请尝试点击右上角刷新或退出APP重新进入
            3、如果购买VIP后广告未清除，请尝试退出APP重新进入刷新
            4、如果您对订单有疑问，请通过email邮箱联系我们
        """.trimIndent()
        // replace substitutes every occurrence of the literal word "email" in the tips text.
        findViewById<TextView>(R.id.s3).text = tips.replace("email", email)
    }

    companion object {
        fun start(context: Context, order: OrderStatusBean) {
            val intent = Intent(context, OrderDetailActivity::class.java)
            intent.putExtra("key_order", order)
            context.startActivity(intent)
        }

    }

}
