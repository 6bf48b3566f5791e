/*
 * Hosts the app's main screen: a four-page ViewPager kept in step with a TabLayout of custom tab
 * views, plus start-up work run once from initData. initData stores the entry time, builds the
 * pager, starts the update check, may load an interstitial, starts cache clearing and then builds
 * the tabs. Tab and page selection drive each other through two listeners, with the tab position
 * used as the page index. Back presses, a new-intent flag and a result from DetainmentActivity
 * switch pages or close the screen, and each resume re-checks the teen-mode dialog.
 */
package com.brivaza.idphoto.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.image.PrefsHelper
import com.google.android.material.tabs.TabLayout
import com.brivaza.adbase.chaping.ChaPingVM
import com.brivaza.idphoto.R
import com.brivaza.idphoto.ad.SplashAdManager
import com.brivaza.idphoto.base.BaseActivty
import com.brivaza.idphoto.bean.HomeTabBean
import com.brivaza.idphoto.bean.Rest
import com.brivaza.idphoto.bean.UpdateBean
import com.brivaza.idphoto.services.CacheClearService
import com.brivaza.idphoto.ui.adapters.CommonVpAdapter
import com.brivaza.idphoto.ui.fragments.home.AlbumFragment
import com.brivaza.idphoto.ui.fragments.home.HomeFragment
import com.brivaza.idphoto.ui.fragments.home.MineFragment
import com.brivaza.idphoto.ui.fragments.home.SearchFragment
import com.brivaza.idphoto.utils.TeenUtils
import com.brivaza.idphoto.viewModel.UpdateViewmodel
import config.AdConfig
import kotlinx.android.synthetic.main.activity_home.*
import dialog.UpdateDialog
import app.common.AppUtils2
import app.common.PrefKeys

class HomeActivity : BaseActivty() {
    private val updateViewModel by viewModels<UpdateViewmodel>()

    /**
     * The list order is the page order. Each HomeTabBean tab is matched to a page only by its
     * position, and onNewIntent relies on the last entry being the page it opens.
     */
    private val fragments by lazy {
        listOf(
            HomeFragment(),
            AlbumFragment(),
            SearchFragment(),
            MineFragment()
        )
    }

    private val chaPingViewModel by viewModels<ChaPingVM>()


    override fun initData() {
        PrefsHelper.putLong(this@HomeActivity, PrefKeys.instance.enterTime, System.currentTimeMillis())

        initViewPager()

        checkUpdate()

        showSplashAd()

        CacheClearService.startCacheClear(this)

        initTabs()
    }

    private fun initTabs() {
        for (type in HomeTabBean.values()) {
            val view = layoutInflater.inflate(R.layout.tab_home_item, tab_activity_home, false)
            tab_activity_home.run {
                val tab = newTab().apply {
                    customView = view
                }
                addTab(tab)

                view.findViewById<ImageView>(R.id.select_img).setImageResource(type.selectedId)
                view.findViewById<ImageView>(R.id.normal_img).setImageResource(type.normalId)
                view.findViewById<TextView>(R.id.tab_tv).text = type.title

                // The first tab added is selected before the listener below is attached, so
                // onTabSelected never runs for it. The HOME tab's selected icons are therefore
                // turned on here by hand.
                if (type == HomeTabBean.HOME) {
                    view.findViewById<ImageView>(R.id.select_img).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.interrupt_img).visibility = View.VISIBLE
                }
            }
        }
        // Selecting a tab moves the pager, and the pager's onPageSelected selects the tab again.
        // The loop ends because selecting a tab that is already selected goes to onTabReselected,
        // which is empty.
        tab_activity_home.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return
                val contentView = tab.customView ?: return

                contentView.findViewById<ImageView>(R.id.select_img).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.interrupt_img).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.normal_img).visibility = View.GONE
                vp_activity_home.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab ?: return
                val contentView = tab.customView ?: return
                contentView.findViewById<ImageView>(R.id.select_img).visibility = View.GONE
                contentView.findViewById<ImageView>(R.id.interrupt_img).visibility = View.GONE
                contentView.findViewById<ImageView>(R.id.normal_img).visibility = View.VISIBLE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    private fun initViewPager() {
        val pagerAdapter = CommonVpAdapter(supportFragmentManager, fragments)
        vp_activity_home.run {
            adapter = pagerAdapter
            // With four pages, a limit of 4 keeps every page alive, because no page has more than
            // three neighbours.
            offscreenPageLimit = 4
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    tab_activity_home.getTabAt(position)?.select()
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10086 ties this to the DetainmentActivity launch in onBackPressed. Only an OK result
        // from that screen closes the home screen.
        if (requestCode == 10086 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * Back never finishes the screen directly. From any other page it returns to page 0, and from
     * page 0 it hands the decision to DetainmentActivity.
     */
    override fun onBackPressed() {
        if (vp_activity_home.currentItem != 0) {
            vp_activity_home.currentItem = 0
        } else {
            val intent = Intent(this@HomeActivity, DetainmentActivity::class.java)
            startActivityForResult(intent, 10086)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent ?: return
        val thumbUp = intent.getBooleanExtra("key_thumbup", false)
        if (thumbUp) {
            // With four fragments this is index 3, the MineFragment page.
            vp_activity_home.currentItem = fragments.size - 1
        }
    }

    private fun showSplashAd() {
        // Both conditions must hold, or no interstitial is requested.
        if (
            AdConfig.isAdEnabled(0)
            && SplashAdManager.getInstance().shouldShowSplashAd()
        ) {
            chaPingViewModel.loadInterstitial(this, "YOUR_AD_SLOT_ID")
        }
    }

    /**
     * 检查升级
     */
    private fun checkUpdate() {
        // The observer is registered before the request on the last line of this method starts.
        // Trace: installed 5, versionCode 7 and sincevsCode 6 show a forced dialog whose close
        // finishes the activity. Installed 6 shows an optional dialog. Installed 7 or more shows
        // nothing.
        updateViewModel.updateResult.observe(
            this,
            Observer<Rest<UpdateBean>> { t ->
                if (!t.isSuccess) return@Observer
                val update = t.data
                if (update == null) {
                    return@Observer
                }
                val sinceVersion = update.sincevsCode
                val newVersion = update.versionCode
                val currentVersion = AppUtils2.getVersionCode(activity)
                if (currentVersion >= newVersion) {
                    return@Observer
                }
                UpdateDialog(activity, update).run {
                    if (AppUtils2.getVersionCode(this@HomeActivity.activity) < sinceVersion) {
                        // 强制升级
                        setForceUpdate(true)
                        setOnForceCloseListener {
                            this@HomeActivity.activity.finish()
                        }
                    }
                    show()
                }
            }
        )
        updateViewModel.checkUpdate()
    }

    override fun getLayoutId() = R.layout.activity_home

    override fun initView() {

    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, the dialog can appear or go away when isTeenMode or
        // isNightTime has changed since the screen was last shown.
        checkTeenMode()
    }

    private fun checkTeenMode() {
        TeenUtils.run {
            // The dialog is shown only when teen mode is on and isNightTime is true. Any other
            // case calls dismissDialog instead.
            if (!isTeenMode() || !isNightTime()) {
                dismissDialog()
                return@run
            }
            showTeenModelDialog(this@HomeActivity)
        }
    }
}
