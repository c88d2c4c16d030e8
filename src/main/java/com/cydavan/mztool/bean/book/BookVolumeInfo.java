/*
 * Models one volume row of table mz_book_volume and provides static helpers that read and write
 * that table through the shared DBManager. Every helper gets the database from
 * DBManager.getInstance, runs one query or statement, and calls closeDatabase in a finally block.
 * Exceptions are printed and swallowed, so callers see a failure as an empty list, null, "" or
 * false rather than an exception. Reads and writes are scoped to the user id taken from the App's
 * current user info, and most reads keep only rows with isdel=0. UpdateElement is the only public
 * write; it sends the object to the private insert or update depending on what exists finds.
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
 * Plain holder whose getters and setters do no checks; every persisted column is kept as a string,
 * including sortorder and isdel.
 */
public class BookVolumeInfo implements Serializable {
    private String uuid;
    private String bookuuid;
    private String volumename;
    private String sortorder;
    /**
     * Defaults to "0", the value the live-row queries here filter on, so a new volume is visible
     * unless isdel is changed before saving.
     */
    private String isdel = "0";
    /**
     * versionid and synctime start as "", so insert stores empty text for them when they are
     * unset; fields left null, such as uptime, pass through String.valueOf and are written as the
     * text "null".
     */
    private String versionid = "";
    private String uptime;
    private String synctime = "";
    private String logtime;

    /**
     * No database method here reads or writes this flag, so it exists only on the object; as a
     * non-transient field it is still carried along by Java serialization.
     */
    private boolean expand = false;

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

    public String getVolumename() {
        return volumename;
    }

    public void setVolumename(String volumename) {
        this.volumename = volumename;
    }

    public String getSortorder() {
        return sortorder;
    }

    public void setSortorder(String sortorder) {
        this.sortorder = sortorder;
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

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    //    通过bookid得到volumelist
    public static List<BookVolumeInfo> getVolumeList(Context context, String bookuuid, String uptime) {
        // Returns the user's live volumes of one book, ordered by sortorder and then id; when
        // uptime passes StringUtility.isNotNull, only rows with uptime at or above it are kept. A
        // null context gives null, and a failure partway through returns the rows already
        // collected.
        if (context == null) {
            return null;
        }
        App app = (App) context.getApplicationContext();
        // The user id is read outside the try block, so an exception from GetUserInfo reaches the
        // caller instead of being caught.
        Integer userid = app.GetUserInfo(context).getUserid();
        List<BookVolumeInfo> volumeInfoList = new ArrayList<BookVolumeInfo>();

        DBManager mgr = null;

        try {
            mgr = DBManager.getInstance(context);
            SQLiteDatabase db = mgr.getWritableDatabase();
            List<String> whereArgs = new ArrayList<String>();
            // bookuuid is bound as a parameter; String.valueOf means a null id is searched for as
            // the text "null".
            whereArgs.add(String.valueOf(bookuuid));
            String strWhere = "isdel=0 and userid=" + userid + " and bookuuid=?";

            if (StringUtility.isNotNull(uptime)) {
                // The optional filter adds a second placeholder, so whereArgs must stay in order:
                // bookuuid first, then uptime.
                strWhere = strWhere + " and uptime>=?";
                whereArgs.add(uptime);
            }
            // A null column list selects every column; id asc breaks ties between equal sortorder
            // values.
            Cursor cursor = db.query("mz_book_volume", null, strWhere, whereArgs.toArray(new String[0]), null, null, "sortorder asc,id asc");
            // On an empty result moveToFirst leaves isAfterLast true, so the loop never runs and
            // an empty list is returned.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String volumename = cursor.getString(cursor.getColumnIndex("volumename"));
                String sortorder = cursor.getString(cursor.getColumnIndex("sortorder"));
                String isdel = cursor.getString(cursor.getColumnIndex("isdel"));
                String versionid = cursor.getString(cursor.getColumnIndex("versionid"));
                String updatetime = cursor.getString(cursor.getColumnIndex("uptime"));
                String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
                BookVolumeInfo volumeinfo = new BookVolumeInfo();
                volumeinfo.setUuid(uuid);
                // bookuuid is taken from the argument rather than the cursor; the where clause
                // makes them equal.
                volumeinfo.setBookuuid(bookuuid);
                volumeinfo.setVolumename(volumename);
                volumeinfo.setSortorder(sortorder);
                volumeinfo.setIsdel(isdel);
                volumeinfo.setVersionid(versionid);
                volumeinfo.setUptime(updatetime);
                volumeinfo.setSynctime(synctime);
                volumeinfo.setLogtime(logtime);
                volumeInfoList.add(volumeinfo);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mgr != null) mgr.closeDatabase();
        }
        return volumeInfoList;
    }

