/*
 * Hands out increasing Long values that are safe to share across threads. The field updater
 * increments the volatile number atomically, so the first call to next returns 2.
 */
package select

import java.util.concurrent.atomic.AtomicLongFieldUpdater

class SequenceCounter {
    @Volatile
    @JvmField
    var number: Long = 1L

    fun next(): Long {
       return NUMBER_UPDATER.incrementAndGet(this)
    }

    companion object {
        @JvmField
        val NUMBER_UPDATER: AtomicLongFieldUpdater<SequenceCounter> =
            AtomicLongFieldUpdater.newUpdater(SequenceCounter::class.java, "number")
    }
}
