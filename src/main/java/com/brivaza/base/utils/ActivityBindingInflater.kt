/*
 * Supplies an activity's view binding on demand: each call reflectively inflates the given binding
 * class and makes its root the activity's content view.
 */
package com.brivaza.base.utils

import android.app.Activity
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

class ActivityBindingInflater(
    private val activity: Activity,
    private val bindingClass: Class<out ViewBinding>
) : (() -> ViewBinding) {
    override fun invoke(): ViewBinding {
        val layoutInflater = activity.layoutInflater
        // The inflate method is static, so the receiver is null; a class without
        // inflate(LayoutInflater) throws NoSuchMethodException here.
        val binding = bindingClass.getMethod(
            "inflate",
            LayoutInflater::class.java
        ).invoke(null, layoutInflater) as ViewBinding
        activity.setContentView(binding.root)
        return binding
    }
}
