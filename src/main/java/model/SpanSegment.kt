package model

import android.text.style.CharacterStyle

/**
 * One piece of SpanBuilder text; start and length are relative to text.
 */
class SpanSegment(
    val text: String,
    val styles: List<CharacterStyle>?,
    val start: Int,
    val length: Int
)
