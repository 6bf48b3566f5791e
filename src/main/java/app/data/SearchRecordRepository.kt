package app.data

import dao.SearchDao
import com.brivaza.idphoto.base.BaseApplication
import com.brivaza.idphoto.bean.SearchRecordBean
import com.brivaza.idphoto.db.DbDatabase

class SearchRecordRepository {
    private val searchDao: SearchDao = DbDatabase.getDatabase(BaseApplication.context).getSearchRecordDao()

    suspend fun getAll(): List<SearchRecordBean> {
        return searchDao.getRecentSearches()
    }

    /**
     * A keyword searched before keeps its row: its count goes up by one and its time moves to now.
     */
    suspend fun save(record: SearchRecordBean) {
        // Looked up by keyword alone, so this method never adds a second row for the same keyword.
        val saved = searchDao.getRecordByKeyword(record.keyword)
        if (saved == null) {
            searchDao.insertRecord(record)
        } else {
            saved.count += 1
            // Only count and time change; the other fields of the new record are dropped.
            saved.recordTime = record.recordTime
            searchDao.updateRecord(saved)
        }
    }

    suspend fun delete(record: SearchRecordBean) {
        searchDao.deleteRecord(record)
    }
}
