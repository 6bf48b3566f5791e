package app.style

import android.graphics.drawable.Drawable
import androidx.annotation.StyleRes

/**
 * Every field is nullable, so a null means the caller's own styling is kept; enabled starts true
 * and cancelable starts false.
 */
class PopupStyle {
    var textColor: Int? = null
    var backgroundColor: Int? = null
    var strokeColor: Int? = null
    var background: Drawable? = null
    var cornerRadius: Float? = null

    @StyleRes
    var styleRes: Int? = null

    var enabled: Boolean = true

    var cancelable: Boolean = false
}
