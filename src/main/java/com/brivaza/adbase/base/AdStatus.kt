/*
 * Wrapper states; complete is false only for LOADING, marking every other state as finished
 * loading.
 */
package com.brivaza.adbase.base

enum class AdStatus(val complete: Boolean = true) {
    LOADING(false), VALID, DISPLAYING, ERROR, EXPIRED, CLEAR, LIMIT
}
