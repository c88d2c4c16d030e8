/*
 * Represents one role card row of the mz_book_roledata table, and offers static SQLite helpers
 * that read and write those rows. Every helper except getRoleInfo reads the current user id from
 * the App's user info and adds it to its SQL. Each helper gets DBManager.getInstance, runs its
 * statement and calls closeDatabase in finally, so it opens and closes the database by itself.
 * Exceptions inside the try are printed and swallowed, and the caller gets an empty or partial
 * list, null, false or no effect. UpdateElement is the save path: exist decides between update and
 * insert.
 */
package com.cydavan.mztool.bean.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydavan.mztool.App;
import com.cydavan.mztool.utility.DBManager;
import com.cydavan.mztool.utility.StringUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 角色卡（细节档案）
 */

public class RoleInfo implements Serializable {
    private String uuid;// uuid
    private String bookuuid;// 作品uuid
    private String name;// 标题
    private String content;// 内容
    private String isdel;// isdel 是否已删除 0-未删除 1-已删除
    private String versionid;// 版本号
    private String uptime;// 修改时间
    private String synctime;// 同步时间
    private String logtime;// 记录时间

    /**
     * Gives a new card isdel "0" (not deleted) and empty versionid and synctime; uuid, bookuuid,
     * name, content, uptime and logtime stay null until set, and the write helpers' String.valueOf
     * turns a null field into the text "null".
     */
    public RoleInfo() {
        this.isdel = "0";
        this.versionid = "";
        this.synctime = "";
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public String getVersionid() {
        return versionid;
    }

    public void setVersionid(String versionid) {
        this.versionid = versionid;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
    }

    public String getLogtime() {
        return logtime;
    }

    public void setLogtime(String logtime) {
        this.logtime = logtime;
    }

    /**
     * Returns null only when context is null; otherwise it returns a list that is empty when
     * nothing matches, or that holds the rows built so far if an exception stops the loop. Rows
     * are limited to this user and bookuuid and to isdel=0, and are sorted by logtime, newest
     * first.
     */
    public static List<RoleInfo> getRoleList(Context context, String bookuuid, String uptime) {
        if (context == null) {
            return null;
        }

        List<RoleInfo> list = new ArrayList<>();

        // This runs before the try, so if the application context is not an App, or the user
        // lookup throws, the exception reaches the caller instead of being swallowed.
        App myApp = (App) context.getApplicationContext();
        Integer userid = myApp.GetUserInfo(context).getUserid();

        DBManager dbManager = null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            Cursor cursor;
            // A uptime that passes StringUtility.isNotNull adds the uptime>=? bound, so only cards
            // changed at or after that value are returned; otherwise the filter is dropped.
            if (StringUtility.isNotNull(uptime)) {
                cursor = db.query("mz_book_roledata", null, "isdel=0 and userid=" + userid + " and bookuuid=? and uptime>=?",
                        new String[]{String.valueOf(bookuuid), String.valueOf(uptime)}, null, null,
                        "logtime desc");
            } else {
                cursor = db.query("mz_book_roledata", null, "isdel=0 and userid=" + userid + " and bookuuid=?",
                        new String[]{String.valueOf(bookuuid)}, null, null,
                        "logtime desc");
            }

            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Column indexes are looked up by name on every row; a missing column gives -1 and
                // getString then throws, which ends the loop through the catch.
                int index_uuid = cursor.getColumnIndex("uuid");
                String _uuid = cursor.getString(index_uuid);

                int index_name = cursor.getColumnIndex("name");
                String _name = cursor.getString(index_name);

                int index_content = cursor.getColumnIndex("content");
                String _content = cursor.getString(index_content);

                int index_isdel = cursor.getColumnIndex("isdel");
                String _isdel = cursor.getString(index_isdel);

                int index_versionid = cursor.getColumnIndex("versionid");
                String _versionid = cursor.getString(index_versionid);

                int index_uptime = cursor.getColumnIndex("uptime");
                String _uptime = cursor.getString(index_uptime);

                int index_synctime = cursor.getColumnIndex("synctime");
                String _synctime = cursor.getString(index_synctime);

                int index_logtime = cursor.getColumnIndex("logtime");
                String _logtime = cursor.getString(index_logtime);

                RoleInfo info = new RoleInfo();
                info.setUuid(_uuid);
                // bookuuid comes from the argument rather than the row, which is safe because the
                // query already filters on it.
                info.setBookuuid(bookuuid);
                info.setName(_name);
                info.setContent(_content);
                info.setIsdel(_isdel);
                info.setVersionid(_versionid);

                info.setUptime(_uptime);
                info.setSynctime(_synctime);
                info.setLogtime(_logtime);

                list.add(info);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the database is released even when the query
            // throws.
            if (dbManager != null) {
                dbManager.closeDatabase();
            }
        }

        return list;
    }

