/*
 * Room entity for table tb_record storing each saved photo's local path, timestamp, pixel size and
 * title; selection state lives only in memory.
 */
package com.brivaza.idphoto.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "tb_record")
data class RecordBean(
    @ColumnInfo
    val localPath: String,
    @ColumnInfo
    val date: Long,
    @ColumnInfo
    val width: Int,
    @ColumnInfo
    val height: Int,
    @ColumnInfo
    val title: String
) {
    /**
     * Left at 0 on new rows so Room assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    /**
     * Ignored by Room, so it is never stored and reads back as false.
     */
    @Ignore
    var selected: Boolean = false

}
