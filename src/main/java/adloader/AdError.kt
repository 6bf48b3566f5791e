package adloader

/**
 * message is for the log, userMessage is the short text a user may be shown.
 */
data class AdError(val message: String, val userMessage: String)
