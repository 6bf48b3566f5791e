/*
 * Offers clothing overlays from the app's assets as a grid of thumbnails, with a lock badge on
 * locked items. The folder is clothes_man or clothes_woman, chosen by isMan. Items are loaded once
 * in init. Tapping an unlocked item passes its asset path to the OnStyleClickListener. Tapping a
 * locked item opens a VIP prompt that leads to LoginDialog, shown through the given
 * FragmentManager, or to VipActivity, started from the context.
 */
package com.brivaza.idphoto.ui.adapters

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.bean.ClothBean
import com.brivaza.idphoto.dialogs.LoginDialog
import com.brivaza.idphoto.ui.activities.VipActivity
import com.brivaza.idphoto.viewModel.UserManager
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_cloth_style.view.*

class ClothStyleAdapter(val context: Context, private val isMan: Boolean, val fragmentManager: FragmentManager) : RecyclerView.Adapter<ClothStyleAdapter.ClothStyleHolder>() {

    private var layoutInflater: LayoutInflater? = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var clothes: ArrayList<ClothBean>? = ArrayList()

    private var listener: OnStyleClickListener ? = null

    init {
        loadClothes()
    }

    // Rebuilds the list from the asset folder, turning each entry into folder/name, e.g.
    // clothes_man/a.png. If assets.list returns null, the list stays empty. The adapter is not
    // notified, so a later reload needs a refresh from the caller.
    fun loadClothes() {
        clothes!!.clear()
        val folder = if (isMan) "clothes_man" else "clothes_woman"
        context.assets.list(folder)?.forEach {
            clothes!!.add(ClothBean("$folder/$it",false))
        }
    }

    override fun onBindViewHolder(holder: ClothStyleHolder, position: Int) {
        val bean = clothes!![position]
        // Asset paths are relative, so Glide needs the android_asset file URI prefix to read them
        // from the APK assets.
        Glide.with(context).load("file:///android_asset/${bean.path}").into(holder.itemView.iv_cloth)

        if (bean.isLocked) holder.itemView.iv_cloth_lock.visibility = View.VISIBLE
        else holder.itemView.iv_cloth_lock.visibility = View.GONE

        holder.itemView.setOnClickListener {
            // With no listener set, a tap does nothing at all, not even the VIP prompt for a
            // locked item.
            listener?.let {
                if (bean.isLocked) {
                    // Locked clothes never reach onStyleClick. The prompt sends the user to log
                    // in first, or to the VIP page if already logged in. The dialog needs context
                    // to be an Activity.
                    AlertDialog.Builder(context)
                            .setMessage("该衣服属于vip专享，是否前往开通vip？")
                            .setPositiveButton("开通", object : DialogInterface.OnClickListener{
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog?.dismiss()
                                    // UserManager.isLogin picks the branch at the moment the
                                    // button is pressed, not when the row was bound.
                                    if (!UserManager.isLogin()) {
                                        val loginDialog = LoginDialog()
                                        loginDialog.show(fragmentManager, "login")
                                    } else {
                                        context.startActivity(Intent(context,VipActivity::class.java))
                                    }

                                }
                            })
                            .setNegativeButton("取消", object : DialogInterface.OnClickListener{
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog?.dismiss()
                                }
                            })
                            .create().show()
                    return@setOnClickListener
                }

                // The listener receives the relative asset path, e.g. clothes_woman/x.png, not a
                // full URI.
                it.onStyleClick(bean.path)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ClothStyleHolder {
        val view = layoutInflater?.inflate(R.layout.item_cloth_style, viewGroup, false)
        return ClothStyleHolder(view!!)
    }

    // Returns zero when the list is null; as written, the list is created non-null and is only
    // cleared.
    override fun getItemCount(): Int = clothes?.size ?: 0

    inner class ClothStyleHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnStyleClickListener{
        fun onStyleClick(address: String)
    }

    fun setOnStyleClickListener(listener: OnStyleClickListener) {
        this.listener = listener
    }

}
