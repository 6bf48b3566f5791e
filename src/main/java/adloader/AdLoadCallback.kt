/*
 * Callback handed each ad controller once it has loaded, through onLoaded.
 */
package adloader

import com.brivaza.adbase.base.AdController

fun interface AdLoadCallback {
    fun onLoaded(controller: AdController<*>)
}
