/*
 * Shows an alert dialog after a payment attempt with three buttons. Each button dismisses the
 * dialog and then calls one of three callbacks that the caller assigns: payment done, pay again,
 * or give up. Each callback defaults to a no-op, so the host must set the ones it needs before
 * showing the dialog.
 */
package com.brivaza.idphoto.ui.activities

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.brivaza.idphoto.R

class TipsDialog: DialogFragment() {


    /**
     * While a callback is left unassigned, its button only closes the dialog.
     */
    var paySuccessCallback:()->Unit={}

    var loadJaUrlCallback:()->Unit={}

    var payFailCallback:(msg:String)->Unit={}



    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog=AlertDialog.Builder(requireContext())
            .setTitle("提示:")
            .setMessage("如果支付遇到问题,可前往个人中心填写意见反馈.")
            .setIcon(R.mipmap.ic_launcher)
            .setPositiveButton("支付完成"
            ) { dialog, which ->
                dialog.dismiss()
                paySuccessCallback()
            }
            .setNegativeButton("重新支付",{
                    dialog, _ ->
                dialog.dismiss()
                loadJaUrlCallback()
            })
            .setNeutralButton("放弃支付",{
                    dialog, _ ->
                dialog.dismiss()
                // The failure callback receives the neutral button's own label as its message.
                payFailCallback("放弃支付")
            }).create()
        return dialog
    }

    fun clearViews() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
