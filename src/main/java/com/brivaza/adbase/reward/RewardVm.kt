/*
 * Specializes AdVm for RewardAdRequest and RewardAdWrapper types, adding no members.
 */
package com.brivaza.adbase.reward

import com.brivaza.adbase.base.AdVm
import rewardmodel.RewardAdRequest
import rewardmodel.RewardAdWrapper

class RewardVm : AdVm<RewardAdRequest, RewardAdWrapper>()
