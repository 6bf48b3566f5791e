/*
 * Fragment base that reports lifecycle events to AppContext's tracker, wires an optional back
 * button and status-bar padding from its arguments, and then calls initView from onViewCreated.
 * Those arguments are written through the companion helpers setShowBack and hideTitle. popFragment
 * removes the fragment either by popping its recorded back-stack entry or with a remove
 * transaction, after giving backInterceptor a chance to veto. Loading dialogs go through a
 * per-instance LoadingHelper and are closed before state is saved.
 */
package com.brivaza.base.ui.base

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.base.AppContext
import app.util.ScreenUtils
import com.brivaza.idphoto.R
import com.brivaza.base.ui.LoadingHelper
import page.LoadingCapable

abstract class BaseFragment : Fragment, LoadingCapable {
    constructor() : super()
    
    /**
     * Controls whether the root view consumes all touches in onViewCreated; the status-bar padding
     * itself is read from the arguments instead.
     */
    var paddingStatusBar = true
    /**
     * Returning true from this lambda cancels popFragment.
     */
    var backInterceptor: (() -> Boolean)? = null
    /**
     * Back-stack entry id to pop inclusively; -1 means none, and popFragment resets it to -1
     * afterwards.
     */
    var backStackId: Int = -1
    
    abstract fun initView()
    
    constructor(paddingStatusBar: Boolean) : super() {
        this.paddingStatusBar = paddingStatusBar
    }
    
    private val loadingHelper: LoadingHelper? = LoadingHelper()
    
    override fun showLoading(delay: Long?, cancelable: Boolean) {
        loadingHelper?.showForFragment(this, delay, cancelable)
    }
    
    open fun hideLoading() {
        loadingHelper?.dismissDialog()
    }
    
    open fun popFragment() {
        // Does nothing unless the fragment is added and its state is not yet saved, since popping
        // or committing after state saving would throw.
        if (!isAdded || isStateSaved) {
            return
        }
        val interceptor = backInterceptor
        if (interceptor != null && interceptor.invoke()) {
            return
        }
        if (parentFragmentManager != null) {
            // Example: with backStackId 3, entry 3 and everything above it are popped; with -1,
            // the fragment is only removed, allowing state loss.
            if (backStackId >= 0) {
                parentFragmentManager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                backStackId = -1
            } else {
                parentFragmentManager
                    .beginTransaction()
                    .remove(this@BaseFragment)
                    .commitAllowingStateLoss()
            }
        }
        backStackId = -1
    }
    
    companion object {
        private const val KEY_PADDING_STATUS_BAR = "KEY_PADDING_STATUS_BAR"
        private const val KEY_SHOW_BACK = "KEY_SHOW_BACK"
        
        private fun onBackClick(fragment: BaseFragment, view: View?) {
            fragment.requireActivity().onBackPressed()
        }
        
        private fun consumeTouch(v: View, event: MotionEvent): Boolean {
            // Always consumes the event, so taps on empty parts of the fragment do not reach views
            // beneath it.
            return true
        }
        
        private fun getPaddingStatusBar(bundle: Bundle?): Boolean {
            return bundle?.getBoolean(KEY_PADDING_STATUS_BAR, false) ?: false
        }
        
        fun setShowBack(bundle: Bundle, showBackView: Boolean) {
            bundle.putBoolean(KEY_SHOW_BACK, showBackView)
        }

        /**
         * Stores the inverse under the same key as setShowBack, so hideTitle(b, true) equals
         * setShowBack(b, false); a null bundle is ignored.
         */
        fun hideTitle(bundle: Bundle?, hide: Boolean) {
            bundle?.putBoolean(KEY_SHOW_BACK, !hide)
        }
        
        private fun getShowBack(bundle: Bundle?): Boolean {
            // A missing bundle or key means false, so the back button stays hidden unless it is
            // explicitly enabled.
            return bundle?.getBoolean(KEY_SHOW_BACK, false) ?: false
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        println(this::class.java.simpleName + " onCreate")
    }
    
    override fun onDestroy() {
        super.onDestroy()
        println(this::class.java.simpleName + " onDestroy")
    }
    
    override fun onPause() {
        super.onPause()
        AppContext.stateHolder?.tracker?.pause(this)
    }
    
    override fun onResume() {
        super.onResume()
        AppContext.stateHolder?.tracker?.resume(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 保存状态前关闭可能正在显示的加载弹窗
        hideLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppContext.stateHolder?.tracker?.viewCreated(this)
        if (paddingStatusBar) {
            view.setOnTouchListener(::consumeTouch)
        }
        if (getPaddingStatusBar(arguments)) {
            view.setPadding(
                0,
                ScreenUtils.statusBarHeight(requireContext()),
                0,
                0
            )
        }
        view.findViewById<View?>(R.id.back_image)?.visibility =
            if (getShowBack(arguments)) View.VISIBLE else View.GONE
        view.findViewById<View?>(R.id.back_image)
            ?.setOnClickListener { v -> onBackClick(this@BaseFragment, v) }
        initView()
    }
}
