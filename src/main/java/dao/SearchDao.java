/*
 * Room queries for search history. Insert has no conflict strategy, so Room's default abort
 * applies to a duplicate key; getRecordByKeyword returns the row whose keyword matches exactly.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.brivaza.idphoto.bean.SearchRecordBean;

import java.util.List;

/**
 * Room DAO for tb_search, implemented by SearchDaoImpl.
 */
@Dao
public interface SearchDao {
  @Delete
  void deleteRecord(SearchRecordBean record);

  @Update
  void updateRecord(SearchRecordBean record);

  @Insert
  void insertRecord(SearchRecordBean record);

  /**
   * At most 20 rows come back, newest recordTime first; older rows stay in the table.
   */
  @Query("select * from tb_search order by recordTime desc limit 20")
  List<SearchRecordBean> getRecentSearches();

  @Query("select * from tb_search where tb_search.keyword=:keyword")
  SearchRecordBean getRecordByKeyword(String keyword);
}
