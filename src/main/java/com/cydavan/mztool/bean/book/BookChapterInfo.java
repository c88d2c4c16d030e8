/*
 * Holds one chapter record of a book, mirroring a row of the SQLite table mz_book_chapter,
 * together with static helpers that read and write those rows. Each helper casts the application
 * context to App to fetch the current user's id, which scopes every query except the existence
 * check. Each helper then takes the DBManager singleton, opens a writable database, runs one query
 * or statement, and closes the manager in a finally block. Exceptions are printed and swallowed,
 * so callers only see the default result: an empty or partly filled collection, null, false or 0.
 * Deletion is soft: rows carry an isdel flag, and the reads filter on isdel=0 unless told
 * otherwise. UpdateElement is the general write path, checking exists first and then choosing
 * update or insert.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serializable so whole chapter objects can be passed around intact. Every persisted column is
 * kept as a String, including numeric ones such as chapterwordcnt, sortorder and isdel, and values
 * are written back as text.
 */
public class BookChapterInfo implements Serializable {
    /**
     * Chapter key within a book; together with bookuuid it forms the match used by exists and by
     * every UPDATE's WHERE clause.
     */
    private String uuid;
    private String bookuuid;
    private String volumeuuid;
    private String chaptername;
    /**
     * Starts as the empty string rather than null. getBookChapterInfoList does not select this
     * column, so objects it builds keep this default.
     */
    private String chaptercontent="";
    /**
     * Word count stored as text; the getter turns a null or empty value back into "0".
     */
    private String chapterwordcnt="0";
    /**
     * Position of the chapter in its volume; reads order by it ascending, and
     * getPreOrNextChapterInfo looks a chapter up by an exact value of it.
     */
    private String sortorder;
    /**
     * Soft-delete flag as text, "0" for a live row. Most reads keep only rows where isdel=0, and
     * DelChapter writes whatever value the caller set here.
     */
    private String isdel="0";

    private String versionid="";
    /**
     * Last-change time used both as a filter (uptime>=? in getBookChapterList) and as a sort key
     * (newest first in getLastEditBookChapterInfo), so comparisons follow SQLite's ordering of the
     * stored values.
     */
    private String uptime;
    private String synctime="";
    /**
     * Sort key in getBookChapterInfo and getPreOrNextChapterInfo, where the row with the largest
     * logtime wins when several rows match.
     */
    private String logtime;

    //列表中的选中状态
    private boolean isselect;
    /**
     * Held only in memory and never read from or written to the table. The setter keeps the array
     * it is given, not a copy of it.
     */
    private int[] location;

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

    public String getVolumeuuid() {
        return volumeuuid;
    }

    public void setVolumeuuid(String volumeuuid) {
        this.volumeuuid = volumeuuid;
    }

    public String getChaptername() {
        return chaptername;
    }

    public void setChaptername(String chaptername) {
        this.chaptername = chaptername;
    }

    public String getChaptercontent() {
        return chaptercontent;
    }

    public void setChaptercontent(String chaptercontent) {
        this.chaptercontent = chaptercontent;
    }

    /**
     * Falls back to "0" for null or empty, so a NULL column read from the cursor still reports
     * "0". insert reads through this getter, so such a chapter is stored as "0" and not as "null".
     */
    public String getChapterwordcnt() {
        if(StringUtility.isNullOrEmpty(this.chapterwordcnt)){
            return "0";
        }
        return chapterwordcnt;
    }

