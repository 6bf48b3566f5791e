/*
 * Collects two export settings, a quality from a seek bar and a dpi from a text field, and passes
 * them to a caller-supplied callback on confirm. loadData fills the tips view with orange labels
 * and grey explanations built through TextAppendWrapper. initView mirrors the seek bar's progress
 * into a value label as it moves. If setOnConfirm was never called, confirm just closes the
 * dialog.
 */
package com.brivaza.idphoto.dialogs

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import app.dialog.DialogOption
import density.DensityUtils
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.base.LifecycleDialog
import com.brivaza.idphoto.utils.TextAppendWrapper

class OutputParamsDialog(dialogOption: DialogOption = DialogOption().apply {
    setDimAmount(0.3f)
    setCancelable(true)
    setCanceledOnTouchOutside(true)
    setWidth((DensityUtils.getScreenWidth(BaseApplication.getContext()) * 0.9f).toInt())
    setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
    setGravity(Gravity.CENTER)
}) :
    LifecycleDialog(dialogOption) {

    override fun getLayoutId(): Int = R.layout.f_output_params
    // Stays null until setOnConfirm is called; it receives (quality, dpi).
    private var onConfirm: ((Int, Int) -> Unit)? = null

    override fun loadData() {
        val wrapper = TextAppendWrapper()
        // These hex literals are ARGB with full alpha. They exceed Int range, so Kotlin types them
        // as Long, and toInt() keeps the same bits as a negative Int.
        val orangeColor = TextAppendWrapper.ColorStyle(12, 0xFFFD8721.toInt())
        val greyColor = TextAppendWrapper.ColorStyle(12, 0xFFACACAC.toInt())
        wrapper.append("质量：", orangeColor, null)
        wrapper.append("图片生成无关质量越高，生成的图片文件越大图片越清晰，建议不低于80\r\n", greyColor, null)
        wrapper.append("dpi：", orangeColor, null)
        wrapper.append("与图片本身像素、文件大小，建议设置300，如遇特殊情况可手动修改：", greyColor, null)
        wrapper.applyTo(requireView().findViewById(R.id.tv_dialog_output_params_tips))
    }

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_dialog_output_params_confirm).setOnClickListener { onConfirmClick(it) }
        view.findViewById<SeekBar>(R.id.sb_dialog_output_params_quality)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // Runs for programmatic changes as well as user drags, because fromUser is
                        // ignored.
                        view.findViewById<TextView>(R.id.tv_dialog_output_params_value).text = progress.toString()
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                })
    }

    fun setOnConfirm(onConfirm: ((quality: Int, dpi: Int) -> Unit)?) {
        this.onConfirm = onConfirm
    }

    private fun onConfirmClick(view: View) {
        onConfirm?.let {
            val progress = requireView().findViewById<SeekBar>(R.id.sb_dialog_output_params_quality).progress
            val dpi = requireView().findViewById<EditText>(R.id.et_dialog_output_params_dpi).text.toString()
            // An empty dpi field falls back to 300: "" gives 300, "350" gives 350. Quality is the
            // raw seek bar progress.
            it.invoke(progress, if (!TextUtils.isEmpty(dpi)) dpi.toInt() else 300)
        }
        // Dismisses whether or not a callback was set.
        dismiss()
    }
}
