/*
 * Fills a fixed six-slot grid of recommended photo sizes, each showing a title plus pixel and
 * centimetre dimensions from the matching SizeBean. Slot five becomes a link to the full size
 * list, and every other slot opens the detail screen for its own size. Because the item count is
 * fixed at six, the data list must hold at least six entries.
 */
package com.brivaza.idphoto.ui.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.bean.SizeBean
import com.brivaza.idphoto.ui.activities.SizeActivity
import com.brivaza.idphoto.ui.activities.SizeDetailActivity

class RecommendSizeAdapter(val context: Context, val data: List<SizeBean>) :
    RecyclerView.Adapter<RecommendSizeAdapter.RecommendSizeHolder>() {
    val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    override fun onBindViewHolder(holder: RecommendSizeHolder, position: Int) {
        val size = data[position]
        // The last of the six slots links to the full size list
        if (position == 5) {
            // Both sections are hidden here and restored in the else branch, because a recycled
            // holder may have been bound to slot five before and must not stay hidden.
            holder.itemView.findViewById<LinearLayout>(R.id.R0).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.S0).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.e3).text = "其他更多尺寸"
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.R0).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.S0).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.e3).text = size.title
        }
        // These lines also run for slot five, so it shows the dimensions of data[5] even though
        // its title is replaced.
        holder.itemView.findViewById<TextView>(R.id.F3).text = "${size.widthPx} * ${size.heightPx} px"
        holder.itemView.findViewById<TextView>(R.id.G3).text = "${size.widthCm} * ${size.heightCm} cm"

        // The listener captures this bind's position and size, so each tap acts on the slot it was
        // bound for.
        holder.itemView.setOnClickListener {
            if (position == 5)
                context.startActivity(Intent(context, SizeActivity::class.java))
            else
                SizeDetailActivity.startActivity(context, size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendSizeHolder {
        val view = layoutInflater.inflate(R.layout.item_home_size_data, parent, false)
        return RecommendSizeHolder(view)
    }

    override fun getItemCount(): Int {
        return 6
    }

    class RecommendSizeHolder(view: View) : RecyclerView.ViewHolder(view)
}
