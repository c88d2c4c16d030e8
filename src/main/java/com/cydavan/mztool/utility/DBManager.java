package com.cydavan.mztool.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One shared connection to the local database (DBOpenHelper), used from many threads. Every
 * getWritableDatabase is paired with a closeDatabase; the connection is closed when the last user
 * hands it back.
 */
public class DBManager {
    private static volatile DBManager instance;
    private final DBOpenHelper helper;
    private SQLiteDatabase database;
    private int openCounter = 0;

    private DBManager(Context context) {
        helper = DBOpenHelper.getInstance(context.getApplicationContext());
    }

    public static DBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        openCounter++;
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCounter > 0) {
            openCounter--;
        }
        if (openCounter == 0 && database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }
}
