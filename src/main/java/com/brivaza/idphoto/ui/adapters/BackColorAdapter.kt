/*
 * Lists background colour swatches and marks the selected one with a tick. A tap makes the tapped
 * colour the only selected one and reports its colour int to an optional OnColorSelectListener.
 */
package com.brivaza.idphoto.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.bean.BackColorBean
import kotlinx.android.synthetic.main.item_back_color.view.*

class BackColorAdapter(val context: Context, private val beans: List<BackColorBean>) : RecyclerView.Adapter<BackColorAdapter.BackColorHolder>() {

    private var layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var listener: OnColorSelectListener ? = null

    override fun onBindViewHolder(holder: BackColorHolder, position: Int) {
        val bean = beans[position]
        if (bean.selected) holder.itemView.iv_back_color_selected.visibility = View.VISIBLE
        else holder.itemView.iv_back_color_selected.visibility = View.GONE
        holder.itemView.view_back_color.setColor(bean.color)
        // Selection is single. Every bean is reset, and only beans equal to the tapped one (by ==)
        // stay selected. All rows then rebind before the listener is told.
        holder.itemView.setOnClickListener {
            beans.forEach {
                it.selected = it == bean
            }
            notifyDataSetChanged()
            // With no listener set, nothing is reported, but the selection still changes.
            listener?.onColorSelected(bean.color)
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BackColorHolder {
        val inflate = layoutInflater.inflate(R.layout.item_back_color,viewGroup,false)
        return BackColorHolder(inflate)
    }

    fun setOnColorSelectListener(onItemClickListener: OnColorSelectListener) {
        listener = onItemClickListener
    }

    override fun getItemCount(): Int = beans.size

    class BackColorHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnColorSelectListener {
        fun onColorSelected(color: Int)
    }

}
