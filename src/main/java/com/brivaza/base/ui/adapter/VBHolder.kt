/*
 * Holder that keeps a ViewBinding and uses its root as the item view.
 */
package com.brivaza.base.ui.adapter

import androidx.viewbinding.ViewBinding

abstract class VBHolder<T, V : ViewBinding>(val binding: V) : BaseHolder<T>(binding.root) {
}
