/*
 * Reads an order id from the launching intent, asks OrderStatusViewModel for that order's status
 * and shows the outcome in one result panel. The observer on statusLiveData drives all display. A
 * failed response only shows a toast. A finished payment shows a success or failure icon and text.
 * An unfinished one turns the panel into a tap-to-refresh control that calls checkOrderStatus, and
 * that new result comes back through the same observer. The companion startActivity supplies the
 * "orderId" extra that initData requires.
 */
package com.brivaza.idphoto.ui.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.bean.OrderStatusBean
import com.brivaza.idphoto.viewModel.OrderStatusViewModel
import app.common.ToastHelper as ToastUtil

/**
 * 拉取支付结果
 */
class OrderResultActivity:BaseActivty() {
    private val viewModel:OrderStatusViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_order_result
    }

    override fun initView() {
    }

    override fun initData() {
        val orderId = intent.getStringExtra("orderId")
        // A missing or empty id closes the screen before any request is made or any observer is
        // registered.
        if(orderId.isNullOrEmpty()){
            finish()
            return
        }
        viewModel.bindLoading(this)
        viewModel.getOrderDetail(orderId)

        // This is registered after getOrderDetail. LiveData hands the latest value to a newly
        // active observer, so a response that arrives first is still shown.
        viewModel.statusLiveData.observe(this, Observer {
            val rest = it
            if(!rest.isSuccess()){
                ToastUtil.show(activity,rest.msg ?:"支付异常")
            }else{
                // A successful response with null data leaves the panel as it was.
                val data = rest.data as OrderStatusBean?
                if(data != null){
                    // When payEnd() is true, isPaied and payFail() each pick a branch. If both are
                    // false, nothing changes. If both are true, the failure branch runs last and
                    // its image and text win.
                    if(data.payEnd()){
                        if(data.isPaied){
                            findViewById<ConstraintLayout>(R.id.l).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.z0).setImageResource(R.drawable.pay_ok)
                            findViewById<TextView>(R.id.u3).text = "订单支付成功"
                            // Clearing the listener stops a refresh handler set by an earlier
                            // unfinished result from polling again once the result is final.
                            findViewById<ConstraintLayout>(R.id.l).setOnClickListener(null)

                        }
                        if(data.payFail()){
                            findViewById<ConstraintLayout>(R.id.l).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.z0).setImageResource(R.drawable.pay_false)
                            findViewById<TextView>(R.id.u3).text = "订单支付失败"
                            findViewById<ConstraintLayout>(R.id.l).setOnClickListener(null)
                        }
                    }else{
                        findViewById<ConstraintLayout>(R.id.l).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.z0).setImageResource(R.drawable.pay_false)
                        findViewById<TextView>(R.id.u3).text = "点击刷新"
                        // Each tap re-queries the same orderId, and the answer re-enters this
                        // observer, which may replace this handler or clear it.
                        findViewById<ConstraintLayout>(R.id.l).setOnClickListener {
                            viewModel.checkOrderStatus(orderId)
                        }
                    }
                }
            }
        })
        viewModel.bindLoading(this)
    }

    companion object{
        /**
         * The id goes under the "orderId" key, the same key initData reads.
         */
        fun startActivity(context: Context,orderId:String){
            val intent = Intent(context,OrderResultActivity::class.java)
            intent.putExtra("orderId",orderId)
            context.startActivity(intent)
        }
    }
}
