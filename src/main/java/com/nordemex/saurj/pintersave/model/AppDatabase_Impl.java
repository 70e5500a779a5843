/*
 * Concrete Room database behind AppDatabase. Its open helper builds the single InstaEntity table
 * on first open, and its invalidation tracker watches that table for changes. It also empties the
 * table on request and hands out one shared DAO. Room calls createOpenHelper and
 * createInvalidationTracker while setting up the database, and callers reach the data through
 * instaDao and clearAllTables.
 */
package com.nordemex.saurj.pintersave.model;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  private volatile InstaDAO _instaDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 matches the version in AppDatabase's @Database annotation; the two hash strings
    // after the delegate are the schema identity values Room stores and compares when the file is
    // opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // uid is the primary key, so two rows can't share a uid; is_video and date_created are
        // stored as INTEGER and video_duration as REAL, all NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InstaEntity` (`uid` TEXT NOT NULL, `url` TEXT, `origin_url` TEXT, `local_url` TEXT, `is_video` INTEGER NOT NULL, `owner_name` TEXT, `owner_pic` TEXT, `video_duration` REAL NOT NULL, `name` TEXT, `date_created` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `InstaEntity`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeping the opened handle and starting the tracker here lets Room notify observers when
        // the table changes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7d1f2c3a9b4e5f60718293a4b5c6d7e8", "0f9e8d7c6b5a49382716f5e4d3c2b1a0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty, so InstaEntity is the only table whose changes are tracked.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "InstaEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, which is why the tests run it on a background
    // executor.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside Room's transaction, and endTransaction in the finally block closes
      // it even if execSQL throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `InstaEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public InstaDAO instaDao() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the second
    // check inside synchronized stops two threads from each building an InstaDAO_Impl.
    if (_instaDAO != null) {
      return _instaDAO;
    }
    synchronized (this) {
      if (_instaDAO == null) {
        _instaDAO = new InstaDAO_Impl(this);
      }
      return _instaDAO;
    }
  }
}
