/*
 * Shows toasts through ToastMaker and drops a message whose text matches the last shown one within
 * a short window. Each message records its creation time. Show compares the new message with the
 * most recently shown one, and the message type picks a plain or alert style.
 */
package app.util

import android.content.Context
import android.widget.Toast
import kotlin.math.abs
import toast.ToastMaker

object ToastUtils {

    private var lastToast: ToastMessage? = null

    /**
     * This ignores the method name and uses the longDuration argument to choose the toast length.
     */
    fun showShort(context: Context, text: CharSequence, longDuration: Boolean) {
        // Type 0 falls to the default branch in show.
        show(context, ToastMessage(type = 0,text = text,longDuration = longDuration))
    }

    fun showLong(context: Context, text: CharSequence, longDuration: Boolean) {
        // Type 4 produces an alert-style toast.
        show(context, ToastMessage(4, text, longDuration))
    }

    /**
     * 统一的Toast消息封装类
     */
    class ToastMessage(
        val type : Int,
        val text: CharSequence,
        val longDuration: Boolean = false,
        val timestamp: Long = System.currentTimeMillis()
    ) {

        companion object

        fun isLongDuration(): Boolean = longDuration

        /**
         * 判断是否与另一个Toast消息重复
         */
        fun isDuplicateOf(toast: ToastMessage): Boolean {
            // 长时消息的去重间隔更长
            val threshold = if (longDuration) 4000 else 3000
            // The window comes from this message's own duration. For example, a short toast at
            // 1000 ms followed by the same text at 3500 ms differs by 2500, which is under 3000,
            // so it counts as a duplicate.
            return toast.text == text && abs(toast.timestamp - timestamp) < threshold
        }
    }


    fun show(context: Context, message: ToastMessage) {
        // Only the last shown toast is compared, so alternating two texts never suppresses
        // anything.
        lastToast?.let { it ->
            if (it.isDuplicateOf(message))
                return
        }
        val duration = if (message.isLongDuration()) Toast.LENGTH_LONG else Toast.LENGTH_SHORT

        when (message.type) {
            1 -> ToastMaker.makeText(context, message.text, duration).show()
            2 -> ToastMaker.makeAlert(context, message.text, duration).show()
            3 -> ToastMaker.makeText(context, message.text, duration).show()
            4 -> ToastMaker.makeAlert(context, message.text, duration).show()
            else -> ToastMaker.makeText(context, message.text, duration).show()
        }

        // This is updated only after a toast is shown, so suppressed repeats do not extend the
        // window.
        this.lastToast = message
    }

}
