package app.state

import androidx.fragment.app.Fragment

/**
 * App-wide state; tracker, when set, is told of each fragment's view and resume/pause.
 */
class StateHolder(val tracker: FragmentTracker? = null) {

    /**
     * Supplied at construction; tracker is a val, so it cannot be swapped later.
     */
    interface FragmentTracker {
        fun viewCreated(fragment: Fragment)
        fun resume(fragment: Fragment)
        fun pause(fragment: Fragment)
    }
}
