/*
 * Supplies three ViewPager pages, each an inflated help layout showing one image, which are added
 * to and removed from the container directly. The caller must set context and layoutInflater
 * before the pager asks for a page, since both are lateinit.
 */
package com.brivaza.idphoto.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.brivaza.idphoto.R

class SizeHelpAdapter : PagerAdapter() {
    lateinit var context: Context
    lateinit var layoutInflater: LayoutInflater

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = layoutInflater.inflate(R.layout.item_size_help_view, container, false)

        // By drawable name the page order is 1, 3, 2, and any other position keeps the layout's
        // own image.
        when (position) {
            0 -> {
                view.findViewById<ImageView>(R.id.x0).setImageResource(R.drawable.ic_size_help_1)
            }
            1 -> {
                view.findViewById<ImageView>(R.id.x0).setImageResource(R.drawable.ic_size_help_3)
            }
            2 -> {
                view.findViewById<ImageView>(R.id.x0).setImageResource(R.drawable.ic_size_help_2)
            }
        }

        container.addView(view)

        return view
    }

    /**
     * The key returned by instantiateItem is the view itself, which is also why destroyItem can
     * cast obj to View.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return 3
    }
}
