/*
 * Sends every bitmap that EditViewModel publishes to BeautyViewmodel for face analysis. The two
 * sliders are enabled when faceDetected reports true, and each resultBitmap goes on to the
 * BitmapCallback. Slider values are sent only when a drag ends. Each call passes both slider
 * values, with the changed one first.
 */
package com.brivaza.idphoto.ui.fragments.edit

import android.graphics.Bitmap
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseFragment
import com.brivaza.idphoto.viewModel.BeautyViewmodel
import com.brivaza.idphoto.viewModel.EditViewModel

/**
 * Eye enlarging and face slimming on the cut-out photo of the editor; each result goes to the
 * callback. The sliders work once a face has been found.
 */
class BeautyFragment : BaseFragment() {

    /**
     * viewModels scopes BeautyViewmodel to this fragment, while activityViewModels shares
     * EditViewModel with the host activity.
     */
    private val viewModel by viewModels<BeautyViewmodel>()
    private val editViewModel by activityViewModels<EditViewModel>()
    private var callback: BitmapCallback? = null
    private var eyeBar: SeekBar? = null
    private var faceBar: SeekBar? = null

    override fun getLayoutId(): Int = R.layout.fragment_beauty

    override fun initView(view: View) {
        eyeBar = view.findViewById(R.id.sb_beauty_eye)
        faceBar = view.findViewById(R.id.sb_beauty_face)
        // Only the end of a drag is sent, so there is one change per gesture and not one per
        // progress step.
        eyeBar?.setOnSeekBarChangeListener(object : SeekBarStopListener() {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                viewModel.changeEye(eyeBar!!.progress.toFloat(), faceBar!!.progress.toFloat())
            }
        })
        faceBar?.setOnSeekBarChangeListener(object : SeekBarStopListener() {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                viewModel.changeFace(faceBar!!.progress.toFloat(), eyeBar!!.progress.toFloat())
            }
        })
        // The sliders start disabled and stay so until faceDetected emits true.
        setBarsEnabled(false)
    }

    override fun loadData() {
        // These observers are tied to viewLifecycleOwner, so they end with the view and are added
        // again when it is recreated.
        viewModel.faceDetected.observe(viewLifecycleOwner) {
            setBarsEnabled(it)
        }
        viewModel.resultBitmap.observe(viewLifecycleOwner) {
            // If no callback has been set, the result is dropped.
            callback?.call(it)
        }
        editViewModel.bitmap.observe(viewLifecycleOwner) {
            // The detector keeps (and finally recycles) its own copy
            if (it != null) viewModel.analyzerFace(it.copy(Bitmap.Config.ARGB_8888, true))
        }
    }

    private fun setBarsEnabled(enabled: Boolean) {
        eyeBar?.isEnabled = enabled
        faceBar?.isEnabled = enabled
    }

    fun setCallback(callback: BitmapCallback) {
        this.callback = callback
    }

    interface BitmapCallback {
        fun call(bitmap: Bitmap?)
    }

    /**
     * The empty defaults let the two listeners above override only onStopTrackingTouch.
     */
    private abstract class SeekBarStopListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    }
}
