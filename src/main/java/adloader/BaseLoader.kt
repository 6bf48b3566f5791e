package adloader

import androidx.fragment.app.FragmentActivity
import com.brivaza.adbase.base.AdController

/**
 * Loads one type of ad; load returns the controller at once and fills it in when the ad arrives.
 */
abstract class BaseLoader<R : AdRequest, W : AdController<*>> {

    /**
     * R is the request subtype this loader accepts; W is the controller type it returns.
     */
    abstract fun load(activity: FragmentActivity, req: R): W
}
