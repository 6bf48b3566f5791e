/*
 * Lists the user's orders with id, pay time, goods description, cost in yuan and a status label,
 * and hands the tapped OrderStatusBean to an optional click lambda.
 */
package com.brivaza.idphoto.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.bean.OrderStatusBean
import kotlinx.android.synthetic.main.item_order_record.view.*

class OrderRecordAdapter(val context: Context, orderList: List<OrderStatusBean>) : RecyclerView.Adapter<OrderRecordAdapter.OrderRecordHolder>() {

    private val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // A var so that setOrderList can replace it; the constructor value is only the starting list.
    private var orderList: List<OrderStatusBean> = orderList
    private var listener: ((OrderStatusBean) -> Unit)? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): OrderRecordHolder {
        val inflate = layoutInflater.inflate(R.layout.item_order_record,viewGroup,false)
        return OrderRecordHolder(inflate)
    }

    override fun onBindViewHolder(holder: OrderRecordHolder, position: Int) {
        val bean = orderList[position]
        holder.itemView.tv_order_id.text = "${bean.id}"
        holder.itemView.tv_order_pay_time.text = bean.payTime
        holder.itemView.tv_order_good_info.text = bean.goodInfo
        holder.itemView.tv_order_cost.text = "${bean.costValue}元"
        // Status codes 0 and 2 both show the unpaid label, 1 shows success and 3 shows failure.
        // Any other code sets no text in this bind.
        when(bean.status) {
            0 -> holder.itemView.tv_order_status.text = "未支付"
            1 -> holder.itemView.tv_order_status.text = "支付成功"
            2 -> holder.itemView.tv_order_status.text = "未支付"
            3 -> holder.itemView.tv_order_status.text = "支付失败"
        }
        holder.itemView.setOnClickListener {
            // When no listener is set, a tap does nothing.
            listener?.invoke(bean)
        }

    }

    override fun getItemCount(): Int = orderList.size

    inner class OrderRecordHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnOrderClickListener(listener: ((OrderStatusBean) -> Unit)?) {
        this.listener = listener
    }

    // Replaces the list without notifying the adapter, so the caller must call
    // notifyDataSetChanged for the rows to update.
    fun setOrderList(list: List<OrderStatusBean>) {
        this.orderList = list
    }
}
