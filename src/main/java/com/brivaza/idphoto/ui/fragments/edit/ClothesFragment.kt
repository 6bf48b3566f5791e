/*
 * Lets the user pick a clothing image from two horizontal style lists and then adjust it on a
 * shared StickerView through three pages (location, rotation, scale) held in a ViewPager that
 * stays in step with a TabLayout. Picking a style posts a load onto the sticker view's queue,
 * which removes every existing sticker, adds the new bitmap and registers the rotate and scale
 * pages as callbacks on it, while the edit panel is animated in. setStickerView needs to run
 * before the pages are built, because each page fragment is handed the view only once, when it is
 * created. A toggle button swaps between the style panel and the edit panel with a scale-and-fade
 * animation, and the button's selected state records which panel is showing.
 */
package com.brivaza.idphoto.ui.fragments.edit

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.brivaza.gifmaker.sticker.StickerView
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseFragment
import com.brivaza.idphoto.ui.adapters.ClothStyleAdapter
import com.brivaza.idphoto.ui.adapters.ClothesAdapter
import com.brivaza.idphoto.ui.fragments.clothes.BaseClothFragment
import com.brivaza.idphoto.ui.fragments.clothes.ClothLocationFragment
import com.brivaza.idphoto.ui.fragments.clothes.ClothRotateFragment
import com.brivaza.idphoto.ui.fragments.clothes.ClothScaleFragment
import com.brivaza.idphoto.utils.LinearDecoration
import density.DensityUtils
import app.image.BitmapUtils
import kotlinx.android.synthetic.main.fragment_clothes.*
import model.ImageStickerData

