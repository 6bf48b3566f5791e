/*
 * Tracks the user's free-use count per calendar day. The count is stored as JSON in preferences
 * and mirrored in an in-memory bean. resetDaily must run before getCachedBean, addFreeCount or
 * consumeFreeCount, because those read cachedBean with !! and fail while it is null. Every change
 * goes through saveBean, which updates the cache and the stored JSON together.
 */
package app.common

import app.image.PrefsHelper
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.DailyFreeBean
import java.text.SimpleDateFormat
import java.util.Date

object DailyFreeManager {

    val instance get() = this

    /**
     * These three are read once, on first use of the object, so later preference writes are not
     * seen.
     */
    val defaultDailyCount: Int
    val rewardCount: Int
    val thumbupCount: Int

    private var cachedBean: DailyFreeBean? = null

    init {
        defaultDailyCount = PrefsHelper.getInt2(BaseApplication.context, PrefKeys.dailyCount, 0)
        rewardCount = PrefsHelper.getInt2(BaseApplication.context, PrefKeys.rewardCount, 1)
        thumbupCount = PrefsHelper.getInt2(BaseApplication.context, PrefKeys.thumbupCount, 0)
    }

    fun getCachedBean(): DailyFreeBean {
        return cachedBean!!
    }

    fun resetDaily() {
        saveBean(loadDailyFree())
    }

    private fun saveBean(bean: DailyFreeBean) {
        cachedBean = bean
        PrefsHelper.putString(
            BaseApplication.context,
            PrefKeys.freeCountDaily,
            JsonUtils.toJson(bean)
        )
    }

    fun loadDailyFree(): DailyFreeBean {
        val dailyFreeBeanJson =
            PrefsHelper.getString2(BaseApplication.context, PrefKeys.freeCountDaily, "")
        val bean = JsonUtils.fromJson(dailyFreeBeanJson, DailyFreeBean::class.java)
        // When nothing stored parses into a bean, today starts with defaultDailyCount.
        return if (bean == null) {
            DailyFreeBean(SimpleDateFormat("yyyy-MM-dd").format(Date()), defaultDailyCount)
        } else if (SimpleDateFormat("yyyy-MM-dd").format(Date()) != bean.date) {
            val d = SimpleDateFormat("yyyy-MM-dd").format(Date())
            val c = bean.count + defaultDailyCount
            DailyFreeBean(d, c)
        } else {
            bean
        }
    }

    fun addFreeCount(count: Int): DailyFreeBean {
        val dailyFreeBean = getCachedBean()
        // Mutates the cached bean in place, then persists it.
        dailyFreeBean.count = dailyFreeBean.count + count
        saveBean(dailyFreeBean)
        return getCachedBean()
    }

    fun consumeFreeCount(): DailyFreeBean {
        val bean = getCachedBean()
        // The count never drops below zero, and the bean is saved even when it did not change.
        if (bean.count > 0) {
            bean.count = (bean.count - 1)
        }
        saveBean(bean)
        return bean
    }
}
