package obvitra

/**
 * Same singleton every time, so compare results against it by identity.
 */
val COROUTINE_SUSPENDED: Any get() = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
