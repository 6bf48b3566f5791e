package select

import cd.b_2
import cd.m_2
import kotlin.coroutines.Continuation
import wc.s0_2

/**
 * The running select that clauses work with: it exposes the continuation to resume, selection and
 * completion flags, atomic select attempts, resumption with an exception, and disposal of a handle
 * on completion.
 */
interface SelectInstance<in R> {

    val continuation: Continuation<R>

    val isSelected: Boolean

    fun performAtomicTrySelect(desc: m_2.c_2): Any?

    fun performAtomicSelect(op: b_2): Any?

    fun resumeSelectWithException(exception: Throwable)

    val isCompleted: Boolean

    fun disposeOnCompletion(disposableHandle: s0_2)
}
