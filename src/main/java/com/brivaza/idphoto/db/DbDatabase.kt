/*
 * Declares a Room database with record and search-record tables, and hands out one lazily built
 * instance that gives access to both DAOs.
 */
package com.brivaza.idphoto.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.brivaza.idphoto.bean.RecordBean
import com.brivaza.idphoto.bean.SearchRecordBean
import dao.RecordDao
import dao.SearchDao

/**
 * Schema version 1 with exportSchema off, so Room writes no schema JSON file for this database.
 */
@Database(entities = [RecordBean::class, SearchRecordBean::class], version = 1, exportSchema = false)
abstract class DbDatabase : RoomDatabase() {

    abstract fun getRecordDao(): RecordDao

    abstract fun getSearchRecordDao(): SearchDao

    companion object {
        private var instance: DbDatabase? = null

        /**
         * The first call builds and caches the instance, and later calls return that cached object
         * and ignore the context they pass.
         */
        fun getDatabase(context: Context): DbDatabase {
            return instance ?: Room.databaseBuilder(
                context, DbDatabase::class.java, "idcard_db"
            ).build().also {
                instance = it
            }
        }
    }

}
