package recycler

import android.view.ViewGroup
import com.brivaza.base.ui.adapter.BaseHolder
import com.brivaza.base.ui.adapter.RVSimpleAdapter

/**
 * Tells RVSimpleAdapter the view type of each row and creates its holders.
 */
interface ItemBinder<T> {
    fun getItemType(adapter: RVSimpleAdapter<T>, position: Int): Int

    /**
     * viewType is the value getItemType returned for the row being created.
     */
    fun createHolder(adapter: RVSimpleAdapter<T>, parent: ViewGroup, viewType: Int): BaseHolder<T>
}
