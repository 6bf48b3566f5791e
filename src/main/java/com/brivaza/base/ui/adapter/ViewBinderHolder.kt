/*
 * Holder whose bind ignores its data and changes no view.
 */
package com.brivaza.base.ui.adapter

class ViewBinderHolder<T>:BaseHolder<T>(null!!) {
    override fun bind(adapter: RVSimpleAdapter<T>, data: T, position: Int) {
    }

}
