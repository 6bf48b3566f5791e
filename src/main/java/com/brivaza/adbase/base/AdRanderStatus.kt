/*
 * Enumerates the stages an ad render can report, from load to close, completion or failure.
 */
package com.brivaza.adbase.base

enum class AdRanderStatus {
    LOAD,
    SHOW,
    CLICK,
    PLAY_START,
    PLAY_END,
    SKIP,
    CLOSE,
    COMPLETE,
    FAIL

}
