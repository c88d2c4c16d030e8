/*
 * Stores plot entries for a book in the local SQLite table mz_book_plotdata and moves them between
 * rows and PlotInfo objects. The static methods read rows for the current user, look up single
 * rows, and test for an existing uuid or a clashing name. UpdateElement acts as an upsert: it
 * calls exist and then either update or insert. Each query method gets the DBManager instance,
 * opens a writable database and calls closeDatabase in its finally block. An upsert therefore
 * opens and closes the database twice, so the existence check and the write are separate steps and
 * are not one transaction.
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

public class PlotInfo implements Serializable {
    //region variable

    private String uuid;
    private String bookuuid;
    private String name;
    private String content;
    /**
     * Defaults to "0", so a new entry is inserted as not deleted and passes the isdel=0 filter in
     * getPlotList.
     */
    private String isdel="0";
    /**
     * Defaults to an empty string so insert writes "" rather than the text "null" that
     * String.valueOf gives for a null field.
     */
    private String versionid="";
    /**
     * Compared with lastupdatetime by getPlotList, so it must be stored in a form whose SQLite
     * ordering matches time order.
     */
    private String uptime;
    /**
     * Defaults to an empty string for the same reason as versionid.
     */
    private String synctime="";
    private String logtime;

    //endregion variable

    //region init

    public String getUuid(){return this.uuid;}
    public void setUuid(String uuid){this.uuid=uuid;}

    public String getBookuuid(){return this.bookuuid;}
    public void setBookuuid(String bookuuid){this.bookuuid=bookuuid;}

    public String getName(){return this.name;}
    public void setName(String name){this.name=name;}

    public String getContent(){return this.content;}
    public void setContent(String content){this.content=content;}

    public String getIsdel(){return this.isdel;}
    public void setIsdel(String isdel){this.isdel=isdel;}

    public String getVersionid(){return this.versionid;}
    public void setVersionid(String versionid){this.versionid=versionid;}

    public String getUptime(){return this.uptime;}
    public void setUptime(String uptime){this.uptime=uptime;}

    public String getSynctime(){return this.synctime;}
    public void setSynctime(String synctime){this.synctime=synctime;}

    public String getLogtime(){return this.logtime;}
    public void setLogtime(String logtime){this.logtime=logtime;}

    //endregion init

    //region sql language

    public static List<PlotInfo> getPlotList(Context context, String bookuuid, String lastupdatetime) {
        if (context == null)
            return null;

        List<PlotInfo> list = new ArrayList();
        DBManager dbManager = null;
        // The user id scopes every read and write in this class except getPlotInfo, so one user's
        // rows stay apart from another's.
        Integer userid = ((App) context.getApplicationContext()).GetUserInfo(context).getUserid();
        try {
            dbManager = dbManager.getInstance(context);
            SQLiteDatabase database = dbManager.getWritableDatabase();

            // Both the where clause and its argument array change together on lastupdatetime, so
            // the three placeholders match three arguments. Rows come back in descending logtime
            // order. For example, with lastupdatetime "2" only rows whose uptime is at least "2"
            // are returned.
            Cursor cursor = database.query("mz_book_plotdata", null,
                    StringUtility.isNotNull(lastupdatetime) ?
                            "isdel=0 and userid=? and bookuuid=? and uptime>=?"
                            : "isdel=0 and userid=? and bookuuid=?",
                    StringUtility.isNotNull(lastupdatetime) ?
                            new String[]{String.valueOf(userid), String.valueOf(bookuuid), lastupdatetime}
                            : new String[]{String.valueOf(userid), String.valueOf(bookuuid)},
                    null, null, "logtime desc");
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            PlotInfo info = null;
            while (!cursor.isAfterLast()) {
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String isdel = cursor.getString(cursor.getColumnIndex("isdel"));
                String versionid = cursor.getString(cursor.getColumnIndex("versionid"));
                String updatetime = cursor.getString(cursor.getColumnIndex("uptime"));
                String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
                info = new PlotInfo();
                info.setUuid(uuid);
                // The book uuid is taken from the argument, not from the row, which is equivalent
                // because the query already filters on it.
                info.setBookuuid(bookuuid);
                info.setName(name);
                info.setContent(content);
                info.setIsdel(isdel);
                info.setVersionid(versionid);
                info.setUptime(updatetime);
                info.setSynctime(synctime);
                info.setLogtime(logtime);
                list.add(info);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbManager != null)
                dbManager.closeDatabase();
        }
        // Returns null only when context is null. Otherwise it returns a list, which is empty when
        // nothing matched. If an exception is thrown partway through, the list holds only the rows
        // read before the exception.
        return list;
    }


    /**
     * Looks up one row by uuid alone, with no user or isdel filter, so rows marked deleted are
     * also returned. Returns null when no row matches, when context is null, or when the query
     * fails.
     */
    public static PlotInfo getPlotInfo(Context context, String uuid){
        if (context==null) return null;
        PlotInfo info=null;
        DBManager dbManager = null;
        try
        {
            dbManager = dbManager.getInstance(context);
            SQLiteDatabase database = dbManager.getWritableDatabase();

            Cursor cursor = database.rawQuery("select * from mz_book_plotdata where uuid=?",new String[]{String.valueOf(uuid)});
            if (cursor.moveToFirst()) {

                String bookuuid = cursor.getString(cursor.getColumnIndex("bookuuid"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String isdel = cursor.getString(cursor.getColumnIndex("isdel"));
                String versionid = cursor.getString(cursor.getColumnIndex("versionid"));
                String updatetime = cursor.getString(cursor.getColumnIndex("uptime"));
                String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));

                info=new PlotInfo();
                info.setUuid(uuid);
                info.setBookuuid(bookuuid);
                info.setName(name);
                info.setContent(content);
                info.setIsdel(isdel);
                info.setVersionid(versionid);
                info.setUptime(updatetime);
                info.setSynctime(synctime);
                info.setLogtime(logtime);
                cursor.moveToNext();
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (dbManager!=null)
                dbManager.closeDatabase();
        }
        return info;
    }
    /**
     * Returns true when this user already has a row with this uuid in this book, which makes
     * UpdateElement choose update over insert.
     */
    private static boolean exist(Context context,String bookuuid, String resultuuid){
        if (context==null) return false;

        DBManager dbManager=null;
        Integer userid=((App)context.getApplicationContext()).GetUserInfo(context).getUserid();

        try
        {
            dbManager=dbManager.getInstance(context);
            SQLiteDatabase database=dbManager.getWritableDatabase();

            Cursor cursor=database.rawQuery("select id from mz_book_plotdata where bookuuid=? and userid=? and uuid=?",
                    new String[]{String.valueOf(bookuuid),String.valueOf(userid),String.valueOf(resultuuid)});
            if (cursor.moveToFirst()){
                String id = cursor.getString(cursor.getColumnIndex("id"));
                cursor.moveToNext();
                cursor.close();
                return true;
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            if (dbManager!=null)
                dbManager.closeDatabase();
        }
        return false;
    }

    /**
     * Returns true when another row for the same user and book already uses this name. The uuid!=
     * condition excludes the entry itself, so for entry A, checking A's own current name gives
     * false. Checking the name held by entry B gives true. Deleted rows are not excluded, so their
     * names still count.
     */
    public static boolean CheckExist(Context context,String name,String bookuuid,String uuid){
        if (context==null) return false;

        DBManager dbManager=null;
        Integer userid=((App)context.getApplicationContext()).GetUserInfo(context).getUserid();

        try
        {
            dbManager=dbManager.getInstance(context);
            SQLiteDatabase database=dbManager.getWritableDatabase();

            Cursor cursor=database.rawQuery("select * from mz_book_plotdata where bookuuid=? and userid=? and name=? and uuid!=?",
                    new String[]{String.valueOf(bookuuid),String.valueOf(userid),String.valueOf(name),String.valueOf(uuid)});
            if (cursor.moveToFirst()){
                String id = cursor.getString(cursor.getColumnIndex("id"));
                cursor.moveToNext();
                cursor.close();
                return true;
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            if (dbManager!=null)
                dbManager.closeDatabase();
        }
        return false;
    }


    //insert data
    public static void UpdateElement(Context context,PlotInfo info){
        // The info argument must not be null. If context is null, exist returns false and insert
        // returns early, so nothing is written.
        if (exist(context,info.getBookuuid(),info.getUuid()))
            update(context,info);
        else
            insert(context,info);
    }
    private static void update(Context context,PlotInfo info) {
        if (context==null) return;
        DBManager dbManager=null;
        Integer userid=((App)context.getApplicationContext()).GetUserInfo(context).getUserid();
        try
        {
            dbManager=dbManager.getInstance(context);
            SQLiteDatabase database=dbManager.getWritableDatabase();
            // versionid is not in the set list, so an update leaves the stored value unchanged.
            // Fields that are null are written as the text "null" by String.valueOf.
            database.execSQL("update mz_book_plotdata set name = ?,content = ?,isdel = ?,uptime = ?,synctime = ?,logtime = ? where userid=? and uuid=? and bookuuid=?",
                    new Object[]{String.valueOf(info.getName()),String.valueOf(info.getContent()),String.valueOf(info.getIsdel()),String.valueOf(info.getUptime()),String.valueOf(info.getSynctime()),String.valueOf(info.getLogtime()),String.valueOf(userid),String.valueOf(info.getUuid()),String.valueOf(info.getBookuuid())});
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            if (dbManager!=null)
                dbManager.closeDatabase();
        }
    }
    private static void insert(Context context,PlotInfo info) {
        if (context==null) return;
        DBManager dbManager=null;
        Integer userid=((App)context.getApplicationContext()).GetUserInfo(context).getUserid();
        try
        {
            dbManager=dbManager.getInstance(context);
            SQLiteDatabase database=dbManager.getWritableDatabase();
            // The userid column is filled from the current user rather than from the object, which
            // ties the new row to that user for later reads.
            database.execSQL("insert into mz_book_plotdata(uuid,userid,bookuuid,name,content,isdel,versionid,uptime,synctime,logtime) " +
                    "values(?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{String.valueOf(info.getUuid()),String.valueOf(userid),String.valueOf(info.getBookuuid()),String.valueOf(info.getName()),String.valueOf(info.getContent()),String.valueOf(info.getIsdel()),String.valueOf(info.getVersionid()),String.valueOf(info.getUptime()),String.valueOf(info.getSynctime()),String.valueOf(info.getLogtime())});
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            if (dbManager!=null)
                dbManager.closeDatabase();
        }
    }

    //endregion sql language
}
