package selection

/**
 * An item of a SelectedAdapter with its selected flag.
 */
class SelectItem<T>(val data: T, var selected: Boolean)
