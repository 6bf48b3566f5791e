/*
 * Room queries for saved records. Inserting replaces any row with the same primary key, and the
 * full list comes back newest date first.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.brivaza.idphoto.bean.RecordBean;

import java.util.List;

/**
 * Room DAO for tb_record, implemented by RecordDaoImpl.
 */
@Dao
public interface RecordDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  long insertRecord(RecordBean record);

  @Delete
  void deleteRecords(List<RecordBean> record);

  @Query("select * from tb_record order by date desc")
  List<RecordBean> getAllRecords();
}
