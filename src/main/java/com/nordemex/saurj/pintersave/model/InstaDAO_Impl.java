/*
 * Implements InstaDAO on a RoomDatabase, using four statement adapters built once in the
 * constructor and shared by every call. Each write runs its adapter inside its own transaction,
 * which commits only if the adapter returns normally. Reads map cursor columns to InstaEntity
 * fields by name. findById runs synchronously and frees its statement at once. getAll and
 * findByIdLiveData hand a Callable to the invalidation tracker, which runs it again whenever the
 * instaentity table changes and keeps the statement until the Callable is finalized.
 */
package com.nordemex.saurj.pintersave.model;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InstaDAO_Impl implements InstaDAO {
  // Database that owns the connection, the transactions and the invalidation tracking for every
  // method here.
  private final RoomDatabase __db;

  // Insert statement for insertAll; OR ABORT makes a duplicate uid fail the statement.
  private final EntityInsertionAdapter<InstaEntity> __insertionAdapterOfInstaEntity;

  // The same insert with OR REPLACE, used by insert so that a row with an existing uid overwrites
  // the old one.
  private final EntityInsertionAdapter<InstaEntity> __insertionAdapterOfInstaEntityReplace;

  // Deletes by uid alone; the other fields of the passed entity are ignored.
  private final EntityDeletionOrUpdateAdapter<InstaEntity> __deletionAdapterOfInstaEntity;

  // Full-row update keyed by uid, shared by update and updateAll.
  private final EntityDeletionOrUpdateAdapter<InstaEntity> __updateAdapterOfInstaEntity;

  public InstaDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInstaEntity = new EntityInsertionAdapter<InstaEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes the bind indexes below, from 1 for uid through 10 for
        // date_created.
        return "INSERT OR ABORT INTO `InstaEntity` (`uid`,`url`,`origin_url`,`local_url`,`is_video`,`owner_name`,`owner_pic`,`video_duration`,`name`,`date_created`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InstaEntity value) {
        // Each nullable string field binds SQL NULL when null and its text otherwise.
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        if (value.originUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.originUrl);
        }
        if (value.localUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.localUrl);
        }
        final int _tmp;
        // SQLite has no boolean type, so isVideo is stored as 1 or 0; reads turn any nonzero value
        // back into true.
        _tmp = value.isVideo ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.ownerName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.ownerName);
        }
        if (value.ownerPic == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.ownerPic);
        }
        // Primitives bind directly and are never null; a photo built by InstaEntity's constructor
        // stores duration 0.0.
        stmt.bindDouble(8, value.duration);
        if (value.name == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.name);
        }
        stmt.bindLong(10, value.dateCreated);
      }
    };
    this.__insertionAdapterOfInstaEntityReplace = new EntityInsertionAdapter<InstaEntity>(__db) {
      @Override
      public String createQuery() {
        // The bindings match the ABORT adapter exactly; only the conflict clause differs.
        return "INSERT OR REPLACE INTO `InstaEntity` (`uid`,`url`,`origin_url`,`local_url`,`is_video`,`owner_name`,`owner_pic`,`video_duration`,`name`,`date_created`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InstaEntity value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        if (value.originUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.originUrl);
        }
        if (value.localUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.localUrl);
        }
        final int _tmp;
        _tmp = value.isVideo ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.ownerName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.ownerName);
        }
        if (value.ownerPic == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.ownerPic);
        }
        stmt.bindDouble(8, value.duration);
        if (value.name == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.name);
        }
        stmt.bindLong(10, value.dateCreated);
      }
    };
    this.__deletionAdapterOfInstaEntity = new EntityDeletionOrUpdateAdapter<InstaEntity>(__db) {
      @Override
      public String createQuery() {
        // The entity's uid is the only value bound.
        return "DELETE FROM `InstaEntity` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InstaEntity value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
      }
    };
    this.__updateAdapterOfInstaEntity = new EntityDeletionOrUpdateAdapter<InstaEntity>(__db) {
      @Override
      public String createQuery() {
        // Eleven placeholders: ten SET values plus the WHERE uid at index 11. The row whose uid
        // matches is rewritten in place, and if no row matches, nothing changes.
        return "UPDATE OR ABORT `InstaEntity` SET `uid` = ?,`url` = ?,`origin_url` = ?,`local_url` = ?,`is_video` = ?,`owner_name` = ?,`owner_pic` = ?,`video_duration` = ?,`name` = ?,`date_created` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InstaEntity value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        if (value.originUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.originUrl);
        }
        if (value.localUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.localUrl);
        }
        final int _tmp;
        _tmp = value.isVideo ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.ownerName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.ownerName);
        }
        if (value.ownerPic == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.ownerPic);
        }
        stmt.bindDouble(8, value.duration);
        if (value.name == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.name);
        }
        stmt.bindLong(10, value.dateCreated);
        // Index 11 is the WHERE key; because it carries the same uid as index 1, the primary key
        // itself stays unchanged.
        if (value.uid == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.uid);
        }
      }
    };
  }

  @Override
  public void insertAll(InstaEntity... entities) {
    // Room's check that no suspending transaction is in progress before this blocking transaction
    // begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities share one transaction. If the second of two has a uid that already exists,
      // the abort throws, setTransactionSuccessful is skipped, and endTransaction rolls back the
      // first entity too.
      __insertionAdapterOfInstaEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      // Always runs, committing if the transaction was marked successful and rolling back
      // otherwise.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(InstaEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Because of REPLACE, insert never fails on a duplicate uid; the old row is removed and the
      // new one stored.
      __insertionAdapterOfInstaEntityReplace.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(InstaEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deleting an entity whose uid has no row is not an error; zero rows are affected.
      __deletionAdapterOfInstaEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(InstaEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is updated in turn within the same transaction, so a failure in any of them
      // rolls back all.
      __updateAdapterOfInstaEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(InstaEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfInstaEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<InstaEntity>> getAll() {
    final String _sql = "SELECT * FROM instaentity Order By date_created desc";
    // The statement is acquired once with no arguments and reused by every rerun of the Callable
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches the instaentity table, with inTransaction false so each query runs
    // without a wrapping transaction. A write that changes the table makes the tracker run call()
    // again while the LiveData is active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"instaentity"}, false, new Callable<List<InstaEntity>>() {
      @Override
      public List<InstaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name, not by position, so a missing column throws instead of
          // filling the wrong field.
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfOriginUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_url");
          final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "local_url");
          final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video");
          final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
          final int _cursorIndexOfOwnerPic = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_pic");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          // The row count presizes the list; an empty table yields an empty list, not null.
          final List<InstaEntity> _result = new ArrayList<InstaEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InstaEntity _item;
            _item = new InstaEntity();
            _item.uid = _cursor.getString(_cursorIndexOfUid);
            _item.url = _cursor.getString(_cursorIndexOfUrl);
            _item.originUrl = _cursor.getString(_cursorIndexOfOriginUrl);
            _item.localUrl = _cursor.getString(_cursorIndexOfLocalUrl);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsVideo);
            _item.isVideo = _tmp != 0;
            _item.ownerName = _cursor.getString(_cursorIndexOfOwnerName);
            _item.ownerPic = _cursor.getString(_cursorIndexOfOwnerPic);
            _item.duration = _cursor.getDouble(_cursorIndexOfDuration);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.dateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run, but the statement stays acquired for later
          // reruns.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to Room's pool only when this Callable is garbage collected,
        // since every rerun reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public InstaEntity findById(String uid) {
    final String _sql = "select * from instaentity where uid = ?";
    // Pooled statement sized for one argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid binds SQL NULL, and "uid = NULL" matches no row in SQL, so the result is then
    // null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread and blocks until the query completes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfOriginUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_url");
      final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "local_url");
      final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
      final int _cursorIndexOfOwnerPic = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_pic");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final InstaEntity _result;
      // Only the first row is read; uid is the primary key, so there is at most one. No row yields
      // null.
      if(_cursor.moveToFirst()) {
        _result = new InstaEntity();
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.originUrl = _cursor.getString(_cursorIndexOfOriginUrl);
        _result.localUrl = _cursor.getString(_cursorIndexOfLocalUrl);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVideo);
        _result.isVideo = _tmp != 0;
        _result.ownerName = _cursor.getString(_cursorIndexOfOwnerName);
        _result.ownerPic = _cursor.getString(_cursorIndexOfOwnerPic);
        _result.duration = _cursor.getDouble(_cursorIndexOfDuration);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.dateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement is used only once, so it is released right away, unlike the ones held by
      // the LiveData queries.
      _statement.release();
    }
  }

  @Override
  public LiveData<InstaEntity> findByIdLiveData(String uid) {
    final String _sql = "select * from instaentity where uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // Emits the entity again after any change to the table, and emits null once the row is absent
    // or deleted.
    return __db.getInvalidationTracker().createLiveData(new String[]{"instaentity"}, false, new Callable<InstaEntity>() {
      @Override
      public InstaEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfOriginUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_url");
          final int _cursorIndexOfLocalUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "local_url");
          final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video");
          final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
          final int _cursorIndexOfOwnerPic = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_pic");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final InstaEntity _result;
          if(_cursor.moveToFirst()) {
            _result = new InstaEntity();
            _result.uid = _cursor.getString(_cursorIndexOfUid);
            _result.url = _cursor.getString(_cursorIndexOfUrl);
            _result.originUrl = _cursor.getString(_cursorIndexOfOriginUrl);
            _result.localUrl = _cursor.getString(_cursorIndexOfLocalUrl);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsVideo);
            _result.isVideo = _tmp != 0;
            _result.ownerName = _cursor.getString(_cursorIndexOfOwnerName);
            _result.ownerPic = _cursor.getString(_cursorIndexOfOwnerPic);
            _result.duration = _cursor.getDouble(_cursorIndexOfDuration);
            _result.name = _cursor.getString(_cursorIndexOfName);
            _result.dateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same retention as in getAll: the statement bound to this uid lives as long as the
        // Callable.
        _statement.release();
      }
    });
  }
}
