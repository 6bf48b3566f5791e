/*
 * Delegates each request to DailyFreeManager, adding a count, reading the cached bean or consuming
 * free count, and returns its DailyFreeBean unchanged.
 */
package app.data

import app.common.DailyFreeManager
import com.brivaza.idphoto.bean.DailyFreeBean

class DailyFreeProvider {
    fun getDailyFreeFor(count: Int): DailyFreeBean {
        return DailyFreeManager.addFreeCount(count)
    }

    fun getDailyFreeToday(): DailyFreeBean {
        return DailyFreeManager.getCachedBean()
    }

    fun getDailyFreeLeft(): DailyFreeBean {
        return DailyFreeManager.consumeFreeCount()
    }
}