    /**
     * Upserts the card, keyed on this user, bookuuid and uuid. info must not be null because its
     * getters run before any check, and exist, update and insert each open and close the database
     * separately.
     */
    public static void UpdateElement(Context context, RoleInfo info) {
        if (exist(context, info.getBookuuid(), info.getUuid())) {
            update(context, info);
        } else {
            insert(context, info);
        }
    }

    /**
     * Rewrites name, content, isdel, uptime, synctime and logtime of the matching row. versionid
     * is not in the SET list, so the stored version id stays as it was.
     */
    private static void update(Context context, RoleInfo info) {
        if (context == null) {
            return;
        }

        App myApp = (App) context.getApplicationContext();
        Integer userid = myApp.GetUserInfo(context).getUserid();
        DBManager dbManager = null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            String updatesql =
                    "update mz_book_roledata set name = ?"
                            + ",content = ?"
                            + ",isdel = ?"
                            + ",uptime = ?"
                            + ",synctime = ?"
                            + ",logtime = ?"
                            + " where userid=" + userid
                            + " and uuid=?"
                            + " and bookuuid=?";
            // Bind order must match the placeholders: the six SET values first, then uuid, then
            // bookuuid for the WHERE clause.
            db.execSQL(updatesql, new Object[]{
                    String.valueOf(info.getName()), String.valueOf(info.getContent()),
                    String.valueOf(info.getIsdel()), String.valueOf(info.getUptime()),
                    String.valueOf(info.getSynctime()), String.valueOf(info.getLogtime()),
                    String.valueOf(info.getUuid()), String.valueOf(info.getBookuuid())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbManager != null) {
                dbManager.closeDatabase();
            }
        }
    }

    /**
     * Adds a new row with the ten values in column order. userid is bound as a string, and null
     * fields are stored as the text "null" because of String.valueOf.
     */
    private static void insert(Context context, RoleInfo info) {
        if (context == null) {
            return;
        }

        App myApp = (App) context.getApplicationContext();
        Integer userid = myApp.GetUserInfo(context).getUserid();

        DBManager dbManager = null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            String insertsql = "insert into mz_book_roledata(uuid,userid,bookuuid,name,content,isdel,versionid,uptime,synctime,logtime)"
                    + " values(?,?,?,?,?,?,?,?,?,?)";
            db.execSQL(insertsql, new Object[]{
                    String.valueOf(info.getUuid()), String.valueOf(userid), String.valueOf(info.getBookuuid()),
                    String.valueOf(info.getName()), String.valueOf(info.getContent()), String.valueOf(info.getIsdel()),
                    String.valueOf(info.getVersionid()), String.valueOf(info.getUptime()),
                    String.valueOf(info.getSynctime()), String.valueOf(info.getLogtime())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbManager != null) {
                dbManager.closeDatabase();
            }
        }
    }

