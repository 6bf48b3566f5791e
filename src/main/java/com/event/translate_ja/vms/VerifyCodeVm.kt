/*
 * Drives a "request verification code" button: a tap sends the phone number and verify type to the
 * API, and the button's views follow two LiveData values, the button state and the seconds
 * remaining. bindController must be called with the container holding the layout, progress bar and
 * text views before taps do anything. getVerifyCode moves state from INITED to LOADING, then to
 * COUNTER on success or back to INITED otherwise. On success a 60-second CountDownTimer writes the
 * remaining seconds until it resets both values. Only one timer is kept, and it is cancelled when
 * the ViewModel is cleared.
 */
package com.event.translate_ja.vms

import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.common.AppUtils
import api.ApiService
import com.brivaza.adder.net.RetrofitUtils
import com.brivaza.idphoto.R
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.ceil

class VerifyCodeVm : BaseViewModel() {

    /**
     * The numeric value, not the enum name, is what gets sent to the server as the type.
     */
    enum class VerifyType(val value: Int) {
        REGISTER(1),
        LOGIN(2),
        BIND(3)
    }

    enum class State {
        INITED,
        LOADING,
        COUNTER,
    }

    val api = RetrofitUtils.createRetrofit().create(ApiService::class.java)
    /**
     * Starts in INITED so an observer attached in bindController shows the idle button straight
     * away.
     */
    val state = MutableLiveData(State.INITED)
    /**
     * Seconds left before another request is allowed; getVerifyCode only sends a request when this
     * is 0.
     */
    val lastVarifyTime = MutableLiveData(0)
    private var timer: CountDownTimer? = null

    fun bindController(lifecycleOwner: LifecycleOwner, container: ViewGroup, type: VerifyType, phoneGetter: () -> String) {
        // phoneGetter is called on each tap, so the current input is read rather than the value at
        // bind time.
        container.setOnClickListener { v ->
            getVerifyCode(phoneGetter(), type)
        }
        state.observe(lifecycleOwner, Observer {
            when (it) {
                State.INITED -> {
                    container.findViewById<FrameLayout>(R.id.verify_code_layout).isClickable = true
                    container.findViewById<ProgressBar>(R.id.verify_code_progress).visibility = View.GONE
                    container.findViewById<TextView>(R.id.verify_code_text).visibility = View.VISIBLE
                    container.findViewById<TextView>(R.id.verify_code_text).text = "获取验证码"
                }
                State.LOADING -> {
                    container.findViewById<FrameLayout>(R.id.verify_code_layout).isClickable = false
                    container.findViewById<ProgressBar>(R.id.verify_code_progress).visibility = View.VISIBLE
                    container.findViewById<TextView>(R.id.verify_code_text).visibility = View.GONE
                }
                else -> {
                    container.findViewById<FrameLayout>(R.id.verify_code_layout).isClickable = false
                    container.findViewById<ProgressBar>(R.id.verify_code_progress).visibility = View.GONE
                    container.findViewById<TextView>(R.id.verify_code_text).visibility = View.VISIBLE
                }
            }
        })
        lastVarifyTime.observe(lifecycleOwner, Observer {
            // The text depends on both values, so the current state is read here; during COUNTER a
            // value of 42 shows "42 S".
            when (state.value) {
                State.INITED -> container.findViewById<TextView>(R.id.verify_code_text).text = "获取验证码"
                State.COUNTER -> container.findViewById<TextView>(R.id.verify_code_text).text = "${it} S"
                else -> container.findViewById<TextView>(R.id.verify_code_text).text = "加载中"
            }
        })
    }

    fun getVerifyCode(phone: String, type: VerifyType) {
        // The non-null assertion holds because this starts at 0 and is only ever assigned ints.
        if (lastVarifyTime.value!! > 0) {
            AppUtils.showToast(BaseApplication.context, "验证码请求过于频繁， 请稍后再试")
            return
        }
        // Only numbers of exactly 11 characters are sent; anything else shows a toast and leaves
        // the state unchanged.
        if (phone.length == 11) {
            state.value = State.LOADING
            launch({
                // The network call runs on the IO dispatcher, and the result is handled back on
                // the launching context, where the LiveData values are set directly.
                val result = withContext(Dispatchers.IO) { api.sendVerifyCode(phone, type.value) }
                if ("0" == result.ret) {
                    lastVarifyTime.value = 60
                    state.value = State.COUNTER
                    // 60 second countdown before another code may be requested
                    val countDownTimer = object : CountDownTimer(60000L, 1000L) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Rounding up keeps the display from dropping early: 59400 ms left
                            // gives 59.4, which shows as 60, and 58999 ms shows 59.
                            lastVarifyTime.value = ceil(millisUntilFinished / 1000f).toInt()
                        }

                        override fun onFinish() {
                            lastVarifyTime.value = 0
                            state.value = State.INITED
                        }
                    }
                    countDownTimer.start()
                    // Registering the timer cancels and replaces any earlier one, so two
                    // countdowns never write to the same values.
                    setTimer(countDownTimer)
                } else {
                    state.value = State.INITED
                    AppUtils.showToast(BaseApplication.context, result.msg ?: "请求失败")
                }
            }, {
                // The second block given to launch returns the button to idle so it can be tapped
                // again.
                state.value = State.INITED
            })
        } else {
            AppUtils.showToast(BaseApplication.context, "手机号码长度不符合要求")
        }
    }

    fun setTimer(timer: CountDownTimer?) {
        this.timer?.cancel()
        this.timer = timer
    }

    override fun onCleared() {
        // Cancelling stops further onTick and onFinish calls from writing into a cleared
        // ViewModel.
        timer?.cancel()
        setTimer(null)
        super.onCleared()
    }

}
