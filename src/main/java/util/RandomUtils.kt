package util

import kotlin.random.Random

object RandomUtils {
    private const val CHARS = "abcdefghijklmnopqrstuvwxyz0123456789"

    /**
     * A string of length letters and digits, e.g. for unique file names.
     */
    fun randomString(length: Int): String {
        // A length of 0 or less gives an empty string, because the range is empty.
        return (1..length).map { CHARS[Random.nextInt(CHARS.length)] }.joinToString("")
    }
}