    /**
     * Returns true when at least one row of this user has the given bookuuid and uuid. It returns
     * false when no row matches, when context is null, or when the query throws.
     */
    private static boolean exist(Context context, String bookuuid, String uuid) {
        if (context == null) {
            return false;
        }

        App myApp = (App) context.getApplicationContext();
        Integer userid = myApp.GetUserInfo(context).getUserid();

        DBManager dbManager = null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            String rawsql = "select id from mz_book_roledata where bookuuid=? and userid=" + userid + " and uuid=?";
            Cursor cursor = db.rawQuery(rawsql, new String[]{String.valueOf(bookuuid), String.valueOf(uuid)});
            if (cursor.moveToFirst()) {
                int index_id = cursor.getColumnIndex("id");
                cursor.getString(index_id);
                cursor.moveToNext();
                // The cursor is closed before the early return, and the finally block still closes
                // the database.
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbManager != null) {
                dbManager.closeDatabase();
            }
        }

        return false;
    }

    /**
     * Returns true when another card in the same book, for this user, already has the given name;
     * uuid!=? leaves out the card itself. For example, if card u1 in book B is named "A", then
     * CheckExist(ctx, "A", B, u1) is false and CheckExist(ctx, "A", B, u2) is true.
     */
    public static boolean CheckExist(Context context, String name, String bookuuid, String uuid) {
        if (context == null) {
            return false;
        }

        App myApp = (App) context.getApplicationContext();
        Integer userid = myApp.GetUserInfo(context).getUserid();

        DBManager dbManager = null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            String rawsql = "select id from mz_book_roledata where bookuuid=? and userid=" + userid + " and name=? and uuid!=?";
            Cursor cursor = db.rawQuery(rawsql, new String[]{String.valueOf(bookuuid), String.valueOf(name), String.valueOf(uuid)});
            if (cursor.moveToFirst()) {
                int index_id = cursor.getColumnIndex("id");
                cursor.getString(index_id);
                cursor.moveToNext();
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbManager != null) {
                dbManager.closeDatabase();
            }
        }

        return false;
    }

    /**
     * Loads one card by uuid alone, with no userid or isdel filter, so it can return a card marked
     * deleted. It uses only the first matching row, and returns null when nothing matches, when
     * context is null or when the query throws.
     */
    public static RoleInfo getRoleInfo(Context context, String uuid) {
        if (context == null) {
            return null;
        }
        RoleInfo info = null;
        DBManager dbManager = null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            String rawsql = "select * from mz_book_roledata where uuid=?";
            Cursor cursor = db.rawQuery(rawsql, new String[]{String.valueOf(uuid)});
            if (cursor.moveToFirst()) {
                int index_bookuuid = cursor.getColumnIndex("bookuuid");
                String bookuuid = cursor.getString(index_bookuuid);

                int index_name = cursor.getColumnIndex("name");
                String name = cursor.getString(index_name);

                int index_content = cursor.getColumnIndex("content");
                String content = cursor.getString(index_content);

                int index_isdel = cursor.getColumnIndex("isdel");
                String isdel = cursor.getString(index_isdel);

                int index_versionid = cursor.getColumnIndex("versionid");
                String versionid = cursor.getString(index_versionid);

                int index_uptime = cursor.getColumnIndex("uptime");
                String uptime = cursor.getString(index_uptime);

                int index_synctime = cursor.getColumnIndex("synctime");
                String synctime = cursor.getString(index_synctime);

                int index_logtime = cursor.getColumnIndex("logtime");
                String logtime = cursor.getString(index_logtime);

                info = new RoleInfo();
                // uuid comes from the argument, which the WHERE clause has matched, so the column
                // is not read again.
                info.setUuid(uuid);
                info.setBookuuid(bookuuid);
                info.setName(name);
                info.setContent(content);
                info.setIsdel(isdel);
                info.setVersionid(versionid);

                info.setUptime(uptime);
                info.setSynctime(synctime);
                info.setLogtime(logtime);

                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbManager != null) {
                dbManager.closeDatabase();
            }
        }
        return info;
    }
}
