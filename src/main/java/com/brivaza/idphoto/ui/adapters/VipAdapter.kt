/*
 * Shows membership plans as cards with a price, title and subtitle, each on a background taken
 * from a shared gradient preset list, and opens the order screen for the tapped plan.
 */
package com.brivaza.idphoto.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.GradientPresets
import com.brivaza.idphoto.R
import com.brivaza.idphoto.bean.VipBean
import com.brivaza.idphoto.ui.activities.OrderActivity

class VipAdapter(val context: Context, val vipList: List<VipBean>) : RecyclerView.Adapter<VipAdapter.VipHolder>() {
    val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    inner class VipHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: VipHolder, position: Int) {
        val vipBean = vipList[position]
        /**
         * The cost is shown in its plain toString form, with no currency formatting.
         */
        holder.itemView.findViewById<TextView>(R.id.h3).text = vipBean.cost.toString()
        holder.itemView.findViewById<TextView>(R.id.j3).text = vipBean.title
        holder.itemView.findViewById<TextView>(R.id.i3).text = vipBean.subTitle

        // Cycle through the preset backgrounds
        val presetIndex = position % GradientPresets.gradientDrawables.size
        holder.itemView.findViewById<RelativeLayout>(R.id.t1).background = GradientPresets.gradientDrawables[presetIndex]

        /**
         * The click captures this bind's VipBean, so OrderActivity receives the plan shown in this
         * row.
         */
        holder.itemView.setOnClickListener {
            OrderActivity.startActivity(context,vipBean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipHolder {
        val view = layoutInflater.inflate(R.layout.item_vip, parent, false)
        return VipHolder(view)
    }

    override fun getItemCount(): Int {
        return vipList.size
    }
}
