package feedad

import com.brivaza.adbase.base.AdType

/**
 * A feed ad request; width is the width in pixels the ad may take.
 */
class AdRequest(codeId: String, val width: Float) : adloader.AdRequest(codeId, AdType.FEED)
