/*
 * Room entity for table tb_search holding a search keyword, its time and use count.
 */
package com.brivaza.idphoto.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tb_search")
data class SearchRecordBean(
    val keyword: String,
    var recordTime: Long = System.currentTimeMillis(),
    var count: Int = 1,
) {

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

}
