/*
 * Shows saved photo records in a RecyclerView, one row per RecordBean with its thumbnail, title,
 * formatted date and pixel size. Tapping a row opens the record in SpecificationActivity.
 * setRecords swaps the list and getRecords reads it back. setSelectionMode shows or hides a select
 * icon on every row, and while it is on, taps on the row body do not open anything. Selection
 * state is kept in each RecordBean's own selected flag, so a caller reading getRecords sees what
 * the user ticked.
 */
package com.brivaza.idphoto.ui.adapters

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.bean.RecordBean
import com.brivaza.idphoto.ui.activities.SpecificationActivity
import com.bumptech.glide.Glide
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.item_album.view.*
import com.bumptech.glide.request.RequestOptions

class AlbumAdapter(val context: Context, private var records: ArrayList<RecordBean>) :
    RecyclerView.Adapter<AlbumAdapter.AlbumHolder>() {

    private val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * One formatter is reused for every row. bean.date goes through Date(long), so it is read as
     * milliseconds since the epoch.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * When true, rows show the select icon and taps on the row body are ignored.
     */
    private var selectionMode = false

    /**
     * Checks that the record's file exists before opening it. From Android 10 (Q), localPath is
     * parsed as a content URI and resolved to a file path through MediaStore's DATA column. Below
     * Q, localPath is used directly as a file path. If any step fails, an error toast is shown and
     * nothing is opened.
     */
    fun openRecord(bean: RecordBean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val uri = Uri.parse(bean.localPath)
            val query = context.contentResolver.query(uri, null, null, null)
            if (query == null) {
                Log.e("tag","query == null")
                Toast.makeText(context, "文件已损坏", Toast.LENGTH_SHORT).show()
                return
            }

            // An empty cursor means the URI no longer maps to a media row.
            if (!query.moveToFirst()) {
                Log.e("tag","!query.moveToFirst()")
                Toast.makeText(context, "文件已损坏", Toast.LENGTH_SHORT).show()
                query.close()
                return
            }

            val path = query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA))
            val file = File(path)
            if (!file.exists()) {
                Log.e("tag","!file.exists()")
                Toast.makeText(context, "文件已损坏", Toast.LENGTH_SHORT).show()
                query.close()
                return
            }
            Log.e("cursor","$query")
            query.close()

        } else {
            val file = File(bean.localPath)
            if (!file.exists()) {
                Toast.makeText(context, "文件已损坏", Toast.LENGTH_SHORT).show()
                return
            }
        }

        // localPath is passed unchanged: a URI string on Q and later, a plain file path below Q.
        SpecificationActivity.startActivity(context, bean.localPath)
    }

    fun getRecords(): ArrayList<RecordBean> = records

    override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
        val bean = records[position]
        // If Glide cannot load the path, the bad-picture icon is shown instead.
        val option = RequestOptions().error(R.drawable.icon_bad_picture)
        Glide.with(context).load(bean.localPath).apply(option).into(holder.itemView.iv_album_photo)
        holder.itemView.tv_album_title.text = bean.title
        val date = dateFormat.format(Date(bean.date))
        holder.itemView.tv_album_date.text = date
        holder.itemView.tv_album_size.text = "${bean.width} * ${bean.height} px"

        if (selectionMode) holder.itemView.iv_album_select.visibility = View.VISIBLE
        else holder.itemView.iv_album_select.visibility = View.GONE

        holder.itemView.iv_album_select.isSelected = bean.selected
        // Flips the flag on the bean itself and updates only this icon; no rebind is requested.
        holder.itemView.iv_album_select.setOnClickListener {
            if (bean.selected) bean.selected = false
            else bean.selected = true
            holder.itemView.iv_album_select.isSelected = bean.selected
        }

        holder.itemView.setOnClickListener {
            // In selection mode a tap on the row does nothing, and only the icon changes the
            // selection.
            if (selectionMode) return@setOnClickListener
            openRecord(bean)
        }
    }

    override fun getItemCount(): Int = records.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AlbumHolder {
        val inflate = layoutInflater.inflate(R.layout.item_album,viewGroup,false)
        return AlbumHolder(inflate)
    }

    fun setRecords(data: ArrayList<RecordBean>) {
        records = data
        notifyDataSetChanged()
    }

    fun setSelectionMode(enabled: Boolean) {
        selectionMode = enabled
        // Rebinds everything so every visible row picks up the icon's new visibility.
        notifyDataSetChanged()
    }

    class AlbumHolder(view: View) : RecyclerView.ViewHolder(view)
}
