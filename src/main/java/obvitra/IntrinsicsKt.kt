package obvitra

import kotlin.coroutines.intrinsics.CoroutineSingletons

/**
 * Same singleton every time, so compare results against it by identity.
 */
val COROUTINE_SUSPENDED: Any get() = CoroutineSingletons.COROUTINE_SUSPENDED
