package com.brivaza.base.ui.activity

import android.os.Bundle
import android.view.View
import app.statusbar.StatusBarUtils
import com.brivaza.base.R
import com.brivaza.base.databinding.ActivityFragmentContainerBinding
import com.brivaza.base.ui.base.BaseFragment
import com.brivaza.base.ui.base.VBActivity

/**
 * Fragment 作为 页面的容器
 */
class FragmentContainerActivity : VBActivity<ActivityFragmentContainerBinding>() {
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.paddingStatusBar(this)
        // The fragment class name is required; without it the activity closes immediately.
        val className = intent.getStringExtra("KEY_FRAGMENT") ?: run {
            finish()
            return
        }
        val arguments = intent.getBundleExtra("KEY_BUNDLE")
        intent.getStringExtra("KEY_ACTIVITY_TITLE").apply {
            if (this != null) {
                vb.containerTitle.visibility = View.VISIBLE
                vb.titleText.text = this
            } else {
                vb.containerTitle.visibility = View.GONE
            }
        }
        // The cast throws ClassCastException if the named class is not a BaseFragment. A fragment
        // restored with the activity is kept rather than created again.
        val restored = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as BaseFragment?
        val fragment = restored ?: supportFragmentManager.fragmentFactory.instantiate(
            classLoader,
            className
        ) as BaseFragment
        arguments?.apply {
            fragment.arguments = this
        }
        // Back handled by the fragment closes the whole container activity, and returning true
        // marks it consumed.
        fragment.backInterceptor = {
            finish()
            true
        }
        // Only a new fragment is added; a restored one is already in the container.
        if (restored == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit()
        }
    }

    companion object
}