    public void setChapterwordcnt(String chapterwordcnt) {
        this.chapterwordcnt = chapterwordcnt;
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

    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public int[] getLocation() {
        return location;
    }

    public void setLocation(int[] location) {
        this.location = location;
    }
    
    /**
     * Returns the book's non-deleted chapters grouped by volume uuid. Each list keeps query order
     * (sortorder, then id ascending) because rows are appended as the cursor yields them, but the
     * HashMap keys come out in no set order. A null context returns null. A failure part way
     * through returns whatever was grouped so far.
     */
    public static Map<String,List<BookChapterInfo>> getBookChapterInfoList(Context context, String _bookuuid)
    {
		if (context == null)
			return null;
		
		Map<String,List<BookChapterInfo>> bookchaptersMap = new HashMap<String,List<BookChapterInfo>>();
        // The cast assumes the application object is App; GetUserInfo must return a user, or the
        // chained getUserid call throws before the try block.
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();

        DBManager dbManager = null;
        try 
        {
            dbManager = DBManager.getInstance(context);
        	SQLiteDatabase db = dbManager.getWritableDatabase();
	        // The user id is written into the SQL text while bookuuid is bound as a parameter.
	        // String.valueOf turns a null bookuuid into the text "null", which then only matches
	        // rows storing that literal text.
	        String SCondition = "isdel=0 and userid=" + userid + " and bookuuid=?";
	        // chaptercontent is left out of the selected columns, so the built objects carry no
	        // chapter text.
	        Cursor cursor = db.query("mz_book_chapter", new String[]{"id","uuid","chaptername","chapterwordcnt","sortorder","isdel","volumeuuid","versionid","uptime","synctime","logtime"}, SCondition, new String[]{String.valueOf(_bookuuid)}, null, null, "sortorder asc,id asc");
	        for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
	        	cursor.getString(cursor.getColumnIndex("id"));
	        	BookChapterInfo bookchapterInfo = new BookChapterInfo();
	        	bookchapterInfo.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
	        	bookchapterInfo.setBookuuid(_bookuuid);
	        	bookchapterInfo.setVolumeuuid(cursor.getString(cursor.getColumnIndex("volumeuuid")));
	        	bookchapterInfo.setChaptername(cursor.getString(cursor.getColumnIndex("chaptername")));
	        	bookchapterInfo.setChapterwordcnt(cursor.getString(cursor.getColumnIndex("chapterwordcnt")));
	        	bookchapterInfo.setSortorder(cursor.getString(cursor.getColumnIndex("sortorder")));
	        	bookchapterInfo.setIsdel(cursor.getString(cursor.getColumnIndex("isdel")));
	        	bookchapterInfo.setVersionid(cursor.getString(cursor.getColumnIndex("versionid")));
	        	bookchapterInfo.setUptime(cursor.getString(cursor.getColumnIndex("uptime")));
	        	bookchapterInfo.setSynctime(cursor.getString(cursor.getColumnIndex("synctime")));
	        	bookchapterInfo.setLogtime(cursor.getString(cursor.getColumnIndex("logtime")));

	        	// Groups chapters by volumeuuid; HashMap accepts a null key, so chapters with a
	        	// NULL volume gather under null.
	        	if(bookchaptersMap.containsKey(bookchapterInfo.getVolumeuuid())){
	        		List<BookChapterInfo> listBookChapterInfo = bookchaptersMap.get(bookchapterInfo.getVolumeuuid());
	        		listBookChapterInfo.add(bookchapterInfo);
	        		bookchaptersMap.put(bookchapterInfo.getVolumeuuid(), listBookChapterInfo);
	        	}else{
	        		List<BookChapterInfo> listBookChapterInfo = new ArrayList<BookChapterInfo>();
	        		listBookChapterInfo.add(bookchapterInfo);
	        		bookchaptersMap.put(bookchapterInfo.getVolumeuuid(), listBookChapterInfo);
	        	}
            }
	        cursor.close();
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        } 
        finally 
        {
            // Runs on both success and failure, so the manager is closed even when the query
            // throws.
            if(dbManager != null){
                dbManager.closeDatabase();
            }
        }
        
		return bookchaptersMap;
    }

