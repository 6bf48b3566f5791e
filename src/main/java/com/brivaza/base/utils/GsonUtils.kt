/*
 * Holds shared Gson instances and a JSON parse helper that returns null instead of throwing.
 */
package com.brivaza.base.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

object GsonUtils {

    val gson = Gson()

    val prettyGson by lazy {
        GsonBuilder().setPrettyPrinting().create()
    }

    /**
     * Returns null for null input or when parsing throws, printing the stack trace. typeOfT lets
     * generic types such as lists be parsed.
     */
    @JvmStatic
    fun <T> fromJson(json: String?, typeOfT: Type): T? {
        if (json == null) {
            return null
        }
        return try{
            gson.fromJson<T>(json, typeOfT)
        }catch (e: Exception){
            e.printStackTrace()
            null
        }
    }

}
