/*
 * Base dialog fragment with the frameless LifecycleDialogStyle that inflates getLayoutId and calls
 * initView once the view exists. After the activity is created, the DialogOption values are
 * applied to the dialog window, and loadData runs only on the first resume, which firstResumed
 * tracks. A dialog recreated from saved state dismisses itself instead of showing again.
 */
package com.brivaza.idphoto.base

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import app.common.DialogHolder
import app.dialog.DialogOption
import com.brivaza.idphoto.R

abstract class LifecycleDialog(private var option: DialogOption = DialogOption()) : DialogFragment() {
    var firstResumed = false
    @get:JvmName("lazyLoadingHelper")
    private val loadingHelper by lazy { DialogHolder() }

    fun showLoading() {
        getLoadingHelper().showDialog(requireContext())

    }

    fun hideLoading() {
        getLoadingHelper().dismissDialog()
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun loadData()
    abstract fun initView(view: View)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LifecycleDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * 配置dialog窗口的样式，比如大小、背景、位置等
     * 详细参见[WindowManager.LayoutParams]
     */
    fun applyWindowConfig(window: Window) {
        // Each option field is applied only when it is non-null, so a null keeps the default from
        // the style or window.
        isCancelable = option.cancelable
        val attr = window.attributes
        var background: Drawable? = null
        if (option.background.also { background = it } != null) {
            window.setBackgroundDrawable(background)
        }
        // Sizes are cut down by toInt, e.g. a width of 320.7 becomes 320.
        var width: Number? = null
        if (option.width.also { width = it } != null) {
            attr.width = width!!.toInt()
        }
        var height: Number? = null
        if (option.height.also { height = it } != null) {
            attr.height = height!!.toInt()
        }

        var gravity: Number? = null
        if (option.gravity.also { gravity = it } != null) {
            attr.gravity = gravity!!.toInt()
        }

        var amount: Number? = null
        if (option.dimAmount.also { amount = it } != null) {
            // Dimming needs FLAG_DIM_BEHIND, and dimAmount runs from 0 for no dimming to 1 for
            // fully dark.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attr.dimAmount = amount!!.toFloat()
        }
        // The attributes are written back as a whole, because changes to the copy from
        // window.attributes take effect only after this assignment.
        window.attributes = attr
        dialog?.setCanceledOnTouchOutside(option.canceledOnTouchOutside)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A dialog restored from saved state is closed instead of being shown again
        if (savedInstanceState != null) {
            // Returning here skips applyWindowConfig, since the dialog is being closed.
            dismiss()
            return
        }
        dialog?.window?.let {
            println("window= " + it.attributes)
            applyWindowConfig(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // firstResumed is never reset, so loadData runs once per instance and not on every resume.
        if (!firstResumed) {
            firstResumed = true
            loadData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    fun getOption() = option
    fun getLoadingHelper() = loadingHelper

}
