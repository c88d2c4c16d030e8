/*
 * Reads and writes the database version string through the shared DBManager. Each static method
 * opens the database, runs one statement and closes it in finally, and any exception is printed
 * and swallowed, so a caller sees null or an unchanged row instead of an error.
 */
package com.cydavan.mztool.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydavan.mztool.utility.DBManager;

/**
 * The version of the local database, kept in the single row of mz_db_info.
 */
public class DbBean {

    private String dbversion;//数据库版本号

    public String getDbversion() {
        return dbversion;
    }

    public void setDbversion(String dbversion) {
        this.dbversion = dbversion;
    }

    /**
     * Returns the stored version, or null when there is no row or the read fails.
     */
    public static DbBean getbdInfo(Context context) {
        // A null context gives null, the same as a missing row, so callers cannot tell the two
        // cases apart.
        if (context == null)
            return null;
        DbBean bean = null;
        DBManager dbManager = null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            Cursor cursor = db.rawQuery("select dbversion from mz_db_info", null);
            // Only the first row is read; any further rows are ignored.
            if (cursor.moveToFirst()) {
                bean = new DbBean();
                bean.setDbversion(cursor.getString(cursor.getColumnIndex("dbversion")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether the query worked or threw, so the database opened above is closed on
            // both paths.
            if (dbManager != null)
                dbManager.closeDatabase();
        }
        return bean;
    }

    /**
     * Stores bean's version over the row.
     */
    public static void update(Context context, DbBean bean) {
        // A null context or bean returns without writing anything.
        if (context == null || bean == null)
            return;
        DBManager dbManager = null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            // With no where clause this writes every row, and on an empty table it changes nothing
            // and inserts nothing, unlike MzSetInfo.UpdateElement.
            db.execSQL("update mz_db_info set dbversion=?", new Object[]{bean.getDbversion()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbManager != null)
                dbManager.closeDatabase();
        }
    }
}
