/*
 * Fills an Intent with the extras FragmentContainerActivity reads: title, fragment arguments and
 * the fragment class name to instantiate.
 */
package com.brivaza.base.ui.activity

import android.content.Intent
import android.os.Bundle
import com.brivaza.base.ui.base.BaseFragment

class FragmentContainerExtras(
    private var title: String?,
    private var arguments: Bundle?,
    private val className: Class<BaseFragment>,
) : (Intent) -> Unit {


    override fun invoke(intent: Intent) {
        // Without a title, BaseFragment.hideTitle is called on the arguments instead.
        if (title == null) {
            BaseFragment.hideTitle(arguments, true)
        } else {
            intent.putExtra("KEY_ACTIVITY_TITLE", title)
        }
        intent.putExtra("KEY_BUNDLE", arguments)
        intent.putExtra("KEY_FRAGMENT", className.name)
    }
}