class ClothesFragment : BaseFragment(), View.OnClickListener {
    /**
     * Both lists use ClothStyleAdapter, built with true here and false for the secondary list as
     * the second argument; their clicks are handled identically.
     */
    private var primaryStyleAdapter: ClothStyleAdapter? = null//一级风格
    private var secondaryStyleAdapter: ClothStyleAdapter? = null
    /**
     * Stays null until setStickerView is called; while it is null, postStickerLoad posts nothing
     * and the page fragments are built without a view.
     */
    private var stickerView: StickerView? = null
    /**
     * Cached page instances, filled lazily by the getOrCreate methods, so the pager and the
     * sticker callbacks refer to the same objects.
     */
    private var locationFragment: BaseClothFragment? = null
    private var rotateFragment: BaseClothFragment? = null
    private var scaleFragment: BaseClothFragment? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_clothes
    }

    fun setStickerView(stickerView: StickerView) {
        this.stickerView = stickerView
    }

    /**
     * Tabs are added before the pager is wired, so getTabAt in the page listener finds a tab for
     * every page index.
     */
    override fun loadData() {
        initTabs()
        initViewPager()
        initPrimaryStyleList()
        initSecondaryStyleList()
    }


    private fun initPrimaryStyleList() {
        primaryStyleAdapter = ClothStyleAdapter(requireContext(), true, childFragmentManager)
        rv_primary_style.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_primary_style.adapter = primaryStyleAdapter
        rv_primary_style.addItemDecoration(LinearDecoration(activity, 5))
        // The load is only posted, so showPanel starts its animation before the new sticker is
        // actually on the view.
        primaryStyleAdapter!!.setOnStyleClickListener(object : ClothStyleAdapter.OnStyleClickListener {
            override fun onStyleClick(address: String) {
                postStickerLoad(address)
                showPanel()
            }
        })
    }

    /**
     * Keeps at most one clothing sticker: any old stickers are destroyed and the bank is emptied
     * before the new bitmap is added.
     */
    private fun loadStickerFromAddress(address: String) {
        val view = stickerView ?: return
        val bank = view.bank
        // Each sticker is destroyed before the list is cleared, so none is dropped without its
        // destroy call.
        if (bank.size != 0) {
            for (item in bank) {
                item.destroy()
            }
            bank.clear()
        }

        // Reads the image from the app's assets by path; if this returns null, the view is left
        // with no sticker at all, since the old ones are already gone.
        val bitmap = BitmapUtils.loadAssetBitmap(activity, address)
        if (bitmap != null) {
            val imageStickerData = ImageStickerData(bitmap)
            view.addSticker(imageStickerData)
            // Because the bank was just cleared, index 0 is the sticker that addSticker added; the
            // size check covers the case where nothing was added.
            if (view.bank.size > 0) {
                val firstSticker = view.bank[0]
                // Only the rotate and scale pages are registered here; the cached fields are
                // passed as they stand.
                firstSticker.addCallback(rotateFragment)
                firstSticker.addCallback(scaleFragment)
            }
        }
    }


    private fun initSecondaryStyleList() {
        secondaryStyleAdapter = ClothStyleAdapter(requireContext(), false, childFragmentManager)
        rv_secondary_style.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_secondary_style.adapter = secondaryStyleAdapter
        rv_secondary_style.addItemDecoration(LinearDecoration(activity, 5))
        secondaryStyleAdapter!!.setOnStyleClickListener(object : ClothStyleAdapter.OnStyleClickListener {
            override fun onStyleClick(address: String) {
                postStickerLoad(address)
                showPanel();
            }
        })
    }

    private fun initViewPager() {
        // With this behaviour only the visible page reaches the resumed state; the other pages
        // stay started.
        val adapter = ClothesAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        // Pages 0, 1 and 2 map to location, rotation and scale; any other index falls back to a
        // location fragment that is cached but not given the sticker view.
        adapter.setFragmentCreator { position ->
            when (position) {
                0 -> getOrCreateLocationFragment()
                1 -> getOrCreateRotateFragment()
                2 -> getOrCreateScaleFragment()
                else -> locationFragment ?: ClothLocationFragment().also { locationFragment = it }
            }
        }
        vp_cloth_edit.adapter = adapter
        // A limit of 3 exceeds the two neighbouring pages, so all three pages stay attached and
        // keep their state while swiping.
        vp_cloth_edit.offscreenPageLimit = 3
        vp_cloth_edit.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Keeps the tab strip in step when the user swipes; selecting the tab makes its
            // listener request the same page index.
            override fun onPageSelected(position: Int) {
                tab_layout.getTabAt(position)?.select()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * The first call builds the page, caches it and hands it the sticker view; later calls return
     * that same instance unchanged.
     */
    private fun getOrCreateLocationFragment(): Fragment {
        return locationFragment ?: run {
            val fragment = ClothLocationFragment()
            locationFragment = fragment
            stickerView?.let { fragment.setStickerView(it) }
            fragment
        }
    }

    private fun getOrCreateRotateFragment(): Fragment {
        return rotateFragment ?: run {
            val fragment = ClothRotateFragment()
            rotateFragment = fragment
            stickerView?.let { fragment.setStickerView(it) }
            fragment
        }
    }

    private fun getOrCreateScaleFragment(): Fragment {
        return scaleFragment ?: run {
            val fragment = ClothScaleFragment()
            scaleFragment = fragment
            stickerView?.let { fragment.setStickerView(it) }
            fragment
        }
    }

    private fun initTabs() {
        // Tabs are added in the same order as pages 0, 1 and 2 in the creator, so a tab's position
        // is used directly as the page index.
        tab_layout.addTab(tab_layout.newTab().setText("位移"))
        tab_layout.addTab(tab_layout.newTab().setText("旋转"))
        tab_layout.addTab(tab_layout.newTab().setText("缩放"))
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // false switches to the page without the smooth-scroll animation.
                    vp_cloth_edit.setCurrentItem(it.position, false)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}

        })
    }

    override fun initView(view: View) {
        iv_switch.setOnClickListener(this)
    }

    /**
     * iv_switch being selected means the edit panel is showing, so a tap collapses it; otherwise
     * the edit panel is shown.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_switch -> {
                if (iv_switch.isSelected) {
                    collapsePanel()
                } else {
                    showPanel()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Shrinks and fades out the edit panel while the style panel grows and fades in, all six
     * animators running together for 500 ms.
     */
    private fun collapsePanel() {
        val showScaleX = ObjectAnimator.ofFloat(cl_style_panel, "scaleX", 0f, 1f)
        val showScaleY = ObjectAnimator.ofFloat(cl_style_panel, "scaleY", 0f, 1f)
        val hideScaleX = ObjectAnimator.ofFloat(ll_edit_panel, "scaleX", 1f, 0f)
        val hideScaleY = ObjectAnimator.ofFloat(ll_edit_panel, "scaleY", 1f, 0f)
        val showAlpha = ObjectAnimator.ofFloat(cl_style_panel, "alpha", 0f, 1f)
        val hideAlpha = ObjectAnimator.ofFloat(ll_edit_panel, "alpha", 1f, 0f)
        // The pivot sits 40 dp right of and below each panel's top-left corner, e.g. 120 px on a
        // density-3 screen, so both panels scale toward and from that point.
        ll_edit_panel.pivotX = DensityUtils.dp2px(requireActivity(), 40).toFloat()
        ll_edit_panel.pivotY = DensityUtils.dp2px(requireActivity(), 40).toFloat()
        cl_style_panel.pivotX = DensityUtils.dp2px(requireActivity(), 40).toFloat()
        cl_style_panel.pivotY = DensityUtils.dp2px(requireActivity(), 40).toFloat()
        val set = AnimatorSet()
        set.playTogether(showScaleX, showScaleY, hideScaleX, hideScaleY, showAlpha, hideAlpha)
        set.duration = 500
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The incoming panel is made visible at the start so its growth can be seen.
                cl_style_panel.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                // The outgoing panel is removed and the toggle state flipped only once the
                // animation ends, so the panel stays visible while it shrinks.
                iv_switch.isSelected = false
                ll_edit_panel.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        set.start()
    }

    /**
     * Mirror of collapsePanel: the edit panel grows in and the style panel shrinks away, then the
     * toggle is marked selected.
     */
    private fun showPanel() {
        val showScaleX = ObjectAnimator.ofFloat(ll_edit_panel, "scaleX", 0f, 1f)
        val showScaleY = ObjectAnimator.ofFloat(ll_edit_panel, "scaleY", 0f, 1f)
        val hideScaleX = ObjectAnimator.ofFloat(cl_style_panel, "scaleX", 1f, 0f)
        val hideScaleY = ObjectAnimator.ofFloat(cl_style_panel, "scaleY", 1f, 0f)
        val showAlpha = ObjectAnimator.ofFloat(ll_edit_panel, "alpha", 0f, 1f)
        val hideAlpha = ObjectAnimator.ofFloat(cl_style_panel, "alpha", 1f, 0f)
        ll_edit_panel.pivotX = DensityUtils.dp2px(requireActivity(), 40).toFloat()
        ll_edit_panel.pivotY = DensityUtils.dp2px(requireActivity(), 40).toFloat()
        cl_style_panel.pivotX = DensityUtils.dp2px(requireActivity(), 40).toFloat()
        cl_style_panel.pivotY = DensityUtils.dp2px(requireActivity(), 40).toFloat()
        val set = AnimatorSet()
        set.playTogether(showScaleX, showScaleY, hideScaleX, hideScaleY, showAlpha, hideAlpha)
        set.duration = 500
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                ll_edit_panel.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                iv_switch.isSelected = true
                cl_style_panel.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        set.start()
    }

    /**
     * Posting defers the load to the sticker view's message queue, after the current frame's work;
     * with no sticker view set, nothing is posted.
     */
    private fun postStickerLoad(address: String) {
        stickerView?.post {
            loadStickerFromAddress(address)
        }
    }
}
