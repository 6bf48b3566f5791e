package recycler

import com.brivaza.base.ui.adapter.AdapterDataAction

/**
 * One change for an adapter: what to do, with which item, at which position (-1 = none given).
 */
class AdapterData<T>(val action: AdapterDataAction, val dataItem: T?, val position: Int)
