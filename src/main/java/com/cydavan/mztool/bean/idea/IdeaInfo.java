/*
 * Stores one idea record from the SQLite table mz_idea_data and provides static helpers that read
 * and write that table for the signed-in user. Each database helper gets the user id from
 * App.GetUserInfo, opens the shared DBManager, runs its SQL, and closes the database in a finally
 * block. The query methods copy every cursor row, field by field, into a new IdeaInfo.
 * UpdateElement picks update or insert based on CheckExist, and both writes then call
 * IdeaUserInfo.updateWholeUptime with the current time. Exceptions are printed and swallowed, so
 * callers get an empty or partial list, "0" or false instead of an exception.
 */
package com.cydavan.mztool.bean.idea;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydavan.mztool.App;
import com.cydavan.mztool.utility.DBManager;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class IdeaInfo implements Serializable {
    /**
     * Row key inside one user's data: CheckExist and update match on it together with the userid
     * column.
     */
    private String uuid;
    /**
     * Filter key for getIdeaDataCnt and for the book/class variant of getContentList.
     */
    private String classuuid;
    private String bookuuid;
    private String content;
    // 背景色
    private String bgcolor;
    /**
     * Both list queries sort by this column descending, so rows with the larger value come first.
     * New objects start at "0".
     */
    private String istop = "0";
    /**
     * The list and count queries keep only rows with isdel=0, while getContentListOffLine ignores
     * this column and so also returns rows marked deleted.
     */
    private  String isdel="0";
    /**
     * getContentListOffLine selects rows whose versionid is NULL or empty. update never writes
     * this column, so only insert sets it.
     */
    private String versionid="";
    /**
     * Compared as text in getContentListOffLine and used as the second sort key in getContentList.
     * It is rewritten by both insert and update.
     */
    private String uptime;
    /**
     * Written only by insert; update leaves the stored value as it is.
     */
    private String synctime="";
    /**
     * Used by the time filters of the book/class getContentList, compared with inclusive bounds as
     * text.
     */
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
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

    public String getClassuuid() {
        return classuuid;
    }

    public void setClassuuid(String classuuid) {
        this.classuuid = classuuid;
    }

    public String getLogtime() {
        return logtime;
    }

    public void setLogtime(String logtime) {
        this.logtime = logtime;
    }

    /***
     * 获取离线包括删除的idea内容
     * @param context
     * @param uptime
     * @return
     */
    public static List<IdeaInfo> getContentListOffLine(Context context, long uptime) {
        // A null context gives null, while a failed query gives a list, so callers must handle
        // both cases.
        if (context == null)
            return null;
        App app = (App) context.getApplicationContext();
        Integer userId = app.GetUserInfo(context).getUserid();

        List<IdeaInfo> list = new ArrayList<IdeaInfo>();
        // The where clause compares strings, so rows are picked by character order in the format
        // this helper produces, not by numeric time.
        String uptimestr = DateUtility.getStringDateFromMilliseconds(uptime);
        DBManager dbManager=null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            // Picks this user's rows that changed after the given time and have no version id,
            // sorted by id ascending. Example: uptime 0 with no versioned rows returns every row
            // of the user, including deleted ones.
            String strSql = "uptime>'" +uptimestr+"' and (versionid is null or " +
                    "versionid='') " +
                    " and userid=" + userId;
            // Passing null for the columns returns every column, so each getColumnIndex below can
            // find its name.
            Cursor cursor = db.query("mz_idea_data", null, strSql,
                    null, null, null, "id asc");
            // 遍历出表里的所有值
            cursor.moveToFirst();
            // On an empty result, moveToFirst leaves the cursor after the last row, so this loop
            // never runs and an empty list is returned.
            while (!cursor.isAfterLast()) {
                String curr_uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String classuuid = cursor.getString(cursor.getColumnIndex("classuuid"));
                String bookuuid = cursor.getString(cursor.getColumnIndex("bookuuid"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String bgcolor = cursor.getString(cursor.getColumnIndex("bgcolor"));
                String curr_istop = cursor.getString(cursor.getColumnIndex("istop"));
                String curr_isdel = cursor.getString(cursor.getColumnIndex("isdel"));
                String curr_versionid = cursor.getString(cursor.getColumnIndex("versionid"));
                String curr_uptime = cursor.getString(cursor.getColumnIndex("uptime"));
                String curr_synctime = cursor.getString(cursor.getColumnIndex("synctime"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
                // Each row gets a fresh object, so the list entries share no state with each
                // other.
                IdeaInfo ideaData = new IdeaInfo();
                ideaData.setUuid(curr_uuid);
                ideaData.setClassuuid(classuuid);
                ideaData.setBookuuid(bookuuid);
                ideaData.setContent(content);
                ideaData.setBgcolor(bgcolor);
                ideaData.setIstop(curr_istop);
                ideaData.setIsdel(curr_isdel);
                ideaData.setVersionid(curr_versionid);
                ideaData.setUptime(curr_uptime);
                ideaData.setSynctime(curr_synctime);
                ideaData.setLogtime(logtime);
                list.add(ideaData);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            // If a read fails partway, the rows already added stay in the returned list.
            e.printStackTrace();
        }  finally {
            // Runs on success and on failure, so the database is closed even when the query
            // throws.
            if(dbManager!=null)
                dbManager.closeDatabase();
        }
        return list;
    }

    /**
     * 根据关键字搜索本地内容
     */
    public static List<IdeaInfo> getContentList(Context context, String keyword) {
        // Returns null only for a null context, and an empty list when nothing matches.
        if (context == null)
            return null;
        App app = (App) context.getApplicationContext();
        List<IdeaInfo> list = new ArrayList<IdeaInfo>();
        Integer userId = app.GetUserInfo(context).getUserid();
        DBManager dbManager=null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            // 查询符合条件的数据：所有数据没有被删除。
            String strSql = "isdel=0 and userid=" + userId;
            String[] args = null;
            // With a blank keyword the plain filter stays and args stays null. Otherwise the
            // keyword is bound as a LIKE argument wrapped in %, so "tea" matches any content
            // containing tea. A % or _ typed by the user also acts as a wildcard.
            if (StringUtility.isNotNull(keyword)) {
                strSql = "userid=" + userId + " and isdel=0 and content LIKE ?";
                args = new String[]{"%" + keyword + "%"};
            }
            // Sorts by istop descending, then by most recent uptime within each istop value.
            Cursor cursor = db.query("mz_idea_data", null, strSql,
                    args, "", null, "istop desc,uptime desc");
            // 遍历出表里的所有值
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String curr_uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String classuuid = cursor.getString(cursor.getColumnIndex("classuuid"));
                String bookuuid = cursor.getString(cursor.getColumnIndex("bookuuid"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String bgcolor = cursor.getString(cursor.getColumnIndex("bgcolor"));
                String curr_istop = cursor.getString(cursor.getColumnIndex("istop"));
                String curr_isdel = cursor.getString(cursor.getColumnIndex("isdel"));
                String curr_versionid = cursor.getString(cursor.getColumnIndex("versionid"));
                String curr_uptime = cursor.getString(cursor.getColumnIndex("uptime"));
                String curr_synctime = cursor.getString(cursor.getColumnIndex("synctime"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
                IdeaInfo ideaData = new IdeaInfo();
                ideaData.setUuid(curr_uuid);
                ideaData.setClassuuid(classuuid);
                ideaData.setBookuuid(bookuuid);
                ideaData.setContent(content);
                ideaData.setBgcolor(bgcolor);
                ideaData.setIstop(curr_istop);
                ideaData.setIsdel(curr_isdel);
                ideaData.setVersionid(curr_versionid);
                ideaData.setUptime(curr_uptime);
                ideaData.setSynctime(curr_synctime);
                ideaData.setLogtime(logtime);
                list.add(ideaData);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if(dbManager!=null)
                dbManager.closeDatabase();
        }
        return list;
    }

    /**
     * 根据Book和Class找到数据
     */
    public static List<IdeaInfo> getContentList(Context context, String book_uuid,String class_uuid,String time_condition) {
        // Book and class filters are skipped when null or blank (as judged by
        // StringUtility.isNotNull) or "0", so "0" means any. A time label of 不限, or one not listed
        // below, adds no time bound.
        if (context == null)
            return null;
        App app = (App) context.getApplicationContext();
        List<IdeaInfo> list = new ArrayList<IdeaInfo>();
        Integer userId = app.GetUserInfo(context).getUserid();
        DBManager dbManager=null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            String strSql = "isdel=0 and userid=" + userId;
            // Holds the values for the ? placeholders in the same order the clauses are added,
            // book first and then class. Example: book "b1", class "0" gives "isdel=0 and userid=N
            // and bookuuid=?" with args ["b1"].
            List<String> args = new ArrayList<String>();
            if(StringUtility.isNotNull(book_uuid)&&!book_uuid.equalsIgnoreCase("0")){
                strSql+=" and bookuuid=?";
                args.add(book_uuid);
            }
            if(StringUtility.isNotNull(class_uuid)&&!class_uuid.equalsIgnoreCase("0")){
                strSql+=" and classuuid=?";
                args.add(class_uuid);
            }
            // Each label maps to a fixed code for DateUtility.getTimeInfo: 今日 1, 昨日 2, 本周 3, 上周 4,
            // 本月 5, 上月 6, 本年 7, 去年 8. The beginTime and endTime it returns bound logtime
            // inclusively.
            if(StringUtility.isNotNull(time_condition)&&!time_condition.equalsIgnoreCase("不限")){
                if(time_condition.equalsIgnoreCase("今日")){
                    // The map must hold beginTime and endTime. A missing key throws inside the
                    // try, and the method then returns an empty list.
                    Map<String, Object> dic=  DateUtility.getTimeInfo(1);
                    String s_data=dic.get("beginTime").toString();
                    String e_data=dic.get("endTime").toString();
                    strSql+=" and logtime>='"+s_data+"' and logtime<='"+e_data+"'";
                }else if(time_condition.equalsIgnoreCase("昨日")){
                    Map<String, Object> dic=  DateUtility.getTimeInfo(2);
                    String s_data=dic.get("beginTime").toString();
                    String e_data=dic.get("endTime").toString();
                    strSql+=" and logtime>='"+s_data+"' and logtime<='"+e_data+"'";
                }else if(time_condition.equalsIgnoreCase("本周")){
                    Map<String, Object> dic=  DateUtility.getTimeInfo(3);
                    String s_data=dic.get("beginTime").toString();
                    String e_data=dic.get("endTime").toString();
                    strSql+=" and logtime>='"+s_data+"' and logtime<='"+e_data+"'";
                }else if(time_condition.equalsIgnoreCase("上周")) {
                    Map<String, Object> dic = DateUtility.getTimeInfo(4);
                    String s_data = dic.get("beginTime").toString();
                    String e_data = dic.get("endTime").toString();
                    strSql+=" and logtime>='"+s_data+"' and logtime<='"+e_data+"'";
                }else if(time_condition.equalsIgnoreCase("本月")) {
                    Map<String, Object> dic = DateUtility.getTimeInfo(5);
                    String s_data = dic.get("beginTime").toString();
                    String e_data = dic.get("endTime").toString();
                    strSql+=" and logtime>='"+s_data+"' and logtime<='"+e_data+"'";
                }else if(time_condition.equalsIgnoreCase("上月")) {
                    Map<String, Object> dic = DateUtility.getTimeInfo(6);
                    String s_data = dic.get("beginTime").toString();
                    String e_data = dic.get("endTime").toString();
                    strSql+=" and logtime>='"+s_data+"' and logtime<='"+e_data+"'";
                }else if(time_condition.equalsIgnoreCase("本年")) {
                    Map<String, Object> dic = DateUtility.getTimeInfo(7);
                    String s_data = dic.get("beginTime").toString();
                    String e_data = dic.get("endTime").toString();
                    strSql+=" and logtime>='"+s_data+"' and logtime<='"+e_data+"'";
                }else if(time_condition.equalsIgnoreCase("去年")) {
                    Map<String, Object> dic = DateUtility.getTimeInfo(8);
                    String s_data = dic.get("beginTime").toString();
                    String e_data = dic.get("endTime").toString();
                    strSql+=" and logtime>='"+s_data+"' and logtime<='"+e_data+"'";
                }
            }

            // With no book or class filter the args array is empty, which matches the query having
            // no placeholders.
            Cursor cursor = db.query("mz_idea_data", null, strSql,
                    args.toArray(new String[0]), "", null, "istop desc,uptime desc");
            // 遍历出表里的所有值
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String curr_uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String classuuid = cursor.getString(cursor.getColumnIndex("classuuid"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String bgcolor = cursor.getString(cursor.getColumnIndex("bgcolor"));
                String curr_istop = cursor.getString(cursor.getColumnIndex("istop"));
                String curr_isdel = cursor.getString(cursor.getColumnIndex("isdel"));
                String curr_versionid = cursor.getString(cursor.getColumnIndex("versionid"));
                String curr_uptime = cursor.getString(cursor.getColumnIndex("uptime"));
                String curr_synctime = cursor.getString(cursor.getColumnIndex("synctime"));
                // Unlike the other queries, bookuuid is read from the row here, so results from an
                // "any book" search still carry their real book.
                String curr_bookuuid = cursor.getString(cursor.getColumnIndex("bookuuid"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
                IdeaInfo ideaData = new IdeaInfo();
                ideaData.setUuid(curr_uuid);
                ideaData.setClassuuid(classuuid);
                ideaData.setBookuuid(curr_bookuuid);
                ideaData.setContent(content);
                ideaData.setBgcolor(bgcolor);
                ideaData.setIstop(curr_istop);
                ideaData.setIsdel(curr_isdel);
                ideaData.setVersionid(curr_versionid);
                ideaData.setUptime(curr_uptime);
                ideaData.setSynctime(curr_synctime);
                ideaData.setLogtime(logtime);
                list.add(ideaData);
                cursor.moveToNext();
            }
            // Closed only after the loop completes; the finally block still closes the database
            // when reading fails.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if(dbManager!=null)
                dbManager.closeDatabase();
        }
        return list;
    }

    /**
     * Writes an item as an insert or an update based on whether its uuid already exists for the
     * current user. item must not be null, since its uuid is read first. Because CheckExist
     * returns false on any error, a failed check leads to an insert.
     */
    public static void UpdateElement(Context context,IdeaInfo item)
    {
        // 检查是否存在
        if (CheckExist(context, item.getUuid())) {
            update(context, item);
        } else {
            insert(context, item);
        }
    }

    /**
     * Counts this user's undeleted ideas in one class and returns the number as text. The result
     * is "0" if the query fails and null for a null context. A null classuuid is bound as the text
     * "null".
     */
    public static String getIdeaDataCnt(Context context, String classuuid) {
        if (context == null)
            return null;
        App app = (App) context.getApplicationContext();
        Integer userId = app.GetUserInfo(context).getUserid();
        String reval = "0";
        DBManager dbManager=null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            String strSql = "select count(id) as cnt from mz_idea_data where userid="
                    + userId + " and isdel=0 and classuuid=?";

            Cursor cursor = db.rawQuery(strSql, new String[]{String.valueOf(classuuid)});
            // A count query returns one row, so this branch runs whenever the query succeeds.
            if (cursor.moveToFirst()) {
                String curr_id = null;
                curr_id = cursor
                        .getString(cursor.getColumnIndex("cnt"));
                cursor.moveToNext();
                reval = curr_id;
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if(dbManager!=null)
                dbManager.closeDatabase();
        }
        return reval;
    }

    /**
     * Adds a new row for the current user, with all twelve values bound in column order.
     * String.valueOf stores a null field as the text "null" instead of SQL NULL.
     */
    private static void insert(Context context, IdeaInfo item) {
        if (context == null)
            return;
        App app = (App) context.getApplicationContext();
        Integer UserId = app.GetUserInfo(context).getUserid();
        DBManager dbManager=null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            // 执行insert语句，往表里面插入数据
            String strSql="insert into mz_idea_data(userid,uuid,classuuid,bookuuid,content,bgcolor,istop,isdel,versionid,uptime,synctime,logtime) values(?,?,?,?,?,?,?,?,?,?,?,?)";

            db.execSQL(strSql, new Object[]{
                    String.valueOf(UserId),
                    String.valueOf(item.getUuid()),
                    String.valueOf(item.getClassuuid()),
                    String.valueOf(item.getBookuuid()),
                    String.valueOf(item.getContent()),
                    String.valueOf(item.getBgcolor()),
                    String.valueOf(item.getIstop()),
                    String.valueOf(item.getIsdel()),
                    String.valueOf(item.getVersionid()),
                    String.valueOf(item.getUptime()),
                    String.valueOf(item.getSynctime()),
                    String.valueOf(item.getLogtime())});
            // 修改更新时间
            String date = DateUtility.getDateString(new Date());
            // Runs only after execSQL succeeds, so a failed insert leaves the user-wide update
            // time unchanged.
            IdeaUserInfo.updateWholeUptime(context, date);
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if(dbManager!=null)
                dbManager.closeDatabase();
        }
    }

    /**
     * Rewrites the seven editable columns of the row matching this user and uuid. versionid,
     * synctime and logtime keep their stored values, and if no row matches, nothing changes.
     */
    private static void update(Context context, IdeaInfo item) {
        if (context == null)
            return;
        App app = (App) context.getApplicationContext();
        Integer UserId = app.GetUserInfo(context).getUserid();
        DBManager dbManager=null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            String strSql="update mz_idea_data set classuuid = ?,bookuuid=?,content=?"
                    + ",bgcolor=?"
                    + ",istop=?"
                    + ",isdel=?"
                    +",uptime=?"
                    + " where userid="
                    + UserId
                    + " and uuid=?";
            // Values are bound in placeholder order, with uuid last because its ? is in the where
            // clause.
            db.execSQL(strSql, new Object[]{
                    String.valueOf(item.getClassuuid()),
                    String.valueOf(item.getBookuuid()),
                    String.valueOf(item.getContent()),
                    String.valueOf(item.getBgcolor()),
                    String.valueOf(item.getIstop()),
                    String.valueOf(item.getIsdel()),
                    String.valueOf(item.getUptime()),
                    String.valueOf(item.getUuid())});
            // 修改更新时间
            String date = DateUtility.getDateString(new Date());
            // As with insert, this is reached only after the update statement succeeds.
            IdeaUserInfo.updateWholeUptime(context, date);
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if(dbManager!=null)
                dbManager.closeDatabase();
        }
    }

    /**
     * Returns true when at least one row has this uuid for the current user. It returns false when
     * no row matches, the context is null, or the query throws.
     */
    private static boolean CheckExist(Context context, String uuid) {
        if (context == null)
            return false;
        App app = (App) context.getApplicationContext();
        Integer userId = app.GetUserInfo(context).getUserid();
        DBManager dbManager=null;
        try {
            // Stays false unless the cursor has a first row, so an empty result returns false.
            boolean falg = false;
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            String strSql = "select uuid from mz_idea_data where uuid=?"
                    + " and userid=" + userId;
            Cursor cursor = db.rawQuery(strSql, new String[]{String.valueOf(uuid)});
            if (cursor.moveToFirst()) {
                String curr_id = null;
                curr_id = cursor
                        .getString(cursor.getColumnIndex("uuid"));
                cursor.moveToNext();
                falg = true;
            }
            cursor.close();
            // Returning inside the try still runs the finally block, so the database is closed
            // before the result reaches the caller.
            return falg;
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if(dbManager!=null)
                dbManager.closeDatabase();
        }
        return false;
    }
}
