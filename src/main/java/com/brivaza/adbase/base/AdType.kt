/*
 * Enumerates five ad formats: splash, feed, banner, interstitial and reward.
 */
package com.brivaza.adbase.base

enum class AdType {
    SPLASH, FEED, BANNER, INTERSTITIAL, REWARD
}
