package ads

import android.view.ViewGroup

/**
 * A splash ad request: the slot id, the container the ad is shown in, and the size the ad may
 * take; a null size means the screen's.
 */
class AdRequest(val codeId: String, val container: ViewGroup, val width: Int?, val height: Int?)
