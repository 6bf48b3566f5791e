/*
 * Holds one shared Gson and small null-tolerant helpers: emptiness checks and MD5 strings built by
 * MD5Utils.
 */
package com.brivaza.base.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

private val gson = Gson()
private val prettyGson by lazy {  GsonBuilder().setPrettyPrinting().create() }

fun getGson(): Gson = gson

/**
 * Null and empty both give false.
 */
fun isNotEmptyString(s: String?) = s?.isNotEmpty() == true

fun <T> isNotEmptyCollection(collection: Collection<T>?) = collection?.isNotEmpty() == true

fun String.md5String() = this.toByteArray().md5Bytes()

fun ByteArray.md5Bytes(): String = MD5Utils.md5(this)
