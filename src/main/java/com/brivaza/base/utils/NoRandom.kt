/*
 * Overrides SecureRandom so that nextBytes sets every byte of the requested array to one fixed
 * value.
 */
package com.brivaza.base.utils

import java.security.SecureRandom
import java.util.Arrays

class NoRandom : SecureRandom() {
    @Synchronized
    override fun nextBytes(bytes: ByteArray) {
        Arrays.fill(bytes, 5.toByte())
    }
}
