/*
 * Single-method callback that receives a value of type T through onRelease.
 */
package adloader

fun interface ReleaseCallback<T> {
    fun onRelease(t: T)
}
