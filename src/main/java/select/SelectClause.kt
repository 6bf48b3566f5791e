package select

/**
 * A source a select waits on, passing its Q value to the registered block.
 */
interface SelectClause<out Q> {
    fun <R> registerSelectClause(select: SelectInstance<R>, block: suspend (Q) -> R)
}
