/*
 * Shows a LoadingDialog only after a delay, so work that calls dismissDialog before the delay ends
 * never shows it. Each show call sets pendingShow and launches a coroutine in the lifecycle scope
 * that waits and then calls showDialogNow. dismissDialog clears the flag, which turns that later
 * call into a no-op. One dialog instance is kept and reused.
 */
package com.brivaza.base.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/*
 * 延迟显示加载对话框，在延迟结束前取消则不显示
 */
class LoadingHelper(private val delay: Long = 200L) {
    private var dialog: LoadingDialog? = null
    /**
     * True from a show request until the dialog appears or dismissDialog runs; clearing it cancels
     * a show that is still waiting.
     */
    var pendingShow = false

    fun dismissDialog() {
        pendingShow = false
        if (dialog?.isDetached == true) {
            return
        }
        // Dismissing after state is saved would throw, so the dialog is left as it is.
        if (dialog?.isStateSaved == true) {
            return
        }
        dialog?.dismiss()
    }

    @Synchronized
    fun showDialogNow(
        fm: FragmentManager,
        scope: LifecycleCoroutineScope,
        cancelable: Boolean,
    ) {
        // Shows only if no dialog is added, a request is still pending and the manager has not
        // saved state.
        if (dialog?.isAdded != true && pendingShow && !fm.isStateSaved) {
            pendingShow = false
            dialog = (dialog ?: LoadingDialog()).apply {
                isCancelable = cancelable
                show(fm, "loading")
            }
        }
    }

    fun showForActivity(
        activity: AppCompatActivity,
        delay: Long? = null,
        cancelable: Boolean = true,
    ) {
        if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) {
            return
        }
        pendingShow = true
        val scope = activity.lifecycleScope
        val fm = activity.supportFragmentManager
        startShow(fm, scope, delay ?: this.delay, cancelable)
    }

    fun showForFragment(
        fragment: Fragment,
        delay: Long? = null,
        cancelable: Boolean = true,
    ) {
        if (!fragment.isAdded || fragment.childFragmentManager.isStateSaved) {
            return
        }
        val fm = fragment.childFragmentManager
        startShow(fm, fragment.lifecycleScope, delay ?: this.delay, cancelable)
    }

    fun startShow(
        fm: FragmentManager,
        scope: LifecycleCoroutineScope,
        delayMillis: Long,
        cancelable: Boolean,
    ) {
        pendingShow = true
        scope.launch {
            if (delayMillis > 0) {
                delay(delayMillis)
            }
            showDialogNow(fm, scope, cancelable)
        }
    }

}
