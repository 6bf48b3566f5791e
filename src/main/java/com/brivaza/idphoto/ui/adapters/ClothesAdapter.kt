package com.brivaza.idphoto.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ClothesAdapter(fragmentManager: FragmentManager, behavior: Int) : FragmentPagerAdapter(fragmentManager, behavior) {

    /**
     * setFragmentCreator must be called before the pager asks for a page, or reading this property
     * throws.
     */
    private lateinit var callback: (Int) -> Fragment

    fun setFragmentCreator(callback: (Int) -> Fragment) {
        this.callback = callback
    }

    override fun getItem(position: Int): Fragment = callback(position)

    /**
     * The page count is fixed at three, so the factory only receives positions 0 to 2.
     */
    override fun getCount(): Int = 3

}
