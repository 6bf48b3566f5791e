package app.json

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Subclass it with the type argument filled in; type is that argument, for Gson's fromJson.
 */
open class TypeReference<T> {
    /**
     * Needs a subclass; a plain TypeReference<T>() has no parameterized superclass and fails the
     * cast.
     */
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
