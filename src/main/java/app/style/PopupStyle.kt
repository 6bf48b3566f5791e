/*
 * Holds popup window settings, all optional except the flags, which default to enabled and not
 * cancelable.
 */
package app.style

import android.graphics.drawable.Drawable
import androidx.annotation.StyleRes

class PopupStyle {
    var width: Int? = null
    var height: Int? = null
    var gravity: Int? = null
    var background: Drawable? = null
    var dimAmount: Float? = null

    @StyleRes
    var theme: Int? = null

    var isEnabled: Boolean = true

    var isCancelable: Boolean = false
}
