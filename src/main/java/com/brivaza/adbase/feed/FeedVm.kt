/*
 * Specializes AdVm for feed AdRequest and AdResult types, adding no members.
 */
package com.brivaza.adbase.feed

import com.brivaza.adbase.base.AdVm
import feedad.AdResult
import feedad.AdRequest as FeedAdRequest

class FeedVm : AdVm<FeedAdRequest, AdResult>()
