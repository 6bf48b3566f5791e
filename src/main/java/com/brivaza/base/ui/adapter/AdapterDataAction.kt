/*
 * Each constant builds an AdapterData tagged with itself; the position defaults to -1.
 */
package com.brivaza.base.ui.adapter

import recycler.AdapterData

enum class AdapterDataAction {
    UPDATE, REMOVE, ADD;

    fun <T> createData(data: T?, position: Int = -1): AdapterData<T> {
        return AdapterData(action = this, dataItem = data, position = position)
    }
}
