/*
 * Lists past search keywords and hands taps to a listener, with an editing mode in which each row
 * shows a delete icon. The activity decides what delete and search mean through
 * OnHistoryActionListener, and the adapter only reports a bound position or keyword. addRecord and
 * removeRecord change the same list object that was passed in, and they rebind the shifted rows so
 * that captured positions stay correct.
 */
package com.brivaza.idphoto.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.bean.SearchRecordBean

class SearchHistoryAdapter(val context: Context, searchData: MutableList<SearchRecordBean>) : RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryHolder>() {
    val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Toggling rebinds every row, so all delete icons appear or vanish together.
     */
    var editing = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var listener: OnHistoryActionListener? = null

    var searchRecords = searchData
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Positions from the inserted one on shift up, so their rows are rebound as in removeRecord.
     */
    fun addRecord(position: Int, searchRecordBean: SearchRecordBean) {
        this.searchRecords.add(position, searchRecordBean)
        notifyItemInserted(position)
        notifyItemRangeChanged(position,this.searchRecords.size - position)
    }

    /**
     * Removing position 2 of five records leaves four, so the range change rebinds positions 2 and
     * 3, and their delete taps then report their new positions.
     */
    fun removeRecord(position: Int, searchRecordBean: SearchRecordBean) {
        this.searchRecords.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position,this.searchRecords.size - position)
    }

    override fun onBindViewHolder(holder: SearchHistoryHolder, position: Int) {
        val searchRecord = searchRecords[position]
        holder.itemView.findViewById<TextView>(R.id.f3).text = searchRecord.keyword
        holder.itemView.findViewById<ImageView>(R.id.w0).visibility = if (editing) View.VISIBLE else View.GONE
        holder.itemView.findViewById<ImageView>(R.id.w0).setOnClickListener {
            // Reports the position captured at bind time rather than looking it up live, which is
            // why add and remove rebind the shifted rows.
            listener?.delete(position)
        }
        holder.itemView.findViewById<TextView>(R.id.f3).setOnClickListener {
            // Keyword taps are ignored while editing, so only the delete icon acts.
            if (editing) return@setOnClickListener
            listener?.onSearch(searchRecord.keyword)
        }
    }

    override fun getItemCount(): Int {
        return this.searchRecords.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryHolder {
        val view = layoutInflater.inflate(R.layout.item_search_record_view, parent, false)
        return SearchHistoryHolder(view)
    }

    class SearchHistoryHolder(view: View) : RecyclerView.ViewHolder(view)
    interface OnHistoryActionListener {
        fun delete(position: Int)
        fun onSearch(keyword: String)
    }
}
