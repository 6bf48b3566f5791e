package com.brivaza.idphoto.bean

/**
 * The server's update info: the newest version, the oldest version that may still run without
 * updating (below it the update is forced), and what the update dialog shows.
 */
data class UpdateBean(
    val versionCode: Int = 0,
    val sincevsCode: Int = 0,
    val versionName: String? = null,
    val updateInfo: String? = null,
    val downloadUrl: String? = null
)
