/*
 * Activity base that inflates the ViewBinding named by its type argument and supplies the
 * binding's root as the content view used by BaseActivity.onCreate.
 */
package com.brivaza.base.ui.base

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class VBActivity<VB : ViewBinding> : BaseActivity() {

    private fun findParameterizedType(): ParameterizedType? {
        var clazz: Class<*>? = javaClass
        // Walks up the superclasses and returns the first parameterized one, so indirect
        // subclasses still resolve VB. If none is found, null is returned and the lazy binding
        // throws.
        while (clazz != null && clazz != Any::class.java) {
            val superClass = clazz.genericSuperclass
            if (superClass is ParameterizedType) {
                return superClass
            }
            clazz = clazz.superclass
        }
        return null
    }

    private val bindingLazy: Lazy<VB> = lazy {
        val type = findParameterizedType()!!
        val clz = type.actualTypeArguments[0] as Class<*>
        val method = clz.getDeclaredMethod("inflate", LayoutInflater::class.java)
        method.invoke(null, layoutInflater) as VB
    }

    protected open fun getBinding(): VB = bindingLazy.value

    val vb: VB get() = getBinding()

    override fun createContentView(): View {
        return getBinding().root
    }
}
