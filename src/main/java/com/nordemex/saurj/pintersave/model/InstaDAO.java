/*
 * Room data-access contract for InstaEntity rows: writes, a newest-first live list, and lookups by
 * uid, either once or as LiveData.
 */
package com.nordemex.saurj.pintersave.model;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface InstaDAO {


    /**
     * A single existing uid aborts the call; insert below replaces the existing row instead.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertAll(InstaEntity... entities);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(InstaEntity entity);

    @Delete
    void delete(InstaEntity entity);

    @Update
    void updateAll(InstaEntity... entities);

    @Update
    void update(InstaEntity entity);

    /**
     * Newest first by date_created; the LiveData queries again whenever the table changes.
     */
    @Query("SELECT * FROM instaentity Order By date_created desc")
    LiveData<List<InstaEntity>> getAll();

    @Query("select * from instaentity where uid = :uid")
    InstaEntity findById(String uid);

    @Query("select * from instaentity where uid = :uid")
    LiveData<InstaEntity> findByIdLiveData(String uid);

}
