/*
 * Names the preference keys the app reads and writes through PrefsHelper, so all callers use the
 * same strings. instance returns the object itself.
 */
package app.common

object PrefKeys {

    val instance get() = this

    val auditInfo = "audit_info" //审核信息

    val readProtocol = "read_protocol"

    val sizeCacheInfo = "size_cache_info" //规格缓存

    val sizeCacheTime = "size_cache_time" //缓存时间

    val shareAddress = "share_address" //分享文字包含的地址

    /**
     * DailyFreeManager reads this once, on first use, as the count added each new day; the default
     * is 0.
     */
    val dailyCount = "daily_count" //每日免费次数

    val rewardCount = "reward_count" //激励广告免费次数

    val thumbupCount = "thumbup_count" //点赞免费次数

    val thumbupTaskStatus = "thumbup_task_status" //点赞任务的状态

    /**
     * Holds the JSON form of DailyFreeBean. DailyFreeManager.saveBean writes it and loadDailyFree
     * reads it.
     */
    val freeCountDaily = "free_count_daily" //当日可用的免费次数

    val userBasicInfo = "user_basic_info" //用户基础信息

    val autoLogin = "auto_login" //自动登录

    val silentStrategy = "silent_strategy" //静默策略

    val lastCommentTime = "last_comment_time" //上次评论时间

    val enterTime = "enter_time" //进入时间

    val splashPermissionRequest = "splash_permission_request" //经历过启动页的权限请求

    val showComment = "show_comment" //是否有资格进行评论

    val companyEmail = "company_email" //公司邮箱

    val payEnable = "pay_enable" //开放支付

    val splashAdStrategy = "splash_ad_strategy" //闪屏广告策略
}
