/*
 * Finds the app's SQLite database file through AudioFiles and opens it for reading and writing.
 * ensureDatabase should come first, because opening without the create flag throws when the file
 * does not exist.
 */
package com.velvevio.android.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.velvevio.android.utils.AudioFiles;

import java.io.File;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class DatabaseManager {

    private Context context;

    public DatabaseManager(Context context) {
        this.context = context;
    }

    /* call this to ensure the database exists on disk */
    public final void ensureDatabase() {
        String databasePath = AudioFiles.getDatabasePath(this.context);
        File file = new File(databasePath);
        // The database is created only when the file is missing; an existing file is never
        // replaced here.
        if (!file.exists()) {
            AudioFiles.createDatabase(context);
        }
    }

    public final SQLiteDatabase openDatabase() {
        String databasePath = AudioFiles.getDatabasePath(this.context);
        // Each call opens a new connection, which the caller must close.
        return SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
    }
}