    /**
     * Flexible chapter query for one book of the current user. Empty _isdel means only live rows;
     * otherwise isdel must equal the given text. _volumeuuid and _uptime add filters only when
     * StringUtility.isNotNull accepts them. Unlike getBookChapterInfoList, this one selects
     * chaptercontent too. Returns an empty list on failure and null only for a null context.
     */
    public static List<BookChapterInfo> getBookChapterList(Context context, String _bookuuid, String _volumeuuid, String _uptime, String _isdel)
    {
		if (context == null)
			return null;
        App app = (App)context.getApplicationContext();

        List<BookChapterInfo> bookchaptersList = new ArrayList<BookChapterInfo>();

        Integer userid = app.GetUserInfo(context).getUserid();

        DBManager dbManager = null;
        try 
        {
            dbManager = DBManager.getInstance(context);
        	SQLiteDatabase db = dbManager.getWritableDatabase();

	        // Clauses are appended in a fixed order: isdel, then volume, then uptime. For example,
	        // a null _isdel, volume "v1" and a null _uptime give "userid=<id> and bookuuid=? and
	        // isdel=0 and volumeuuid=?" with two bound values.
	        String SCondition = "userid=" + userid + " and bookuuid=?"
	        					+(StringUtility.isNullOrEmpty(_isdel) ? " and isdel=0" : " and isdel=?")
	        				   +(StringUtility.isNotNull(_volumeuuid) ? " and volumeuuid=?" : "")
	        				   +(StringUtility.isNotNull(_uptime) ? " and uptime>=?" : "");
	        // Bound values must be added in the same order and under the same tests as the
	        // placeholders above; a mismatch would shift values onto the wrong columns or make the
	        // query fail. The isdel value is added only when _isdel is non-empty, because the
	        // empty case uses the literal isdel=0.
	        List<String> args = new ArrayList<String>();
	        args.add(String.valueOf(_bookuuid));
	        if(!StringUtility.isNullOrEmpty(_isdel)) args.add(String.valueOf(_isdel));
	        if(StringUtility.isNotNull(_volumeuuid)) args.add(String.valueOf(_volumeuuid));
	        if(StringUtility.isNotNull(_uptime)) args.add(String.valueOf(_uptime));
	        
	        Cursor cursor = db.query("mz_book_chapter", new String[]{"id","uuid","chaptername","chaptercontent","chapterwordcnt","sortorder","isdel","volumeuuid","versionid","uptime","synctime","logtime"}, SCondition, args.toArray(new String[0]), null, null, "sortorder asc,id asc");
	        for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
	        	BookChapterInfo bookchapterInfo = new BookChapterInfo();
	        	bookchapterInfo.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
	        	bookchapterInfo.setBookuuid(_bookuuid);
	        	bookchapterInfo.setVolumeuuid(cursor.getString(cursor.getColumnIndex("volumeuuid")));
	        	bookchapterInfo.setChaptername(cursor.getString(cursor.getColumnIndex("chaptername")));
	        	bookchapterInfo.setChaptercontent(cursor.getString(cursor.getColumnIndex("chaptercontent")));
	        	bookchapterInfo.setChapterwordcnt(cursor.getString(cursor.getColumnIndex("chapterwordcnt")));
	        	bookchapterInfo.setSortorder(cursor.getString(cursor.getColumnIndex("sortorder")));
	        	bookchapterInfo.setIsdel(cursor.getString(cursor.getColumnIndex("isdel")));
	        	bookchapterInfo.setVersionid(cursor.getString(cursor.getColumnIndex("versionid")));
	        	bookchapterInfo.setUptime(cursor.getString(cursor.getColumnIndex("uptime")));
	        	bookchapterInfo.setSynctime(cursor.getString(cursor.getColumnIndex("synctime")));
	        	bookchapterInfo.setLogtime(cursor.getString(cursor.getColumnIndex("logtime")));
	        	bookchaptersList.add(bookchapterInfo);
            }
	        cursor.close();
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        } 
        finally 
        {
            if(dbManager != null){
                dbManager.closeDatabase();
            }
        }
        
