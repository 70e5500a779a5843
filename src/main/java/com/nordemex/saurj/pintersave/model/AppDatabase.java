/*
 * Declares the Room database that holds InstaEntity rows and hands out one shared instance, built
 * on the first request under a class-wide lock.
 */
package com.nordemex.saurj.pintersave.model;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {InstaEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    public abstract InstaDAO instaDao();

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // Passing the application context keeps the singleton from holding on to whichever
            // activity asked first.
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    AppDatabase.class, "pinter-save").build();
        }
        return instance;
    }
}
