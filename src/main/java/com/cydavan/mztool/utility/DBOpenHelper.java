/*
 * Provides one process-wide SQLiteOpenHelper for mzds.db and seeds the file from the app's assets
 * before the first open. getInstance uses double-checked locking on the volatile field, so the
 * copy and construction run at most once even with concurrent callers. The schema comes from the
 * copied file: onCreate and onUpgrade are empty and the version is fixed at 1.
 */
package com.cydavan.mztool.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBOpenHelper extends SQLiteOpenHelper {
    private static String DB_NAME = "mzds.db";
    private static volatile DBOpenHelper uniqueInstance;
    private DBOpenHelper(final Context context, final String name, final int version) {
        super(context, name, null, version);
    }
    public static DBOpenHelper getInstance(final Context context) {
        if (DBOpenHelper.uniqueInstance == null) {
            synchronized (DBOpenHelper.class) {
                if (DBOpenHelper.uniqueInstance == null) {

                    String PACKAGE_NAME = context.getPackageName();
                    String DBPATH = context.getDatabasePath(DB_NAME).getParent() + "/";
                    String DBFILE = DBPATH + DB_NAME;

                    File file = new File(DBPATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    file = new File(DBFILE);
                    // Copies only when no database file exists, so existing local data is never
                    // replaced by the asset. A failed copy deletes the partial file so no
                    // truncated database is left to be opened.
                    if (!file.exists()) {
                        try (FileOutputStream out = new FileOutputStream(DBFILE);
                             InputStream in = context.getAssets().open(DB_NAME)) {

                            byte[] buffer = new byte[1024];
                            int readBytes = 0;
                            while ((readBytes = in.read(buffer)) != -1)
                                out.write(buffer, 0, readBytes);
                    } catch (IOException e) {
                            e.printStackTrace();
                            file.delete();
                        }
                    }
                    // The full file path is passed as the name, so the helper opens the copied
                    // file.
                    DBOpenHelper.uniqueInstance = new DBOpenHelper(context, DBFILE, 1);
                }
            }
        }
        return DBOpenHelper.uniqueInstance;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
}
