package select

import cd.x_2

// Marker values for the state of a select
object SelectStates {
    /**
     * Each marker is a separate object; compare states by reference.
     */
    val notSelected: Any = x_2("NOT_SELECTED")
    val alreadySelected: Any = x_2("ALREADY_SELECTED")
    val undecided: Any = x_2("UNDECIDED")
    val resumed: Any = x_2("RESUMED")
    val sequenceCounter: SequenceCounter = SequenceCounter()
}
