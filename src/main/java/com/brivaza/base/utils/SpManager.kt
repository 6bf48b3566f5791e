/*
 * Opens a named MMKV instance lazily, using key as its crypt key, and exposes it as
 * SharedPreferences.
 */
package com.brivaza.base.utils

import android.content.SharedPreferences
import com.tencent.mmkv.MMKV

class SpManager(val name: String, val key: String) {

    val sp: SharedPreferences by lazy {
        MMKV.mmkvWithID(name, 0, key)!!
    }
    /**
     * 删除key
     * @param key 要删除的key
     */
    fun removeKey(key: String) {
        // The parameter key shadows the class property, so the entry named by the argument is
        // removed.
        sp.edit().remove(key).commit()
    }
}
