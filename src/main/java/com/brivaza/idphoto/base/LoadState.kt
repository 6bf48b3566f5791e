/*
 * IDEL counts as complete and not loading, while LOADING is loading and not complete.
 */
package com.brivaza.idphoto.base

enum class LoadState(val loading: Boolean = false, val complete: Boolean = false) {
    IDEL(complete = true), LOADING(true);

    fun isComplete() = complete

    fun loading() = loading
}
