/*
 * Holds one idea class record and maps it to and from the local mz_idea_class table. Every query
 * and write is limited to the user id taken from the App's current user info. Rows are read either
 * for display (getClassList: non-deleted rows, optionally headed by a pseudo entry) or as pending
 * changes (getClassListOffLine: rows changed after a given time that have no versionid).
 * UpdateElement chooses between insert and update by probing exists on the uuid, and both write
 * paths then record the current time through IdeaUserInfo.updateWholeUptime. Each helper gets the
 * DBManager instance itself and calls closeDatabase in its own finally block.
 */
package com.cydavan.mztool.bean.idea;

import android.content.Context;
import android.database.Cursor;

import com.cydavan.mztool.App;
import com.cydavan.mztool.utility.DBManager;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IdeaClassInfo implements Serializable {
    private String uuid;
    private String classname;
    /**
     * Stored as text. "0" marks a live row, and the display and name lookups filter on isdel=0, so
     * new instances start out undeleted.
     */
    private String isdel = "0";
    private String uptime;
    /**
     * Written to the synctime column by insert and update; no query in this class filters on it.
     */
    private String synctime = "";
    /**
     * Defaults to empty, which getClassListOffLine treats the same as null: such rows count as not
     * yet versioned.
     */
    private String versionid = "";
    private String logtime;
    /**
     * UI-only flag. None of the database methods here read or write it, so every instance they
     * build has it false.
     */
    private boolean check = false;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Returns this user's rows whose uptime is later than syntime and whose versionid is null or
     * empty, in id order. syntime is in milliseconds and is first turned into a date string by
     * DateUtility. Returns null when context is null, and an empty list when nothing matches or
     * the query throws.
     */
    public static List<IdeaClassInfo> getClassListOffLine(Context context, long syntime) {
        if (context == null) {
            return null;
        }
        // This runs before the try block, so a failure getting the user id is not caught here and
        // propagates to the caller.
        Integer userid = ((App) context.getApplicationContext()).GetUserInfo(context).getUserid();
        List<IdeaClassInfo> items = new ArrayList<IdeaClassInfo>();
        String synctime = DateUtility.getStringDateFromMilliseconds(syntime);
        DBManager mgr = null;
        try {
            mgr = DBManager.getInstance(context);
            // uptime is quoted and compared as text, so a match depends on the stored values using
            // the same format DateUtility produces.
            Cursor cursor = mgr.getWritableDatabase().query("mz_idea_class", null, "uptime>'" + synctime + "' and (versionid is null or versionid='') " + " and userid=" + userid, null, null, null,
                    "id asc");
            // On an empty result the cursor reports isAfterLast at once, so the loop body never
            // runs and an empty list comes back.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String classname = cursor.getString(cursor.getColumnIndex("classname"));
                String isdel = cursor.getString(cursor.getColumnIndex("isdel"));
                String versionid = cursor.getString(cursor.getColumnIndex("versionid"));
                String uptime = cursor.getString(cursor.getColumnIndex("uptime"));
                String synctime1 = cursor.getString(cursor.getColumnIndex("synctime"));
                String logtime1 = cursor.getString(cursor.getColumnIndex("logtime"));
                IdeaClassInfo item = new IdeaClassInfo();
                item.setUuid(uuid);
                item.setClassname(classname);
                item.setIsdel(isdel);
                item.setVersionid(versionid);
                item.setUptime(uptime);
                item.setSynctime(synctime1);
                item.setLogtime(logtime1);
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mgr != null) {
                mgr.closeDatabase();
            }
        }
        return items;
    }

    /**
     * Builds a list for display: an optional pseudo entry first, then each non-deleted class of
     * this user in id order. Returns null for a null context. If the query throws, the pseudo
     * entry, if any, is still returned on its own.
     */
    public static List<IdeaClassInfo> getClassList(Context context, String appname) {
        if (context == null) {
            return null;
        }
        Integer userid = ((App) context.getApplicationContext()).GetUserInfo(context).getUserid();
        List<IdeaClassInfo> items = new ArrayList<IdeaClassInfo>();
        // When appname passes StringUtility.isNotNull, it appears as a class with uuid "0" and
        // default fields; for appname "X" the list starts with ("0", "X") before the table rows.
        // This entry is never written to the table.
        if (StringUtility.isNotNull(appname)) {
            IdeaClassInfo item0 = new IdeaClassInfo();
            item0.setClassname(appname);
            item0.setUuid("0");
            items.add(item0);
        }
        DBManager mgr = null;
        try {
            mgr = DBManager.getInstance(context);
            Cursor cursor = mgr.getWritableDatabase().query("mz_idea_class", null, "isdel=0 and userid=" + userid, null, null, null,
                    "id asc");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String classname = cursor.getString(cursor.getColumnIndex("classname"));
                String isdel = cursor.getString(cursor.getColumnIndex("isdel"));
                String versionid = cursor.getString(cursor.getColumnIndex("versionid"));
                String uptime = cursor.getString(cursor.getColumnIndex("uptime"));
                String synctime1 = cursor.getString(cursor.getColumnIndex("synctime"));
                String logtime1 = cursor.getString(cursor.getColumnIndex("logtime"));
                IdeaClassInfo item = new IdeaClassInfo();
                item.setUuid(uuid);
                item.setClassname(classname);
                item.setIsdel(isdel);
                item.setVersionid(versionid);
                item.setUptime(uptime);
                item.setSynctime(synctime1);
                item.setLogtime(logtime1);
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mgr != null) {
                mgr.closeDatabase();
            }
        }
        return items;
    }


    /**
     * Upserts by uuid within the current user: exists picks update or insert, and each call opens
     * and closes the database separately. idea must be non-null, because getUuid runs before any
     * null check.
     */
    public static void UpdateElement(Context context, IdeaClassInfo idea) {
        if (exists(context, idea.getUuid())) {
            update(context, idea);
        } else {
            insert(context, idea);
        }
    }


    /**
     * Inserts a full row for the current user. The user id is concatenated into the statement and
     * the other seven columns are bound. String.valueOf turns a null field into the text "null",
     * so uuid, classname, uptime, synctime, versionid and logtime should be set first. isdel is
     * bound as is.
     */
    public static void insert(Context context, IdeaClassInfo info) {
        if (context == null) {
            return;
        }
        Integer userid = ((App) context.getApplicationContext()).GetUserInfo(context).getUserid();
        DBManager mgr = null;
        try {
            mgr = DBManager.getInstance(context);
            mgr.getWritableDatabase().execSQL(
                    "insert into mz_idea_class(userid,uuid,classname,isdel,uptime,synctime,versionid,logtime) values(" +  userid+ ",?,?,"
                            + "?,?,?,?,?)",
                    new Object[]{String.valueOf(info.getUuid()), String.valueOf(info.getClassname()),
                            info.getIsdel(),
                            String.valueOf(info.getUptime()), String.valueOf(info.getSynctime()),
                            String.valueOf(info.getVersionid()), String.valueOf(info.getLogtime())});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mgr != null) {
                mgr.closeDatabase();
            }
        }
        // This sits after the finally block, so the whole uptime is refreshed even when the insert
        // threw and was only logged.
        String currTime = DateUtility.getDateString(new Date());
        IdeaUserInfo.updateWholeUptime(context, currTime);
    }

    /**
     * Rewrites classname, isdel, uptime, synctime and versionid on the row matching uuid for the
     * current user. logtime and userid keep their stored values.
     */
    private static void update(Context context, IdeaClassInfo info) {
        if (context == null) {
            return;
        }
        Integer userid = ((App) context.getApplicationContext()).GetUserInfo(context).getUserid();
        DBManager mgr = null;
        try {
            mgr = DBManager.getInstance(context);
            mgr.getWritableDatabase()
                    .execSQL(
                            "update mz_idea_class set classname = ?,isdel = "
                                    + "?,uptime=?,synctime=?,versionid=?"
                                    + " where userid=" + userid + " and uuid=?",
                            new Object[]{String.valueOf(info.getClassname()), info.getIsdel(), String.valueOf(info.getUptime()),
                                    String.valueOf(info.getSynctime()), String.valueOf(info.getVersionid()),
                                    String.valueOf(info.getUuid())});
            // This is inside the try, so unlike in insert, the whole uptime is refreshed only when
            // the update statement did not throw.
            String currTime = DateUtility.getDateString(new Date());
            IdeaUserInfo.updateWholeUptime(context, currTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mgr != null) {
                mgr.closeDatabase();
            }
        }

    }

    /**
     * Reports whether this user already has a row with this uuid, regardless of isdel, so a
     * soft-deleted class is updated rather than inserted again. Returns false for a null context
     * or on a query error, which makes UpdateElement fall back to insert.
     */
    private static boolean exists(Context context, String uuid) {
        if (context == null) {
            return false;
        }
        Integer userid = ((App) context.getApplicationContext()).GetUserInfo(context).getUserid();
        DBManager mgr = null;
        try {
            mgr = DBManager.getInstance(context);
            Cursor cursor = mgr.getWritableDatabase()
                    .rawQuery("select uuid from mz_idea_class where uuid=? and userid="+ userid, new String[]{String.valueOf(uuid)});
            // moveToFirst returns true only if at least one row matched, and that alone decides
            // the result.
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex("uuid"));
                cursor.moveToNext();
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mgr != null) {
                mgr.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Checks whether a non-deleted class of this user already uses the given name (passed as
     * nickname); deleted rows with the same name do not count. Returns false for a null context or
     * a query error.
     */
    public static boolean CheckExist(Context context, String nickname) {
        if (context == null) {
            return false;
        }
        Integer userid = ((App) context.getApplicationContext()).GetUserInfo(context).getUserid();
        DBManager mgr = null;
        try {
            mgr = DBManager.getInstance(context);
            Cursor cursor = mgr.getWritableDatabase().rawQuery(
                    "select uuid from mz_idea_class where userid=" + userid + " and classname=? and isdel=0", new String[]{String.valueOf(nickname)});
            if (cursor.getCount() != 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mgr != null) {
                mgr.closeDatabase();
            }
        }
        return false;
    }

    /**
     * Looks up the classname for a uuid among this user's rows, deleted ones included. If several
     * rows share the uuid, the first row the cursor returns is used. Returns null only for a null
     * context, and an empty string when no row matches or the query throws.
     */
    public static String getClassName(Context context, String uuid) {
        if (context == null) {
            return null;
        }
        Integer userid = ((App) context.getApplicationContext()).GetUserInfo(context).getUserid();
        String result = "";
        DBManager mgr = null;
        try {
            mgr = DBManager.getInstance(context);
            Cursor cursor = mgr.getWritableDatabase().rawQuery(
                    "select classname from mz_idea_class where userid=" + userid+" and uuid=?", new String[]{String.valueOf(uuid)});
            if (cursor.moveToFirst()) {
                String classname = cursor.getString(cursor.getColumnIndex("classname"));
                result = classname;
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mgr != null) {
                mgr.closeDatabase();
            }
        }
        return result;
    }
}