    //    插入或更新
    public static void UpdateElement(Context ctx, BookVolumeInfo info) {
        // Insert-or-update keyed on uuid plus bookuuid. info must not be null. A deleted row counts
        // as present, so deleting or restoring a volume updates its row; a lookup that throws
        // takes the insert path.
        if(exists(ctx, info.getUuid(), info.getBookuuid())) {
            update(ctx, info);
        } else {
            insert(ctx, info);
        }
    }

    // 插入一条book_volume
    private static void insert(Context ctx, BookVolumeInfo info) {
        if (ctx == null) {
            return;
        }
        App app = (App) ctx.getApplicationContext();
        Integer userid = app.GetUserInfo(ctx).getUserid();

        DBManager mgr = null;

        try {
            mgr = DBManager.getInstance(ctx);
            SQLiteDatabase db = mgr.getWritableDatabase();
            // The ten column names must stay in the same order as the ten array entries below,
            // because values are bound by position.
            db.execSQL("insert into mz_book_volume(userid,uuid,bookuuid,volumename,sortorder,isdel,versionid,uptime,synctime,logtime) values(?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{
                            String.valueOf(userid),
                            String.valueOf(info.getUuid()),
                            String.valueOf(info.getBookuuid()),
                            String.valueOf(info.getVolumename()),
                            String.valueOf(info.getSortorder()),
                            String.valueOf(info.getIsdel()),
                            String.valueOf(info.getVersionid()),
                            String.valueOf(info.getUptime()),
                            String.valueOf(info.getSynctime()),
                            String.valueOf(info.getLogtime())
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mgr != null) mgr.closeDatabase();
        }
    }

