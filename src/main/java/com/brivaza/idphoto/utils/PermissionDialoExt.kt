/*
 * Shows a ConfirmDialog that asks for a permission, from either an activity or a fragment; the
 * right button runs accept and the left runs the optional refuse. The activity form takes refuse
 * first so that accept can be a trailing lambda, while the fragment form takes accept first.
 */
package com.brivaza.idphoto.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.brivaza.idphoto.R
import com.brivaza.base.utils.resColor
import com.brivaza.idphoto.dialogs.ConfirmDialog

fun AppCompatActivity.showPermissionDialog(msg: String,refuse: (()->Unit)? = null,accept:()->Unit){
    val dialog = ConfirmDialog()
    dialog.setTitle("权限声明")
    dialog.setMessage(msg)
    dialog.setLeftButton { refuse?.invoke()
        ;false }
    dialog.setRightButton("获取"){accept();false}
    dialog.show(supportFragmentManager, "dialog_advanced_setting")
}
fun Fragment.showPermissionDialog(msg: String,accept:()->Unit,refuse: (()->Unit)? = null){
    val dialog = ConfirmDialog()
    dialog.setTitle("权限声明")
    dialog.setMessage(msg)
    dialog.setLeftButton { refuse?.invoke();false }
    dialog.setRightButton("获取", textColor = R.color.colorPrimary.resColor()){accept();false}
    // childFragmentManager ties the dialog to this fragment rather than to its host activity.
    dialog.show(childFragmentManager, "dialog_advanced_setting")
}
