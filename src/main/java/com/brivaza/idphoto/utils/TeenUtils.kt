/*
 * Keeps the teen-mode switch and its password in preferences and shows the dialogs that go with
 * them. One ConfirmDialog lives in the companion and is reused by every showTeenModelDialog call,
 * so its state is checked before it is filled and shown, and dismissDialog closes that same
 * instance. updateTeenModel builds a fresh password dialog on each call and saves the new mode
 * only after that dialog reports a true result. Both dialogs are shown only once the activity is
 * resumed.
 */
package com.brivaza.idphoto.utils

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.image.PrefsHelper
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.dialogs.ConfirmDialog
import com.brivaza.idphoto.dialogs.TeenPswDialog
import com.brivaza.idphoto.ui.activities.SettingActivity
import java.util.Calendar

class TeenUtils {
    companion object {

        private val dialog = ConfirmDialog()
        private fun getDialog() = dialog

        fun dismissDialog() {
            if (getDialog().isVisible){
                getDialog().dismiss()
            }
        }

        fun isTeenMode() = PrefsHelper.getBoolean(BaseApplication.context, "state_teen_mode", false)
        fun getPsw(): String = PrefsHelper.getString(BaseApplication.context, "teen_psw", "")

        /**
         * Night runs from 22:00 up to 05:59: hour 23 or 5 gives true, while hour 6 or 21 gives
         * false.
         */
        fun isNightTime() = Calendar.getInstance().get(Calendar.HOUR_OF_DAY).run {
            this >= 22 || this < 6
        }

        fun setPsw(psw: String) {
            PrefsHelper.putString(BaseApplication.context, "teen_psw", psw)
        }

        fun setTeenMode(teenMode: Boolean){
            PrefsHelper.putBoolean(BaseApplication.context, "state_teen_mode", teenMode)
        }

        fun showTeenModelDialog(context:AppCompatActivity) {

            // A dialog already on screen is left as it is, so repeated calls don't refill or stack
            // it.
            if (getDialog().isVisible) return
            getDialog().setTitle("提示")
            getDialog().setMessage("该时段为青少年模式限制使用时段，如果您是家长，请在关闭青少年模式后继续使用，如果您是青少年/儿童，请合理在规定时间（22：00 - 06：00）内使用")
            getDialog().setLeftButton("退出APP", true, null) {
                System.exit(0)
                false
            }.setRightButton("前往关闭", true, null){
                // The shared dialog's own activity, so the static dialog holds no caller
                getDialog().startActivity(Intent(getDialog().requireContext(), SettingActivity::class.java))
                true
            }
            getDialog().getOption().apply {
                // The user can't back out or tap outside, which leaves only the two buttons.
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }

            // The show call is placed in LifecycleUtils.runWhenResumed so the fragment transaction
            // is tied to the activity's resumed state. showNow adds the dialog at once, so a second
            // call that was deferred as well finds it added and does not add it again.
            LifecycleUtils.runWhenResumed(context.lifecycle){
                if (!getDialog().isAdded) getDialog().showNow(context.supportFragmentManager, "teen_model_dialog")
            }
        }

        fun updateTeenModel(
            context: AppCompatActivity,
            teenMode: Boolean,
            callBack: ((Boolean?) -> Unit)?,
            cancelCallBack: (() -> Unit)? = null
        ) {
            val dialog = TeenPswDialog()
            // On a true result the mode is saved before callBack receives it. On a false result
            // nothing is saved and callBack receives null, so callers can tell the two outcomes
            // apart.
            dialog.resultCallback = {
                if (it) {
                    setTeenMode(teenMode)
                    callBack?.invoke(teenMode)
                } else {
                    callBack?.invoke(null)
                }
            }
            dialog.dismissCallback = { cancelCallBack?.invoke() }
            LifecycleUtils.runWhenResumed(context.lifecycle) {
                dialog.show(context.supportFragmentManager, "updateTeenModel")
            }
        }
    }
}