    // 更新一条book_volume
    private static void update(Context ctx, BookVolumeInfo info) {
        if (ctx == null) {
            return;
        }
        App app = (App) ctx.getApplicationContext();
        Integer userid = app.GetUserInfo(ctx).getUserid();

        DBManager mgr = null;

        try {
            mgr = DBManager.getInstance(ctx);
            SQLiteDatabase db = mgr.getWritableDatabase();
            // Every column is rewritten, including the key columns uuid and bookuuid with their
            // current values; userid is joined into the where text, while uuid and bookuuid are
            // bound by the last two placeholders.
            String sqlupdate =
                    "update mz_book_volume set " +
                            "userid = ?," +
                            "uuid = ?," +
                            "bookuuid = ?," +
                            "volumename = ?," +
                            "sortorder = ?," +
                            "isdel = ?," +
                            "versionid = ?," +
                            "uptime = ?," +
                            "synctime = ?," +
                            "logtime = ?" +
                            " where userid="+userid+" and uuid=? and bookuuid=?";
            // Twelve arguments: ten for the set list in column order, then uuid and bookuuid for
            // the where clause.
            db.execSQL(sqlupdate, new Object[]{
                    String.valueOf(userid),
                    String.valueOf(info.getUuid()),
                    String.valueOf(info.getBookuuid()),
                    String.valueOf(info.getVolumename()),
                    String.valueOf(info.getSortorder()),
                    String.valueOf(info.getIsdel()),
                    String.valueOf(info.getVersionid()),
                    String.valueOf(info.getUptime()),
                    String.valueOf(info.getSynctime()),
                    String.valueOf(info.getLogtime()),
                    String.valueOf(info.getUuid()),
                    String.valueOf(info.getBookuuid())
            });

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mgr != null) mgr.closeDatabase();
        }
    }

    // 判断uuid的book_volume是否已存在
    private static boolean exists(Context ctx, String uuid, String bookuuid) {
        // A null context reports the row as absent, which sends UpdateElement to insert, and
        // insert then returns without writing because of its own null check.
        if (ctx == null) {
            return false;
        }
        DBManager mgr = null;
        try {
            mgr = DBManager.getInstance(ctx);
            SQLiteDatabase db = mgr.getWritableDatabase();

            // Deleted rows count as existing too, so a volume keeps one row.
            String sbsql = "select * from mz_book_volume where uuid=? and bookuuid=?";
            Cursor cursor = db.rawQuery(sbsql, new String[]{String.valueOf(uuid), String.valueOf(bookuuid)});
            // The result depends only on whether a first row exists; the read and move before
            // close do not change it.
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex("uuid"));
                cursor.moveToNext();
                cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mgr != null) mgr.closeDatabase();
        }
        // Reached only when the query throws and the catch falls through, so the lookup reports
        // false.
        return false;
    }

    //    判断该卷名是否存在
    public static boolean CheckExist(Context ctx, String bookid, String root) {
        // Tells whether a live volume of the book already has the name root. Both names are
        // normalized with StringUtility.getChapterTitle and compared without regard to case. A
        // null context, a book with no volumes, or any failure gives false.
        boolean result = false;
        if (ctx == null) {
            return result;
        }
        List<String> volumeList = new ArrayList<String>();
        App app = (App) ctx.getApplicationContext();
        Integer userid = app.GetUserInfo(ctx).getUserid();

        DBManager mgr = null;

        try {
            mgr = DBManager.getInstance(ctx);
            SQLiteDatabase db = mgr.getWritableDatabase();
            String strWhere = "isdel=0 and userid=" + userid + " and bookuuid=?";

            // Only volumename is fetched; the order matters only for deciding which name is
            // checked first.
            Cursor cursor = db.query("mz_book_volume", new String[] { "volumename" }, strWhere, new String[] { String.valueOf(bookid) }, null, null, "sortorder asc,id asc");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                String volumename = cursor.getString(cursor.getColumnIndex("volumename"));
                volumeList.add(volumename);
                cursor.moveToNext();
            }
            cursor.close();

            if (volumeList.size() != 0) {
                for (String iroot : volumeList) {
                    // root is normalized again on every pass, and the loop stops at the first
                    // case-insensitive match, which counts only if its normalized form is
                    // non-empty. For example, if both names normalize to "", the loop breaks and
                    // result stays false.
                    iroot = StringUtility.getChapterTitle(iroot);
                    root = StringUtility.getChapterTitle(root);
                    if (iroot.equalsIgnoreCase(root)) {
                        if (!StringUtility.isNullOrEmpty(iroot)) {
                            result = true;
                        }
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (mgr != null) mgr.closeDatabase();
        }

        return result;
    }

//    通过uuid和bookinfo的uuid获取volumename
    public static String getVolumeNameById(Context ctx, String bookid, String volumeid) {
        // A null context returns null, but a null or empty bookid or volumeid returns "", and so
        // does a lookup that finds no row.
        if (ctx == null) {
            return null;
        }
        if (StringUtility.isNullOrEmpty(bookid) || StringUtility.isNullOrEmpty(volumeid)) {
            return "";
        }
        App app = (App) ctx.getApplicationContext();
        Integer userid = app.GetUserInfo(ctx).getUserid();

        DBManager mgr = null;
        String volumename = "";

        try {
            mgr = DBManager.getInstance(ctx);
            SQLiteDatabase db = mgr.getWritableDatabase();

            // Both ids are bound as parameters, and the name is taken from the first matching live
            // row.
            String strsql = "select volumename from mz_book_volume where isdel=0 and bookuuid=? and userid="+userid+" and uuid=?";
            Cursor cursor = db.rawQuery(strsql, new String[]{bookid, volumeid});
            if (cursor.moveToFirst()) {
                volumename = cursor.getString(cursor.getColumnIndex("volumename"));
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mgr != null) mgr.closeDatabase();
        }
        return volumename;
    }

    /**
     * 通过volumeuuid和bookid得到book_volume_info
     */
    public static BookVolumeInfo getVolumeInfoById(Context context, String bookid, String volumeid, String isdel) {
        //        判空
        if (context == null) {
            return null;
        }
        // Stays null unless a row matches. Unlike the other readers, this one takes isdel from the
        // caller and joins it directly into the where text, so passing "1" fetches a deleted
        // volume and "0" fetches a live one.
        BookVolumeInfo volumeinfo = null;
        App app = (App) context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();
        DBManager mgr = null;
        try {
            mgr = DBManager.getInstance(context);
            SQLiteDatabase db = mgr.getWritableDatabase();
            String strWhere = "isdel="+isdel+" and bookuuid=?"+" and userid="+userid+" and uuid=?";
            String sqlQuery = "select * from mz_book_volume where "+strWhere;
            Cursor cursor = db.rawQuery(sqlQuery, new String[]{String.valueOf(bookid), String.valueOf(volumeid)});
            if (cursor.moveToFirst()) {
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String volumename = cursor.getString(cursor.getColumnIndex("volumename"));
                // isdel1 holds the row's stored value, kept separate from the isdel argument.
                String isdel1 = cursor.getString(cursor.getColumnIndex("isdel"));
                String sortorder = cursor.getString(cursor.getColumnIndex("sortorder"));
                String versionid = cursor.getString(cursor.getColumnIndex("versionid"));
                String updatetime = cursor.getString(cursor.getColumnIndex("uptime"));
                String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));

                volumeinfo = new BookVolumeInfo();
                volumeinfo.setUuid(uuid);
                // bookuuid comes from the bookid argument, not from the cursor.
                volumeinfo.setBookuuid(bookid);
                volumeinfo.setVolumename(volumename);
                volumeinfo.setSortorder(sortorder);
                volumeinfo.setIsdel(isdel1);
                volumeinfo.setVersionid(versionid);
                volumeinfo.setUptime(updatetime);
                volumeinfo.setSynctime(synctime);
                volumeinfo.setLogtime(logtime);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mgr != null) mgr.closeDatabase();
        }
        return volumeinfo;
    }

