package com.brivaza.adbase.banner

import com.brivaza.adbase.base.AdVm
import g8.BannerAd
import g8.BannerRequest

/**
 * Banner ads use the shared AdVm loading and state tracking unchanged.
 */
class BannerVm : AdVm<BannerRequest,BannerAd>()
