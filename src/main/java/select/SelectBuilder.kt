package select

/**
 * Lets a select body register clauses and a timeout, each yielding R.
 */
interface SelectBuilder<in R> {
    fun <Q> SelectClause<Q>.register(block: suspend (Q) -> R)

    fun onTimeout(timeMillis: Long, block: suspend () -> R)

}
