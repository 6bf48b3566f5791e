/*
 * Holds app-wide settings; omitted constructor arguments fall back to their defaults, for example
 * a commentTaskRate of 50.
 */
package com.brivaza.idphoto.bean

import com.brivaza.idphoto.ad.SplashAdManager

data class CommonConfigBean(
    val share_address: String,
    val company_email: String,
    val pay_entrance: List<PayAuditBean>,
    val daily_count: Int = 0,
    val reward_count: Int = 1,
    val thumbup_count: Int = 0, //五星好评
    val splashAdStrategy:SplashAdManager.SplashAdStrategy? = null ,
    val commentTaskRate: Int = 50  //默认50概率去评论
)
