/*
 * Collects text segments with optional character styles and joins them into one SpannableString.
 * Each segment's styles are offset by the combined length of the segments before it.
 */
package com.brivaza.base.utils

import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.TextAppearanceSpan
import model.SpanSegment

class SpanBuilder {
    private val spans=ArrayList<SpanSegment>()

    fun appendColored(text:String,color:Int,size:Int,style:Int?)= appendSpan(text, listOf(
        TextAppearanceSpan(null,style?:0, size,
        ColorStateList.valueOf(color),null)))

    fun appendSpan(text:String,styles:List<CharacterStyle>?=null,start:Int=0,length:Int=text.length):SpanBuilder{
        spans.add(SpanSegment(text,styles,start,length))
        return this
    }

    fun build():CharSequence{
        val text=spans.joinToString("") { it.text }
        val spanned= SpannableString(text)
        var index=0
        spans.forEach { span ->
            val start=index+span.start
            // The styles cover start through start plus length within the joined text. For
            // example, "ab" followed by "cde" with start 1 and length 2 styles positions 3 to 5.
            span.styles?.forEach { style ->
                spanned.setSpan(style,start,start+span.length,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // index advances by the segment's full text length, not its styled length, so later
            // offsets stay aligned.
            index+=span.text.length
        }
        return spanned
    }




}
