/*
 * Maps rows of the mz_write_time table to a serializable record and offers static helpers that
 * read, check, insert and update those rows. Each helper takes the current user id from the App
 * reached through the Context and adds it to its SQL, so only that user's rows are seen or
 * written. UpdateElement is the write entry point: it calls CheckExist, then the private update or
 * insert. Each helper gets the DBManager instance, runs one statement and calls closeDatabase in
 * finally. Exceptions are printed and swallowed, so readers report failure only through an empty
 * or partial list, null or false.
 */
package com.cydavan.mztool.bean;

import android.content.Context;
import android.database.Cursor;

import com.cydavan.mztool.App;
import com.cydavan.mztool.utility.DBManager;
import com.cydavan.mztool.utility.StringUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WriteTimeInfo implements Serializable {
    private String uuid;
    private String bookuuid;
    private String wordcnt;
    private String writetime;
    private String freetime;
    /**
     * New records start with issync "0", so once inserted they match the issync=0 filter in
     * getWriteTimeInfoList.
     */
    private String issync = "0";
    private String logtime;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBookuuid() {
        return bookuuid;
    }

    public void setBookuuid(String bookuuid) {
        this.bookuuid = bookuuid;
    }

    public String getWordcnt() {
        // A null or empty count reads as "0", so insert and update write "0" instead of the text
        // "null" that String.valueOf would produce from a null field.
        return StringUtility.isNullOrEmpty(wordcnt)?"0":wordcnt;
    }

    public void setWordcnt(String wordcnt) {
        this.wordcnt = wordcnt;
    }

    public String getWritetime() {
        return writetime;
    }

    public void setWritetime(String writetime) {
        this.writetime = writetime;
    }

    public String getFreetime() {
        return freetime;
    }

    public void setFreetime(String freetime) {
        this.freetime = freetime;
    }

    public String getIssync() {
        return issync;
    }

    public void setIssync(String issync) {
        this.issync = issync;
    }

    public String getLogtime() {
        return logtime;
    }

    public void setLogtime(String logtime) {
        this.logtime = logtime;
    }

    /**
     * 获取当前用户未同步的WriteTimeInfo列表
     * @param context 上下文，通过上下文获取对应的App对象，进而获取userInfo对象
     * @return List<WriteTimeInfo> WriteTimeInfo List
     */
    public static List<WriteTimeInfo> getWriteTimeInfoList(Context context) {
        // A null context yields null rather than an empty list, so callers must handle both
        // results.
        if (context == null)
            return null;
        App app = (App) context.getApplicationContext();
        DBManager dbManager = null;
        List<WriteTimeInfo> writeTimeInfoList = new ArrayList<WriteTimeInfo>();
        // The user id is read before the database is opened and is put into the where clause of
        // the query below.
        Integer curUserID = app.GetUserInfo(context).getUserid();
        try {
            dbManager = DBManager.getInstance(context);
            // Selects every column of this user's unsynced rows, ordered by logtime ascending, so
            // the list comes back oldest first.
            Cursor cursor = dbManager.getWritableDatabase().query("mz_write_time", null, "issync=0 and userid=" + curUserID, null, null, null, "logtime asc");
            // On an empty result moveToFirst leaves the cursor after the last row, the loop body
            // never runs, and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String bookuuid = cursor.getString(cursor.getColumnIndex("bookuuid"));
                String wordcnt = cursor.getString(cursor.getColumnIndex("wordcnt"));
                String writetime = cursor.getString(cursor.getColumnIndex("writetime"));
                String freetime = cursor.getString(cursor.getColumnIndex("freetime"));
                String issync = cursor.getString(cursor.getColumnIndex("issync"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
                WriteTimeInfo writeTimeInfo = new WriteTimeInfo();
                writeTimeInfo.setUuid(uuid);
                writeTimeInfo.setBookuuid(bookuuid);
                writeTimeInfo.setWordcnt(wordcnt);
                writeTimeInfo.setWritetime(writetime);
                writeTimeInfo.setFreetime(freetime);
                writeTimeInfo.setIssync(issync);
                writeTimeInfo.setLogtime(logtime);
                writeTimeInfoList.add(writeTimeInfo);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            // The list is returned after a failure too, holding whatever rows were read before the
            // exception.
            ex.printStackTrace();
        } finally {
            // The database is closed on both the success and failure paths.
            if (dbManager != null) {
                dbManager.closeDatabase();
            }
        }
        return writeTimeInfoList ;
    }
    /**
     * 根据UUID获取WriteTimeInfo信息
     * @param context 上下文，通过上下文获取对应的App对象，进而获取userInfo对象
     * @param uuid 写作时间记录的UUID
     * @return WriteTimeInfo 返回对应的写作时间信息，不存在时返回null
     */
    public static WriteTimeInfo getWriteTimeInfo(Context context, String uuid) {
        // A null context yields null, the same result as a uuid with no matching row.
        if (context == null)
            return null;
        App app = (App) context.getApplicationContext();
        DBManager dbManager = null;
        WriteTimeInfo writeTimeInfo = null;
        Cursor cursor = null;
        Integer curUserID = app.GetUserInfo(context).getUserid();
        try {
            dbManager = DBManager.getInstance(context);
            // Only six columns are selected; the uuid on the result is taken from the argument.
            // String.valueOf turns a null uuid into the text "null", which is then matched as an
            // ordinary value.
            cursor = dbManager.getWritableDatabase().rawQuery("select bookuuid,wordcnt,writetime,freetime,issync,logtime from mz_write_time where uuid=? and userid=" + curUserID, new String[]{String.valueOf(uuid)});
            // Only the first matching row is used; when nothing matches, writeTimeInfo stays null
            // and is returned.
            if (cursor.moveToFirst()) {
                String bookuuid = cursor.getString(cursor.getColumnIndex("bookuuid"));
                String wordcnt = cursor.getString(cursor.getColumnIndex("wordcnt"));
                String writetime = cursor.getString(cursor.getColumnIndex("writetime"));
                String freetime = cursor.getString(cursor.getColumnIndex("freetime"));
                String issync = cursor.getString(cursor.getColumnIndex("issync"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
                writeTimeInfo = new WriteTimeInfo();
                writeTimeInfo.setUuid(uuid);
                writeTimeInfo.setBookuuid(bookuuid);
                writeTimeInfo.setWordcnt(wordcnt);
                writeTimeInfo.setWritetime(writetime);
                writeTimeInfo.setFreetime(freetime);
                writeTimeInfo.setIssync(issync);
                writeTimeInfo.setLogtime(logtime);
                cursor.moveToNext();
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including when no row matched.
            if (cursor != null) {
                cursor.close();
            }
            if (dbManager != null) {
                dbManager.closeDatabase();
            }
        }
        return writeTimeInfo;
    }

    /**
     * 更新WriteTimeInfo信息，不存在时插入
     * @param context 上下文，通过上下文获取对应的App对象，进而获取userInfo对象
     * @param chapterEntity 指定的写作时间信息
     */
    public static void UpdateElement(Context context, WriteTimeInfo chapterEntity) {
        // Upsert in two steps: an existence check by uuid for the current user, then update or
        // insert. chapterEntity must be non-null because getUuid is called first. With a null
        // context, CheckExist returns false and insert returns at once, so nothing is written.
        if (CheckExist(context, chapterEntity.getUuid())) {
            update(context, chapterEntity);
        } else {
            insert(context, chapterEntity);
        }
    }

    /**
     * 插入新的WriteTimeInfo信息
     * @param context 上下文，通过上下文获取对应的App对象，进而获取userInfo对象
     * @param chapterEntity 指定的写作时间信息
     */
    private static void insert(Context context, WriteTimeInfo chapterEntity) {
        if (context == null)
            return;
        App app = (App) context.getApplicationContext();
        Integer curUserID = app.GetUserInfo(context).getUserid();
        DBManager dbManager = null;
        try {
            dbManager = DBManager.getInstance(context);
            // The user id is placed into the SQL text and the other seven values are bound. Each
            // getter goes through String.valueOf, so a null field other than wordcnt is stored as
            // the text "null".
            dbManager.getWritableDatabase().execSQL("insert into mz_write_time(uuid,bookuuid,userid,wordcnt,writetime,freetime,issync,logtime) values(?,?,'" + curUserID + "',?,?,?,?,?)",
                    new Object[]{String.valueOf(chapterEntity.getUuid()), String.valueOf(chapterEntity.getBookuuid()), String.valueOf(chapterEntity.getWordcnt()), String.valueOf(chapterEntity.getWritetime()), String.valueOf(chapterEntity.getFreetime()), String.valueOf(chapterEntity.getIssync()), String.valueOf(chapterEntity.getLogtime())});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbManager != null) {
                dbManager.closeDatabase();
            }
        }
    }

    /**
     * 更新指定的WriteTimeInfo信息
     * @param context 上下文，通过上下文获取对应的App对象，进而获取userInfo对象
     * @param chapterEntity 指定的写作时间信息
     */
    private static void update(Context context, WriteTimeInfo chapterEntity) {
        if (context == null)
            return;
        App app = (App) context.getApplicationContext();
        Integer curUserID = app.GetUserInfo(context).getUserid();
        DBManager dbManager = null;
        try {
            dbManager = DBManager.getInstance(context);
            // Rewrites the count, times, sync flag and logtime of the row matching both the
            // current user id and uuid; uuid, bookuuid and userid are left unchanged. If no row
            // matches, nothing changes.
            dbManager.getWritableDatabase().execSQL("update mz_write_time set wordcnt = ?,writetime = ?,freetime = ?,issync = ?,wordcnt = ?,logtime = ? where userid=" + curUserID + " and " + "uuid=?",
                    new Object[]{String.valueOf(chapterEntity.getWordcnt()), String.valueOf(chapterEntity.getWritetime()), String.valueOf(chapterEntity.getFreetime()), String.valueOf(chapterEntity.getIssync()), String.valueOf(chapterEntity.getWordcnt()), String.valueOf(chapterEntity.getLogtime()), String.valueOf(chapterEntity.getUuid())});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbManager != null) {
                dbManager.closeDatabase();
            }
        }
    }

    /**
     * 查看指定的写作时间记录是否存在
     * @param context 上下文，通过上下文获取对应的App对象，进而获取userInfo对象
     * @param uuid 写作时间记录的uuid
     * @return boolean 返回记录是否存在
     */
    public static boolean CheckExist(Context context, String uuid) {
        // A null context reports false, so UpdateElement goes on to insert, which also returns
        // early.
        if (context == null)
            return false;
        App app = (App) context.getApplicationContext();
        Integer curUserID = app.GetUserInfo(context).getUserid();
        DBManager dbManager = null;
        Cursor cursor = null;
        try {
            dbManager = DBManager.getInstance(context);
            // Any row with this uuid for the current user counts as existing.
            cursor = dbManager.getWritableDatabase().rawQuery("select * from mz_write_time where uuid=? and userid=" + curUserID, new String[]{String.valueOf(uuid)});
            // The method returns true as soon as a first row is found; the finally block still
            // runs before the return, closing the cursor and the database.
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex("id"));
                cursor.moveToNext();
                cursor.close();
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbManager != null) {
                dbManager.closeDatabase();
            }
        }
        // Reached when no row matches or the query threw, so a failure reads the same as "not
        // found".
        return false;
    }
}
