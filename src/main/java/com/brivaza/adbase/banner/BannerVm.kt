/*
 * Specializes the shared ad view-model to the aliased feed-ad request and result types.
 */
package com.brivaza.adbase.banner

import com.brivaza.adbase.base.AdVm
import feedad.AdResult as BannerAd
import feedad.AdRequest as BannerRequest

class BannerVm : AdVm<BannerRequest,BannerAd>()
