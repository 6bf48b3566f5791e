/*
 * Builds styled text piece by piece, where each piece can have its own colors and click action,
 * and puts it into a TextView. The append calls chain, and applyTo should follow the last append.
 */
package com.brivaza.idphoto.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class TextAppendWrapper {

    private val spannableStringBuilder by lazy { SpannableStringBuilder() }
    /**
     * start and end mark the range of the piece being appended, and after each append both equal
     * the builder's length.
     */
    private var start = 0
    private var end = 0

    class ColorStyle(val bgColor: Int? = null, val color: Int? = null)

    class ClickSpan(private val action: (() -> Unit)? = null, private val colorStyle: ColorStyle? = null) :
        ClickableSpan() {

        override fun onClick(widget: View) {
            action?.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            // The text and background colors change only when given. Underline is always turned
            // off, including for spans that are not clickable.
            colorStyle?.color?.let { ds.color = it }
            colorStyle?.bgColor?.let { ds.bgColor = it }
            ds.isUnderlineText = false
        }
    }

    @JvmOverloads
    fun append(content: String, colorStyle: ColorStyle? = null, onClick: (() -> Unit)? = null): TextAppendWrapper {

        // For example, appending "ab" and then "cde" spans 0 to 2 for the first piece and 2 to 5
        // for the second. Every piece gets a ClickSpan, even when it has no action.
        this.end += content.length
        spannableStringBuilder.append(content)
        spannableStringBuilder.setSpan(
            ClickSpan(onClick, colorStyle),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        start += content.length
        return this
    }

    fun applyTo(textView: TextView) {
        textView.text = spannableStringBuilder
        // LinkMovementMethod passes taps on to the ClickSpans, and the transparent highlight hides
        // the press tint.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = android.graphics.Color.TRANSPARENT
    }
}
