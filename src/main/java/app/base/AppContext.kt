/*
 * Holds the application Context and a file-provider authority built from the package name. init
 * must run before either is read, since both are lateinit, and it also starts MMKV.
 */
package app.base

import android.annotation.SuppressLint
import android.content.Context
import app.state.StateHolder
import com.tencent.mmkv.MMKV

@SuppressLint("StaticFieldLeak")
object AppContext {
    lateinit var context: Context
    lateinit var fileProvider: String

    var stateHolder: StateHolder? = null
        private set

    fun init(ctx: Context) {
        context = ctx
        fileProvider = "${context.packageName}.fileprovider"
        MMKV.initialize(context)
    }
}
