/*
 * Wraps the RecordDao taken from DbDatabase with the application context. Saving a list inserts
 * records one at a time and discards their ids, while deletion passes the whole list to the DAO.
 */
package app.data

import dao.RecordDao
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.RecordBean
import com.brivaza.idphoto.db.DbDatabase

class RecordRepository {
    private val recordDao: RecordDao = DbDatabase.getDatabase(BaseApplication.context).getRecordDao()

    suspend fun saveRecords(records: List<RecordBean>) {
        records.forEach { recordDao.insertRecord(it) }
    }

    suspend fun getRecords(): List<RecordBean> {
        return recordDao.getAllRecords()
    }

    suspend fun insertRecord(record: RecordBean): Long {
        return recordDao.insertRecord(record)
    }

    suspend fun deleteRecords(records: List<RecordBean>) {
        recordDao.deleteRecords(records)
    }
}
