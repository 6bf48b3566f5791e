package api

/**
 * A server reply: code (0 = success), message and payload.
 */
interface ApiResponse<T> {
    /**
     * Compare with 0 before using getData; any other code is a failure.
     */
    fun getCode(): Int

    fun getData(): T

    fun getMsg(): String
}
