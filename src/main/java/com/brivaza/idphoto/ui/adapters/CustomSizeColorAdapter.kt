/*
 * Shows a row of colour swatches with single selection by tap, and lets callers read the chosen
 * colour back as a hex string.
 */
package com.brivaza.idphoto.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.bean.CustomSizeColorBean
import kotlinx.android.synthetic.main.item_custom_size_color.view.*

class CustomSizeColorAdapter(private val colors: List<CustomSizeColorBean>, val context: Context) : RecyclerView.Adapter<CustomSizeColorAdapter.CustomSizeColorHolder>() {

    private var layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    // Returns the last selected colour as # followed by at least six upper-case hex digits, e.g.
    // 0x1E90FF gives #1E90FF and 0xFF gives #0000FF. Returns null when nothing is selected. Taps
    // keep at most one bean selected, so the last one is normally the only one.
    fun getSelectedColorHex(): String? {
        val selectedColors = ArrayList<CustomSizeColorBean>()
        colors.forEach {
            if (it.selected) selectedColors.add(it)
        }
        var codeHex: String ? = null
        selectedColors.forEach {
            codeHex = String.format("#%06X",it.color)
        }
        return codeHex
    }

    override fun onBindViewHolder(holder: CustomSizeColorHolder, position: Int) {
        val bean = colors[position]
        holder.itemView.iv_custom_color_selected.visibility = if (bean.selected) View.VISIBLE else View.GONE
        holder.itemView.view_custom_color.setColor(bean.color)

        holder.itemView.setOnClickListener {
            // Compares by identity (===), so only the tapped instance is selected even if another
            // bean has equal fields.
            colors.forEach {
                it.selected = it === bean
            }
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CustomSizeColorHolder {
        val view = layoutInflater.inflate(R.layout.item_custom_size_color,viewGroup, false)
        return CustomSizeColorHolder(view)
    }

    override fun getItemCount(): Int = colors.size

    class CustomSizeColorHolder(view: View) : RecyclerView.ViewHolder(view)
}
