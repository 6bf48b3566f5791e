/*
 * Load states as pairs of loading and complete flags: only LOADING is loading, only IDEL and
 * SUCCESS are complete.
 */
package com.brivaza.idphoto.viewModel

enum class LoadState(val loading: Boolean, val complete: Boolean) {
    FAIL(false, false), IDEL(false, true), SUCCESS(false, true), LOADING(true, false);

    fun isComplete(): Boolean {
        return complete
    }

    fun loading(): Boolean {
        return loading;
    }

}
