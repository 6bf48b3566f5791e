package app.data

import app.dao.RecordDao
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.RecordBean
import com.brivaza.idphoto.db.DbDatabase

class RecordRepository {
    /**
     * The DAO is obtained once at construction, so the database opens when the first repository is
     * created.
     */
    private val recordDao: RecordDao = DbDatabase.getDatabase(BaseApplication.context).recordDao()

    suspend fun saveRecords(records: List<RecordBean>) {
        recordDao.insertAll(records)
    }

    suspend fun getRecords(): List<RecordBean> {
        return recordDao.getAll()
    }

    suspend fun insertRecord(record: RecordBean): Long {
        return recordDao.insert(record)
    }
}
