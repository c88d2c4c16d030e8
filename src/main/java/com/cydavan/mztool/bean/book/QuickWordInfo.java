/*
 * Keeps the quick words of a book, short snippets of text, in the SQLite table mz_book_quickword
 * and maps its rows to QuickWordInfo objects. Rows are keyed by bookuuid and uuid with no user
 * column. UpdateElement checks for an existing uuid and then either changes only the stored sort
 * order or inserts a new row. Other methods list the words of a book in sort order, find duplicate
 * content and delete by content. Each method opens the database through DBManager and closes it in
 * a finally block.
 */
package com.cydavan.mztool.bean.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydavan.mztool.utility.DBManager;
import com.cydavan.mztool.utility.StringUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuickWordInfo implements Serializable {
    //region variable

    private String uuid;
    private String bookuuid;
    private String content;
    private String logtime;
    /**
     * Held as a string and used as the first sort key in getQuickWordList.
     */
    private String sortorder;

    //endregion variable

    //region init

    public String getUuid(){return this.uuid;}
    public void setUuid(String uuid){this.uuid=uuid;}

    public String getBookuuid(){return this.bookuuid;}
    public void setBookuuid(String bookuuid){this.bookuuid=bookuuid;}

    public String getContent(){return this.content;}
    public void setContent(String content){this.content=content;}

    public String getLogtime(){return this.logtime;}
    public void setLogtime(String logtime){this.logtime=logtime;}

    public String getSortorder(){return this.sortorder;}
    public void setSortorder(String sortorder){this.sortorder=sortorder;}

    //endregion init

    //region sql language

    //insert data
    public static void UpdateElement(Context context, QuickWordInfo info){
        // Upsert by uuid: an existing row has only its sortorder changed, so content and logtime
        // edits on an existing uuid are not saved through this path.
        if (exist(context,  info))
            update(context,info);
        else
            insert(context,info);
    }
    private static void update(Context context,QuickWordInfo info) {
        if (context==null) return;
        DBManager dbManager=null;
        try
        {
            dbManager=dbManager.getInstance(context);
            SQLiteDatabase database=dbManager.getWritableDatabase();
            // Sets only sortorder, which is how a reordering is saved for a word that is already
            // stored.
            database.execSQL("update mz_book_quickword set sortorder = ? where uuid=? and bookuuid=?",
                    new Object[]{String.valueOf(info.getSortorder()),String.valueOf(info.getUuid()),String.valueOf(info.getBookuuid())});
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
    /**
     * Writes a new row without the existence check, and has no null check on context, unlike the
     * other methods.
     */
    public static void insert(Context context,QuickWordInfo info) {
        DBManager dbManager=null;
        try
        {
            dbManager=dbManager.getInstance(context);
            SQLiteDatabase database=dbManager.getWritableDatabase();
            // sortorder is not among the inserted columns, so a new row's sort order is whatever
            // the table gives it until update sets one.
            database.execSQL("insert into mz_book_quickword(uuid,bookuuid,content,logtime) " +
                    "values(?,?,?,?)",
                    new Object[]{String.valueOf(info.getUuid()),String.valueOf(info.getBookuuid()),String.valueOf(info.getContent()),String.valueOf(info.getLogtime())});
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

    public static List<QuickWordInfo> getQuickWordList(Context context, String bookuuid) {
        if (context == null)
            return null;

        List<QuickWordInfo> list = new ArrayList();

        // An empty or null book uuid returns an empty list without opening the database.
        if (StringUtility.isNullOrEmpty(bookuuid))
            return list;

        DBManager dbManager = null;
        try {
            dbManager = dbManager.getInstance(context);
            SQLiteDatabase database = dbManager.getWritableDatabase();

            // Sorted by sortorder ascending, and rows that share a sortorder are sorted by logtime
            // descending. For example, rows (1, "b"), (0, "a") and (1, "c") come back in the order
            // (0, "a"), (1, "c"), (1, "b").
            Cursor cursor = database.query("mz_book_quickword", null,
                    "bookuuid=?",
                    new String[]{bookuuid}, null, null, "sortorder asc,logtime desc");
            cursor.moveToFirst();
            QuickWordInfo info = null;
            while (!cursor.isAfterLast()) {
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String sortorder = cursor.getString(cursor.getColumnIndex("sortorder"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));

                info = new QuickWordInfo();
                info.setUuid(uuid);
                info.setBookuuid(bookuuid);
                info.setContent(content);
                info.setSortorder(sortorder);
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
        return list;
    }

    /**
     * Matches by book uuid and uuid only, with no user filter.
     */
    private static boolean exist(Context context, QuickWordInfo info){
        if (context==null) return false;

        DBManager dbManager=null;

        try
        {
            dbManager=dbManager.getInstance(context);
            SQLiteDatabase database=dbManager.getWritableDatabase();

            Cursor cursor=database.rawQuery("select id from mz_book_quickword where bookuuid=? and uuid=?",
                    new String[]{String.valueOf(info.getBookuuid()),String.valueOf(info.getUuid())});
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
     * Returns true when another row in the same book, with a different uuid, already has the same
     * content. This catches duplicate text while letting an entry keep its own content.
     */
    public static boolean CheckExist(Context context,QuickWordInfo info){
        if (context==null) return false;

        DBManager dbManager=null;

        try
        {
            dbManager=dbManager.getInstance(context);
            SQLiteDatabase database=dbManager.getWritableDatabase();

            Cursor cursor=database.rawQuery("select uuid from mz_book_quickword where bookuuid=? and content=? and uuid!=?",
                    new String[]{String.valueOf(info.getBookuuid()),String.valueOf(info.getContent()),String.valueOf(info.getUuid())});
            if (cursor.moveToFirst()){
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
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
     * Deletes every row in the book whose content equals the given text, whatever their uuid is,
     * so all duplicates of that text are removed together.
     */
    public static void delete(Context context, String bookuuid,String content) {
        if (context==null) return;
        DBManager dbManager=null;
        try
        {
            dbManager=dbManager.getInstance(context);
            SQLiteDatabase database=dbManager.getWritableDatabase();
            database.execSQL("delete from mz_book_quickword where bookuuid=? and content=?",
                    new Object[]{String.valueOf(bookuuid),String.valueOf(content)});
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