//    获取前一或后一状态和未删除的前一或后一个
    public static BookVolumeInfo getPreOrNextVolumeInfo(Context ctx, String bookuuid, Integer sortorder) {
        if (ctx == null) {
            return null;
        }
        // A position of zero or less returns null without a query; sortorder must not be null,
        // because this comparison unboxes it.
        if (sortorder <= 0) {
            return null;
        }
        BookVolumeInfo info = null;
        App app = (App) ctx.getApplicationContext();
        Integer userid = app.GetUserInfo(ctx).getUserid();
        DBManager mgr = null;

        try {
            mgr = DBManager.getInstance(ctx);
            SQLiteDatabase db = mgr.getWritableDatabase();
            // Looks up the live volume at exactly this position, compared against the quoted text
            // form, so 3 becomes sortorder='3'; only the first matching row is used.
            String strsql = "select * from mz_book_volume where isdel=0 and bookuuid=? and userid="+userid+" and sortorder='"+sortorder+"'";
            Cursor cursor = db.rawQuery(strsql, new String[]{String.valueOf(bookuuid)});
            if (cursor.moveToFirst()) {
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String volumename = cursor.getString(cursor.getColumnIndex("volumename"));
                String isdel = cursor.getString(cursor.getColumnIndex("isdel"));
                String versionid = cursor.getString(cursor.getColumnIndex("versionid"));
                String updatetime = cursor.getString(cursor.getColumnIndex("uptime"));
                String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
                info = new BookVolumeInfo();
                info.setUuid(uuid);
                info.setBookuuid(bookuuid);
                info.setVolumename(volumename);
                // sortorder is filled from the argument rather than read from the cursor.
                info.setSortorder(String.valueOf(sortorder));
                info.setIsdel(isdel);
                info.setVersionid(versionid);
                info.setUptime(updatetime);
                info.setSynctime(synctime);
                info.setLogtime(logtime);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mgr != null) mgr.closeDatabase();
        }
        return info;
    }
}
