/*
 * Uses a ContentProvider's onCreate, which Android calls while the app process starts, to hand the
 * application context to AppContext early. Every data operation is a no-op that returns null or
 * zero.
 */
package com.brivaza.base.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.base.AppContext

/**
 * 初始化全局参数
 */
class BaseInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        AppContext.init(context!!)
        // Returning true tells the system the provider loaded successfully.
        return true
    }

    override fun query(
        uri: Uri, projection: Array<String?>?, selection: String?,
        selectionArgs: Array<String?>?, sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String?>?
    ): Int {
        return 0
    }

}
