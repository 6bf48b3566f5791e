/*
 * Shows a list of photo sizes and, when showMore is set, one trailing "more" row. Taps on a size
 * go to OnSizeSelectListener, and taps on the trailing row go to OnMoreClickListener. Item count,
 * view type and binding all test showMore and the last position in the same way, so those three
 * must stay in agreement or a holder cast will fail.
 */
package com.brivaza.idphoto.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ToastHelper as ToastUtils
import com.brivaza.idphoto.R
import com.brivaza.idphoto.bean.SizeBean

class SizeAdapter(val context: Context, sizeBeans: List<SizeBean>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Replacing the list rebinds everything, but showMore has no such setter, so changing it alone
     * does not refresh the view.
     */
    var sizes = sizeBeans
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var sizeSelectListener: OnSizeSelectListener? = null
    var moreClickListener: OnMoreClickListener? = null

    // When set, an extra "more" item (view type 1) is appended after the sizes
    var showMore = false

    class SizeHolder(view: View) : RecyclerView.ViewHolder(view)
    class SizeMoreHolder(view: View) : RecyclerView.ViewHolder(view)


    private fun bindSizeHolder(holder: SizeHolder, position: Int) {
        val size = sizes[position]
        holder.itemView.findViewById<TextView>(R.id.g3).text = size.title
        holder.itemView.findViewById<TextView>(R.id.F3).text = "${size.widthPx} * ${size.heightPx} px"
        holder.itemView.findViewById<TextView>(R.id.G3).text = "${size.widthCm} * ${size.heightCm} cm"
        holder.itemView.setOnClickListener {
            sizeSelectListener?.onSizeSelected(size)
        }
    }

    private fun bindMoreHolder(holder:SizeMoreHolder, position: Int){
        holder.itemView.setOnClickListener {
            moreClickListener?.onClick()
        }
    }

    /**
     * With showMore set and four sizes this returns 5, and position 4 is the "more" row.
     */
    override fun getItemCount(): Int {
        if (showMore)
            return sizes.size + 1
        return sizes.size
    }

    override fun getItemViewType(position: Int): Int {
        if (!showMore)
            // The base adapter's default type is 0, which onCreateViewHolder maps to the size
            // layout.
            return super.getItemViewType(position)
        if (position == itemCount - 1) return 1
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        ToastUtils.log("count:${itemCount}  pos:${position}")
        if (showMore) {
            // This mirrors the test in getItemViewType, so the last position was created as a
            // SizeMoreHolder and the cast holds.
            if (position == itemCount - 1) {
                bindMoreHolder(holder as SizeMoreHolder, position)
            } else {
                bindSizeHolder(holder as SizeHolder, position)
            }
        } else {
            bindSizeHolder(holder as SizeHolder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than 0 gets the "more" layout, so type 1 from getItemViewType lands here.
        return if (viewType == 0) {
            val view = layoutInflater.inflate(R.layout.item_size, parent, false)
            SizeHolder(view)
        } else {
            val view = layoutInflater.inflate(R.layout.item_size_more, parent, false)
            SizeMoreHolder(view)
        }
    }

    interface OnSizeSelectListener {
        fun onSizeSelected(sizeBean: SizeBean)
    }

    interface OnMoreClickListener {
        fun onClick()
    }
}
