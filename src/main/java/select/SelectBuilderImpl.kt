package select

/**
 * Implements SelectBuilder, but neither method records the clause, block or timeout it gets.
 */
class SelectBuilderImpl<in R>() : SelectBuilder<R> {
    override fun <Q> SelectClause<Q>.register(block: suspend (Q) -> R) {
    }

    override fun onTimeout(timeMillis: Long, block: suspend () -> R) {
    }

}