		return bookchaptersList;
    }
    
    /**
     * Lists the live chapters of one volume, ordered by sortorder and then by uptime rather than
     * id. The null column list selects every column. Volume and book are copied from the
     * arguments, not from the row.
     */
    public static List<BookChapterInfo> getBookChaptersByOrder(Context context, String _bookuuid, String _volumeuuid){
    	if (context == null)
			return null;
        App app = (App)context.getApplicationContext();

        List<BookChapterInfo> bookChapters = new ArrayList<BookChapterInfo>();

        Integer userid = app.GetUserInfo(context).getUserid();

        DBManager dbManager = null;
        try 
        {
            dbManager = DBManager.getInstance(context);
        	SQLiteDatabase db = dbManager.getWritableDatabase();

	        String SCondition = "isdel=0 and userid=" + userid + " and bookuuid=? and volumeuuid=?";
	        
	        Cursor cursor = db.query("mz_book_chapter", null, SCondition, new String[]{String.valueOf(_bookuuid), String.valueOf(_volumeuuid)}, null, null, "sortorder asc,uptime asc");
	        for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
	        	BookChapterInfo bookchapterInfo = new BookChapterInfo();
	        	bookchapterInfo.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
	        	bookchapterInfo.setBookuuid(_bookuuid);
	        	bookchapterInfo.setVolumeuuid(_volumeuuid);
	        	bookchapterInfo.setChaptername(cursor.getString(cursor.getColumnIndex("chaptername")));
	        	bookchapterInfo.setChaptercontent(cursor.getString(cursor.getColumnIndex("chaptercontent")));
	        	bookchapterInfo.setChapterwordcnt(cursor.getString(cursor.getColumnIndex("chapterwordcnt")));
	        	bookchapterInfo.setSortorder(cursor.getString(cursor.getColumnIndex("sortorder")));
	        	bookchapterInfo.setIsdel(cursor.getString(cursor.getColumnIndex("isdel")));
	        	bookchapterInfo.setVersionid(cursor.getString(cursor.getColumnIndex("versionid")));
	        	bookchapterInfo.setUptime(cursor.getString(cursor.getColumnIndex("uptime")));
	        	bookchapterInfo.setSynctime(cursor.getString(cursor.getColumnIndex("synctime")));
	        	bookchapterInfo.setLogtime(cursor.getString(cursor.getColumnIndex("logtime")));
	        	bookChapters.add(bookchapterInfo);
            }
	        cursor.close();
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        } 
        finally 
        {
            if(dbManager != null){
                dbManager.closeDatabase();
            }
        }
        
		return bookChapters;
    }

	/**
	 * Upsert keyed on bookuuid plus uuid. element must be non-null, since its getters run before
	 * any context check. Because exists matches on those two columns alone, a soft-deleted row
	 * with the same key is overwritten in place rather than inserted again. If exists hits an
	 * exception it returns false, and an insert is attempted.
	 */
	public static void UpdateElement(Context context, BookChapterInfo element) {
		if(exists(context,element.getBookuuid(),element.getUuid())){
			update(context,element);
		}else{
			insert(context,element);
		}
	}

	/**
	 * Writes all thirteen columns, each converted with String.valueOf. A null field is therefore
	 * stored as the text "null", except chapterwordcnt, whose getter substitutes "0".
	 */
	private static void insert(Context context, BookChapterInfo element) {
		if (context == null)
			return;
	
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();

        DBManager dbManager = null;
        try 
        {
        	dbManager = DBManager.getInstance(context);
        	SQLiteDatabase db = dbManager.getWritableDatabase();
        	
	        String SQL = "insert into mz_book_chapter"
	        		+ "(userid,uuid,bookuuid,volumeuuid,chaptername,chaptercontent,chapterwordcnt,sortorder,isdel,versionid,uptime,synctime,logtime) values"
					+ "(?,?,?,?,?,?,?,?,?,?,?,?,?)";
	        // The array order must match the column list in the SQL: userid, uuid, bookuuid,
	        // volumeuuid, name, content, word count, sortorder, isdel, versionid, uptime,
	        // synctime, logtime.
	        db.execSQL(SQL, new Object[]{String.valueOf(userid), String.valueOf(element.getUuid()), String.valueOf(element.getBookuuid()), String.valueOf(element.getVolumeuuid()), String.valueOf(element.getChaptername()), String.valueOf(element.getChaptercontent()), String.valueOf(element.getChapterwordcnt()), String.valueOf(element.getSortorder()), String.valueOf(element.getIsdel()), String.valueOf(element.getVersionid()), String.valueOf(element.getUptime()), String.valueOf(element.getSynctime()), String.valueOf(element.getLogtime())});
        }
        catch(Exception ex)  
        {
            ex.printStackTrace();
        }
        finally 
        {
            if(dbManager != null) {
            	dbManager.closeDatabase();
            }
        }
	}

	/**
	 * Rewrites every column of the row matching the current user, uuid and bookuuid, key columns
	 * included. Fields the caller left null are stored as the text "null".
	 */
	private static void update(Context context, BookChapterInfo element) {
		if (context == null)
			return;
	
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();

        DBManager dbManager = null;
        try 
        {
        	dbManager = DBManager.getInstance(context);
        	SQLiteDatabase db = dbManager.getWritableDatabase();
	        String SQL = "update mz_book_chapter set" +
					" userid = ?,uuid = ?,bookuuid = ?,volumeuuid = ?,chaptername = ?,chaptercontent = ?,chapterwordcnt = ?,sortorder = ?,isdel = ?,versionid = ?,uptime = ?,synctime = ?,logtime = ?" +
					" where userid="+userid+" and uuid=? and bookuuid=?";
	        // Fifteen bound values: the first thirteen fill the SET list in column order, and the
	        // last two repeat uuid and bookuuid for the WHERE clause.
	        db.execSQL(SQL, new Object[]{String.valueOf(userid), String.valueOf(element.getUuid()), String.valueOf(element.getBookuuid()), String.valueOf(element.getVolumeuuid()), String.valueOf(element.getChaptername()), String.valueOf(element.getChaptercontent()), String.valueOf(element.getChapterwordcnt()), String.valueOf(element.getSortorder()), String.valueOf(element.getIsdel()), String.valueOf(element.getVersionid()), String.valueOf(element.getUptime()), String.valueOf(element.getSynctime()), String.valueOf(element.getLogtime()), String.valueOf(element.getUuid()), String.valueOf(element.getBookuuid())});
        }
        catch(Exception ex)  
        {
            ex.printStackTrace();
        }
        finally 
        {
            if(dbManager != null){
            	dbManager.closeDatabase();
            }
        }
	}
    
	
	/**
	 * Changes only the name and uptime of one chapter, leaving content, order and flags untouched.
	 * The caller must set uptime on element, or the text "null" is written.
	 */
	public static void updateChapterName(Context context, BookChapterInfo element) {
		if (context == null)
			return;
	
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();

        DBManager dbManager = null;
        try 
        {
        	dbManager = DBManager.getInstance(context);
        	SQLiteDatabase db = dbManager.getWritableDatabase();
	        String SQL = "update mz_book_chapter set" +
					" chaptername = ?,uptime = ?" +
					" where userid="+userid+" and uuid=? and bookuuid=?";
	        // Order follows the placeholders: name and uptime for SET, then uuid and bookuuid for
	        // WHERE.
	        db.execSQL(SQL, new Object[]{String.valueOf(element.getChaptername()), String.valueOf(element.getUptime()), String.valueOf(element.getUuid()), String.valueOf(element.getBookuuid())});
        }
        catch(Exception ex)  
        {
            ex.printStackTrace();
        }
        finally 
        {
            if(dbManager != null){
            	dbManager.closeDatabase();
            }
        }
	}
	
	
	/**
	 * Writes only sortorder, volumeuuid and uptime. Reordering several chapters needs one call per
	 * chapter, and each call opens and closes the database on its own.
	 */
	public static void MoveChapter(Context context, BookChapterInfo element) {
		if (context == null)
			return;
	
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();

        DBManager dbManager = null;
        try 
        {
        	dbManager = DBManager.getInstance(context);
        	SQLiteDatabase db = dbManager.getWritableDatabase();
	        // The volumeuuid is written from element, so the same call can move a chapter into
	        // another volume of the same book while the WHERE clause still finds it by uuid and
	        // bookuuid.
	        String SQL = "update mz_book_chapter set" +
					" sortorder = ?,volumeuuid = ?,uptime = ?" +
					" where userid="+userid+" and uuid=? and bookuuid=?";
	        db.execSQL(SQL, new Object[]{String.valueOf(element.getSortorder()), String.valueOf(element.getVolumeuuid()), String.valueOf(element.getUptime()), String.valueOf(element.getUuid()), String.valueOf(element.getBookuuid())});
        }
        catch(Exception ex)  
        {
            ex.printStackTrace();
        }
        finally 
        {
            if(dbManager != null){
            	dbManager.closeDatabase();
            }
        }
	}
	
	/**
	 * Soft delete: the row stays in the table, and only isdel and uptime change. The isdel value
	 * comes from element and is not forced here, so the caller sets it, for example "1", before
	 * calling. Once isdel is no longer 0, the isdel=0 reads skip the row.
	 */
	public static void DelChapter(Context context, BookChapterInfo element){
		if (context == null)
			return;
	
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();

        DBManager dbManager = null;
        try 
        {
        	dbManager = DBManager.getInstance(context);
        	SQLiteDatabase db = dbManager.getWritableDatabase();
	        String SQL = "update mz_book_chapter set" +
					" isdel = ?,uptime = ?" +
					" where userid="+userid+" and uuid=? and bookuuid=?";
	        db.execSQL(SQL, new Object[]{String.valueOf(element.getIsdel()), String.valueOf(element.getUptime()), String.valueOf(element.getUuid()), String.valueOf(element.getBookuuid())});
        }
        catch(Exception ex)  
        {
            ex.printStackTrace();
        }
        finally 
        {
            if(dbManager != null){
            	dbManager.closeDatabase();
            }
        }
	}
	
	
	
	/**
	 * Reports whether any row has this bookuuid and uuid, with no userid or isdel filter. A null
	 * context or any exception yields false.
	 */
	private static boolean exists(Context context, String _bookuuid, String _uuid) {
		if (context == null)
			return false;
		
        DBManager dbManager = null;
        try 
        {
            dbManager = DBManager.getInstance(context);
	        SQLiteDatabase db = dbManager.getWritableDatabase();
	        String sql = "select uuid from " + "mz_book_chapter"
	                   + " where bookuuid=? and uuid=?";
	        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_bookuuid), String.valueOf(_uuid)});
	        // moveToFirst succeeds only when the query returned at least one row, which is the
	        // whole test; the cursor is closed on both branches before returning.
	        if (cursor.moveToFirst()){
	        	cursor.getString(cursor.getColumnIndex("uuid"));
	        	cursor.moveToNext();
	        	cursor.close();
	        	return true;
	        }else{
	        	cursor.close();
	        	return false;
	        }
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        } 
        finally 
        {
            if(null != dbManager)
            	dbManager.closeDatabase();
        }
		return false;
    }

	
	/**
	 * Tells whether the book already has a live chapter whose title matches _chaptername. Both
	 * sides are normalised with StringUtility.getChapterTitle and compared ignoring case. A null
	 * context, a book with no chapters, or any exception gives false.
	 */
	public static boolean CheckExist(Context context, String _bookuuid, String _chaptername)
    {
		if (context == null)
			return false;
		
		List<String> nameList = new ArrayList<String>();
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();

        DBManager dbManager = null;
        try 
        {
            dbManager = DBManager.getInstance(context);
        	SQLiteDatabase db = dbManager.getWritableDatabase();
	        String SCondition = "isdel=0 and userid=" + userid + " and bookuuid=?";
	        String[] querycolmns = {"chaptername"};
	        // Only the names are fetched; the sort order has no effect on the answer except which
	        // equal name is met first.
	        Cursor cursor = db.query("mz_book_chapter", querycolmns, SCondition, new String[]{String.valueOf(_bookuuid)}, null, null, "sortorder asc,id asc");
	        for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
	        	nameList.add(cursor.getString(cursor.getColumnIndex("chaptername")));
	        }
	        cursor.close();
	        
	        boolean nameFlag = false;
	        if(nameList.size()!=0){
	        	for(String name : nameList){
	        		String _nametemp = StringUtility.getChapterTitle(name);
	        		// The argument is normalised inside the loop, so it is passed through
	        		// getChapterTitle once per stored name.
	        		_chaptername = StringUtility.getChapterTitle(_chaptername);
	        		// The loop stops at the first equal title. A hit counts only when the
	        		// normalised title is non-empty, so two names that both normalise to empty are
	        		// not reported as a duplicate.
	        		if(_nametemp.equalsIgnoreCase(_chaptername)){
		        		if(!StringUtility.isNullOrEmpty(_nametemp)){
		        			nameFlag = true;
		        		}
		        		break;
	        		}
	        	}
	        }
	        
	        return nameFlag;
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        } 
        finally 
        {
            if(dbManager != null){
                dbManager.closeDatabase();
            }
        }
        
		return false;
    }
	
	
	/**
	 * Returns the live chapter with the greatest uptime for this book and user (order by uptime
	 * desc limit 1), with content included. It returns null when the book has no live chapter, on
	 * a null context, or on failure.
	 */
	public static BookChapterInfo getLastEditBookChapterInfo(Context context, String _bookuuid){
		if (context == null)
			return null;
        App app = (App)context.getApplicationContext();

        BookChapterInfo bookchapterInfoEdit = null;

        DBManager dbManager = null;
        try 
        {
            dbManager = DBManager.getInstance(context);
	        SQLiteDatabase db = dbManager.getWritableDatabase();
	        // The user id is placed into the SQL text, while bookuuid is bound; the limit of 1
	        // means at most one row is read.
	        String sql = "select * from " + "mz_book_chapter where isdel=0 and bookuuid=?"
	        			+" and userid=" +  app.GetUserInfo(context).getUserid()
	                   	+" order by uptime desc limit 1";
	        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_bookuuid)});
	        if (cursor.moveToFirst()){
	        	String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
	        	String volumeuuid = cursor.getString(cursor.getColumnIndex("volumeuuid"));
	        	String chaptername = cursor.getString(cursor.getColumnIndex("chaptername"));
	        	String chaptercontent = cursor.getString(cursor.getColumnIndex("chaptercontent"));
	        	String chapterwordcnt = cursor.getString(cursor.getColumnIndex("chapterwordcnt"));
	        	String sortorder = cursor.getString(cursor.getColumnIndex("sortorder"));
	        	String isdel = cursor.getString(cursor.getColumnIndex("isdel"));
	        	String versionid = cursor.getString(cursor.getColumnIndex("versionid"));
	        	String uptime = cursor.getString(cursor.getColumnIndex("uptime"));
	        	String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
	        	String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
	        	
	        	bookchapterInfoEdit = new BookChapterInfo();
	        	bookchapterInfoEdit.setUuid(uuid);
	        	bookchapterInfoEdit.setBookuuid(_bookuuid);
	        	bookchapterInfoEdit.setVolumeuuid(volumeuuid);
	        	bookchapterInfoEdit.setChaptername(chaptername);
	        	bookchapterInfoEdit.setChaptercontent(chaptercontent);
	        	bookchapterInfoEdit.setChapterwordcnt(chapterwordcnt);
	        	bookchapterInfoEdit.setSortorder(sortorder);
	        	bookchapterInfoEdit.setIsdel(isdel);
	        	bookchapterInfoEdit.setVersionid(versionid);
	        	bookchapterInfoEdit.setUptime(uptime);
	        	bookchapterInfoEdit.setSynctime(synctime);
	        	bookchapterInfoEdit.setLogtime(logtime);
	        	cursor.moveToNext();
	        }
	        cursor.close();
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        } 
        finally 
        {
            if(null != dbManager)
            	dbManager.closeDatabase();
        }
		return bookchapterInfoEdit;
	}
	
	
	/**
	 * Loads one live chapter by book and uuid, including its content. If several rows share that
	 * key, the one with the greatest logtime is taken. A deleted or missing chapter gives null.
	 */
	public static BookChapterInfo getBookChapterInfo(Context context, String _bookuuid, String _uuid)
    {
		if (context == null)
			return null;
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();

        BookChapterInfo bookchapterInfo = null;

        DBManager dbManager = null;
        try 
        {
            dbManager = DBManager.getInstance(context);
        	SQLiteDatabase db = dbManager.getWritableDatabase();
	        String sql = "select * from mz_book_chapter where isdel=0 and bookuuid=?"
		        		+" and userid=" + userid			
		        		+" and uuid=?"			
						+" order by logtime desc limit 1";
	        // Two bound values fill the placeholders in order: bookuuid first, then uuid.
	        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_bookuuid), String.valueOf(_uuid)});
	        if (cursor.moveToFirst()){
	        	String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
	        	String volumeuuid = cursor.getString(cursor.getColumnIndex("volumeuuid"));
	        	String chaptername = cursor.getString(cursor.getColumnIndex("chaptername"));
	        	String chaptercontent = cursor.getString(cursor.getColumnIndex("chaptercontent"));
	        	String chapterwordcnt = cursor.getString(cursor.getColumnIndex("chapterwordcnt"));
	        	String sortorder = cursor.getString(cursor.getColumnIndex("sortorder"));
	        	String isdel = cursor.getString(cursor.getColumnIndex("isdel"));
	        	String versionid = cursor.getString(cursor.getColumnIndex("versionid"));
	        	String uptime = cursor.getString(cursor.getColumnIndex("uptime"));
	        	String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
	        	String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
	        	
	        	bookchapterInfo = new BookChapterInfo();
	        	bookchapterInfo.setUuid(uuid);
	        	bookchapterInfo.setBookuuid(_bookuuid);
	        	bookchapterInfo.setVolumeuuid(volumeuuid);
	        	bookchapterInfo.setChaptername(chaptername);
	        	bookchapterInfo.setChaptercontent(chaptercontent);
	        	bookchapterInfo.setChapterwordcnt(chapterwordcnt);
	        	bookchapterInfo.setSortorder(sortorder);
	        	bookchapterInfo.setIsdel(isdel);
	        	bookchapterInfo.setVersionid(versionid);
	        	bookchapterInfo.setUptime(uptime);
	        	bookchapterInfo.setSynctime(synctime);
	        	bookchapterInfo.setLogtime(logtime);
	        	cursor.moveToNext();
	        }
	        cursor.close();
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        } 
        finally 
        {
            if(dbManager != null){
                dbManager.closeDatabase();
            }
        }
		return bookchapterInfo;
    }
	
	
	/**
	 * Fetches the live chapter at an exact sortorder inside one volume. A position of 0 or below
	 * returns null without querying. _sortorder must be non-null, because the comparison unboxes
	 * it.
	 */
	public static BookChapterInfo getPreOrNextChapterInfo(Context context, String _bookuuid, String _volumeuuid, Integer _sortorder)
    {
		if (context == null)
			return null;
		
		if(_sortorder<=0){
			return null;
		}
		
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();

        BookChapterInfo bookchapterInfo = null;

        DBManager dbManager = null;
        try 
        {
            dbManager = DBManager.getInstance(context);
        	SQLiteDatabase db = dbManager.getWritableDatabase();
	        String sql = "select * from mz_book_chapter where isdel=0 and bookuuid=?"
		        		+" and userid=" + userid			
		        		+" and volumeuuid=?"			
		        		+" and sortorder=?"			
						+" order by logtime desc limit 1";
	        // The position is bound as text, e.g. 4 becomes "4", so the match relies on how SQLite
	        // compares that text with the stored sortorder value.
	        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(_bookuuid), String.valueOf(_volumeuuid), String.valueOf(_sortorder)});
	        if (cursor.moveToFirst()){
	        	String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
	        	String chaptername = cursor.getString(cursor.getColumnIndex("chaptername"));
	        	String chaptercontent = cursor.getString(cursor.getColumnIndex("chaptercontent"));
	        	String chapterwordcnt = cursor.getString(cursor.getColumnIndex("chapterwordcnt"));
	        	String isdel = cursor.getString(cursor.getColumnIndex("isdel"));
	        	String versionid = cursor.getString(cursor.getColumnIndex("versionid"));
	        	String uptime = cursor.getString(cursor.getColumnIndex("uptime"));
	        	String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
	        	String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
	        	
	        	bookchapterInfo = new BookChapterInfo();
	        	bookchapterInfo.setUuid(uuid);
	        	bookchapterInfo.setBookuuid(_bookuuid);
	        	bookchapterInfo.setVolumeuuid(_volumeuuid);
	        	bookchapterInfo.setChaptername(chaptername);
	        	bookchapterInfo.setChaptercontent(chaptercontent);
	        	bookchapterInfo.setChapterwordcnt(chapterwordcnt);
	        	// sortorder and volumeuuid are set from the arguments instead of being read from
	        	// the row, since the query already required them to be equal.
	        	bookchapterInfo.setSortorder(_sortorder+"");
	        	bookchapterInfo.setIsdel(isdel);
	        	bookchapterInfo.setVersionid(versionid);
	        	bookchapterInfo.setUptime(uptime);
	        	bookchapterInfo.setSynctime(synctime);
	        	bookchapterInfo.setLogtime(logtime);
	        	cursor.moveToNext();
	        }
	        cursor.close();
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        } 
        finally 
        {
            if(dbManager != null){
                dbManager.closeDatabase();
            }
        }
		return bookchapterInfo;
    }

	/**
	 * Counts the book's live chapters for the current user by walking the cursor one row at a
	 * time. It returns 0 for a null context, unlike the list methods, which return null. A failure
	 * returns the count reached so far.
	 */
	public static Integer getBookChapters(Context context, String _bookuuid) {

		if (context == null)
			return 0;
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();

        Integer sum = 0;

        DBManager dbManager = null;
        try 
        {
            dbManager = DBManager.getInstance(context);
        	SQLiteDatabase db = dbManager.getWritableDatabase();

	        String SCondition = "isdel=0 and userid=" + userid + " and bookuuid=?";

	        // Only the id column is selected, because each row simply adds one to the total.
	        String[] querycolmns = {"id"};
	        
	        Cursor cursor = db.query("mz_book_chapter", querycolmns, SCondition, new String[]{String.valueOf(_bookuuid)}, null, null, "sortorder asc,id asc");
	        for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
	        	sum++;
            }
	        
	        cursor.close();
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        } 
        finally 
        {
            if(dbManager != null){
                dbManager.closeDatabase();
            }
        }
    
        return sum;
	}	
}
