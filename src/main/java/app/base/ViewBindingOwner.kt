/*
 * Inflates a ViewBinding by reflection. inflateOwner passes the implementing class to
 * inflateVBFromOwner, which picks the ViewBinding type argument from that class's generic
 * superclass. That in turn calls inflateVB, which invokes the binding class's static
 * inflate(LayoutInflater, ViewGroup, boolean) method.
 */
package app.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

interface ViewBindingOwner<VB : ViewBinding> {

    @Suppress("UNCHECKED_CAST")
    companion object ViewBindingCreator {
        fun <T : ViewBinding> inflateVB(
            clazz: Class<T>,
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToRoot: Boolean
        ): T {
            // Lookup needs an exact signature match; Boolean::class.javaPrimitiveType selects
            // primitive boolean, so an inflate declared with java.lang.Boolean would not be found
            // and NoSuchMethodException is thrown.
            val method = clazz.getDeclaredMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.javaPrimitiveType
            )

            // The receiver is null because the generated inflate method is static.
            return method.invoke(
                null,
                inflater,
                parent,
                attachToRoot
            ) as T
        }

        // Finds the ViewBinding class among the generic superclass's type arguments
        fun <T : ViewBinding> inflateVBFromOwner(
            clazz: Class<*>,
            inflater: LayoutInflater,
            parent: ViewGroup?,
            attachToRoot: Boolean
        ): T {
            // Only the direct superclass is inspected, and the cast fails if that superclass is
            // not parameterized.
            val parameterized = clazz.genericSuperclass as ParameterizedType
            val actualTypeArguments = parameterized.actualTypeArguments

            // Type variables and nested parameterized types are skipped by filterIsInstance; e.g.
            // for Base<FooBinding, FooModel> the first assignable class is FooBinding, and with no
            // match the cast below fails on null.
            val realClass = actualTypeArguments
                .filterIsInstance<Class<*>>()
                .firstOrNull { ViewBinding::class.java.isAssignableFrom(it) }

            return inflateVB(
                realClass as Class<T>,
                inflater,
                parent,
                attachToRoot
            )
        }
    }

    fun inflateOwner(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): VB {
        // javaClass is the runtime class, so a further subclass of a concrete owner is resolved
        // through its own superclass, not the owner's.
        return ViewBindingCreator.inflateVBFromOwner(
            javaClass,
            inflater,
            parent,
            attachToRoot
        )
    }
}
