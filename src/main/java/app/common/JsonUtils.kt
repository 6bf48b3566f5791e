package app.common

object JsonUtils {

    fun toJson(any: Any?): String {
        // A null argument serializes as the text "null".
        return gson.toJson(any)
    }

    /**
     * Null for a null or empty text and for text that does not parse.
     */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            // Malformed text is logged and turned into null rather than thrown to the caller.
            e.printStackTrace()
            null
        }
    }
}
