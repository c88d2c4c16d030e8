/*
 * Stores one user's creative-content sync record and reads and writes it in the mz_idea_user
 * SQLite table, one row per userid. Each static method gets the current userid from
 * App.GetUserInfo, takes the shared database through DBManager.getInstance, runs its SQL and calls
 * closeDatabase in a finally block. getIdeaUserInfo reads the row, and gives "0" for all three
 * fields when there is none. setIdeaUserInfo inserts or updates the version id and sync time.
 * updateWholeUptime writes only the update time, and only to a row that already exists.
 */
package com.cydavan.mztool.bean.idea;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydavan.mztool.App;
import com.cydavan.mztool.utility.DBManager;

import java.io.Serializable;

/**
 * 创意用户信息，包含了用户同步的版本信息以及时间信息
 */
public class IdeaUserInfo implements Serializable {

    // 整体同步的版本号
    private String wholeversionid;
    // 整体更新的时间
    private String wholeuptime;
    // 整体同步的时间
    private String wholesynctime;

    public IdeaUserInfo() {

    }

    public String getWholeversionid() {
        return wholeversionid;
    }

    public void setWholeversionid(String wholeversionid) {
        this.wholeversionid = wholeversionid;
    }

    public String getWholeuptime() {
        return wholeuptime;
    }

    public void setWholeuptime(String wholeuptime) {
        this.wholeuptime = wholeuptime;
    }

    public String getWholesynctime() {
        return wholesynctime;
    }

    public void setWholesynctime(String wholesynctime) {
        this.wholesynctime = wholesynctime;
    }

    /**
     * 获取当前登录用户的创意同步信息，无记录时各项均为"0"
     */
    public static IdeaUserInfo getIdeaUserInfo(Context context) {
        // A null context gives null rather than a default record, so callers must handle null here
        // as well as after a failed query.
        if (context == null)
            return null;
        App app = (App) context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();

        IdeaUserInfo res = null;
        DBManager dbm = null;
        Cursor cus = null;
        try {
            dbm = DBManager.getInstance(context);

            SQLiteDatabase db = dbm.getWritableDatabase();

            // The userid is joined into the SQL text, so userid 7 gives "select * from
            // mz_idea_user where userid=7".
            String sql = "select * from mz_idea_user where userid=" + userid;

            cus = db.rawQuery(sql, null);

            // Only the first matching row is read; any further rows for the same userid are
            // ignored.
            if (cus.moveToFirst()) {
                String wholeversionid =  cus.getString(cus.getColumnIndex("wholeversionid"));
                String wholeuptime = cus.getString(cus.getColumnIndex("wholeuptime"));
                String wholesynctime = cus.getString(cus.getColumnIndex("wholesynctime"));
                IdeaUserInfo info = new IdeaUserInfo();
                info.setWholeversionid(wholeversionid);
                info.setWholeuptime(wholeuptime);
                info.setWholesynctime(wholesynctime);
                res = info;
                // The cursor is closed here, so the isClosed check in finally skips a second close
                // on this path.
                cus.moveToNext();
                cus.close();
            }
            else {
                // With no stored row, every field is "0", so a first sync starts from version,
                // update time and sync time "0".
                IdeaUserInfo info = new IdeaUserInfo();
                info.setWholeversionid("0");
                info.setWholeuptime("0");
                info.setWholesynctime("0");
                res = info;
            }
        } catch (Exception e) {
            // On any exception, res is still null, so the method returns null instead of the "0"
            // defaults.
            e.printStackTrace();
        } finally {
            if (cus != null && !cus.isClosed()) {
                cus.close();
            }
            // closeDatabase runs on every path after getInstance succeeded, including after an
            // exception.
            if (dbm != null) {
                dbm.closeDatabase();
            }
        }
        return res;
    }

    /**
     * 刷新用户创意同步信息，无记录时插入，否则更新
     */
    public static void setIdeaUserInfo(Context context, IdeaUserInfo idi) {
        // The query count only chooses between insert and update; it does not check whether the
        // stored values differ.
        if (context == null)
            return;
        App app = (App) context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();

        DBManager dbm = null;
        Cursor cus = null;
        try {
            dbm = DBManager.getInstance(context);

            SQLiteDatabase db = dbm.getWritableDatabase();

            String cnt_sql = "select * from mz_idea_user where userid=" + userid;
            cus = db.rawQuery(cnt_sql, null);
            String sql;
            if (cus.getCount() == 0)
            {
                // The insert fills wholeversionid, wholesynctime and userid only, so wholeuptime
                // is left to updateWholeUptime.
                sql = "insert into mz_idea_user(" +
                        "wholeversionid," +
                        "wholesynctime," +
                        "userid" +
                        ") values(" +
                        "?," +
                        "?," +
                        userid +
                        ")";

            }
            else
            {
                // The update changes only these two columns for this userid and leaves wholeuptime
                // unchanged.
                sql = "update mz_idea_user set " +
                        "wholeversionid = ?," +
                        "wholesynctime=?" +
                        " where userid=" + userid;
            }
            // Both SQL forms use the same two placeholders in the same order, so one argument
            // array serves either branch. String.valueOf turns a null sync time into the text
            // "null".
            db.execSQL(sql, new Object[]{idi.getWholeversionid(), String.valueOf(idi.getWholesynctime())});

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (cus != null) {
                cus.close();
            }
            if (dbm != null) {
                dbm.closeDatabase();
            }
        }
    }

    /**
     * 更新整体同步的更新时间
     */
    public static void updateWholeUptime(Context context, String wholeuptime) {
        if (context == null)
            return;
        App app = (App) context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();

        DBManager dbm = null;
        try {
            dbm = DBManager.getInstance(context);
            SQLiteDatabase db = dbm.getWritableDatabase();

            String sql;

            // An UPDATE matches no row when the user has none yet, so this call stores nothing
            // until setIdeaUserInfo has inserted the row.
            sql = "update mz_idea_user set " +
                    "wholeuptime = ?" +
                    " where userid=" + userid;

            // String.valueOf turns a null argument into the text "null" before it is bound.
            db.execSQL(sql, new Object[]{String.valueOf(wholeuptime)});

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (dbm!=null) {
                dbm.closeDatabase();
            }
        }
    }

}
