/*
 * DialogFragment base that inflates a ViewBinding chosen by its type argument and styles its
 * window from a PopupStyle. onCreate picks a frame-less theme if one is configured, and
 * onCreateView inflates the binding by reflection. onViewCreated then hands the root to
 * onViewReady, and onActivityCreated applies the window settings, or dismisses the dialog when it
 * is recreated from saved state. The binding lives only between onCreateView and onDestroyView,
 * and dismissCallback runs on every dismissal.
 */
package com.brivaza.base.ui.base

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.brivaza.base.ui.LoadingHelper
import page.LoadingCapable
import app.style.PopupStyle as AppPopupConfig
import java.lang.reflect.ParameterizedType

/**
 * 自定义 BaseDialog Fragment
 * <p>
 * 使用方法：
 * 子类继承 BaseDialog<VB> 时，需指定泛型类型 VB, 通常这里是你的布局生成的 ViewBinding 类
 * 例如：
 * class MyDialog : BaseDialog<DialogMyBinding>(config)
 * <p>
 * 显示方式：
 * show(supportFragmentManager, "mydialog")
 * <p>
 * 子类可重写 [onViewReady] 处理视图初始化。
 */
open class BaseDialog<VB : ViewBinding>(
    config: AppPopupConfig? = null
) : DialogFragment(), LoadingCapable {

    /**
     * Invoked from onDismiss; it defaults to a no-op lambda and may be set to null to turn it off.
     */
    var dismissCallback: (() -> Unit)? = {}

    private var binding: VB? = null
    @JvmField
    protected val config: AppPopupConfig = config ?: AppPopupConfig()

    private val loadingHelper: LoadingHelper? = LoadingHelper()
    override fun showLoading(delay: Long?, cancelable: Boolean) {
        loadingHelper?.showForFragment(this, delay, cancelable)
    }

    /**
     * Only non-null PopupStyle fields override the window attributes. isEnabled sets the
     * fragment's isCancelable, while config.isCancelable separately sets cancel-on-touch-outside.
     */
    fun applyConfig(window: Window) {
        isCancelable = config.isEnabled

        val layoutParams = window.attributes

        config.background?.let {
            window.setBackgroundDrawable(it)
        }

        config.width?.let {
            layoutParams.width = it
        }

        config.height?.let {
            layoutParams.height = it
        }

        config.gravity?.let {
            layoutParams.gravity = it
        }

        // A dim amount also turns on FLAG_DIM_BEHIND, which the dimAmount attribute needs for the
        // dimming to show.
        config.dimAmount?.let {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            layoutParams.dimAmount = it
        }

        // The modified attributes are written back here; edits to the copy would not reach the
        // window otherwise.
        window.attributes = layoutParams

        dialog?.setCanceledOnTouchOutside(config.isCancelable)
    }

    /**
     * Throws if called before onCreateView or after onDestroyView, when binding is null.
     */
    fun getBinding(): VB {
        return binding!!
    }

    val vb: VB get() = getBinding()

    fun dismissSafely() {
        // Skips dismissal once state is saved or the fragment is detached, since dismiss() commits
        // a fragment transaction that would throw after state saving.
        if (isDetached || isStateSaved) {
            return
        }
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A dialog restored from saved state is dismissed rather than shown again, so the config
        // is applied only on a fresh show.
        if (savedInstanceState != null) {
            dismiss()
        } else {
            val dialog = this@BaseDialog.dialog ?: return
            val window = dialog.window ?: return
            println("window= ${window.attributes}")
            applyConfig(window)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogTheme = config.theme
        if (dialogTheme != null) {
            setStyle(STYLE_NO_FRAME, dialogTheme)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The direct superclass must be BaseDialog with a concrete binding class, e.g. class
        // MyDialog : BaseDialog<DialogMyBinding>(). A subclass of MyDialog would fail this cast
        // because its generic superclass is not parameterized. The binding's static
        // inflate(LayoutInflater, ViewGroup, boolean) is then invoked with attachToParent false.
        val type = javaClass.genericSuperclass as ParameterizedType
        val clz = type.actualTypeArguments[0] as Class<*>
        val method = clz.getDeclaredMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.javaPrimitiveType
        )
        binding = method.invoke(null, layoutInflater, container, false) as VB
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    /**
     * Fragment view 赋值完成后调用
     *
     * @param view 当前BaseDialog用于展示弹窗内容的view（通过反射生成的binding的root）
     */
    open fun onViewReady(view: View) {

    }

    /**
     * fragment的view创建完成后调用此方法
     *
     * @param view               fragment的view
     * @param savedInstanceState bundle
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady(view)
    }
}
