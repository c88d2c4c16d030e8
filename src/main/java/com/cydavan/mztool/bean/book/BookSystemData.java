/*
 * Caches a three-level book hierarchy into SQLite through the shared DBManager: the category held
 * in this object's id and name, its classes, and each class's tags. insertBookSystemData walks the
 * tree top-down. Each record is first looked up by id with a select, then updated if found or
 * inserted if not. Every helper gets the DBManager instance, runs one statement and calls
 * closeDatabase in finally. Errors are caught and printed rather than thrown.
 */
package com.cydavan.mztool.bean.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydavan.mztool.utility.DBManager;
import com.cydavan.mztool.utility.DateUtility;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class BookSystemData implements Serializable {
	
	
	private String id;
	private String name;
	/**
	 * Child classes of this category, each carrying its own tag list; null or empty means only the
	 * category row is written.
	 */
	private List<BookClassInfo> classlist;
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the classlist
	 */
	public List<BookClassInfo> getClasslist() {
		return classlist;
	}
	/**
	 * @param classlist the classlist to set
	 */
	public void setClasslist(List<BookClassInfo> classlist) {
		this.classlist = classlist;
	}
	
	
	/**
	 * 存入缓存
	 */
	public static void insertBookSystemData(Context context, BookSystemData val) {
		// Order matters: the category row comes first, then each class followed at once by its
		// tags. For category c1 with classes k1 (tags t1, t2) and k2 (no tags) the writes run c1,
		// k1, t1, t2, k2.
		try{
			//更新分类
			UpdateBookCategoryElement(context, val);
			//更新小类
			List<BookClassInfo> classlist = val.getClasslist();
			// With no classes the method returns here, after the category row has already been
			// written.
			if(classlist == null || classlist.size() == 0) {
				return;
			}
					
			for(BookClassInfo tempclass : classlist) {
				UpdateBookClassInfoElement(context, val.getId(),tempclass);
				
				List<BookTagInfo> taglist = tempclass.getTaglist();
				
				// A class without tags still has its own row written above; only the tag loop is
				// skipped.
				if(taglist == null || taglist.size() <= 0) {
					continue;
				}
				for(BookTagInfo temptag : taglist) {
					UpdateBookTagElement(context, tempclass.getId(), temptag);
				}
				
			}
		}catch(Exception e){
			// Each statement runs on its own with no enclosing transaction, so rows written before
			// an exception stay in place. An exception reaching here, such as from a null class
			// element, ends the rest of the walk.
			e.printStackTrace();
		}
	}
	
	/**
	 * 如果有就更新，如果没有插入
	 */
	public static void UpdateBookTagElement(Context context, String classid,
			BookTagInfo temptag) {
		
		// Existence is decided by tag id alone, and classid is used only on insert. A tag already
		// stored keeps its first classid even if it now arrives under another class.
		if(CheckBookTagExist(context, temptag.getId()))
			updateBookTag(context, temptag);
		else
			insertBookTag(context, classid, temptag);
	}
	
	
	/**
	 * 如果有就更新，如果没有插入
	 */
	public static void UpdateBookClassInfoElement(Context context, String id,
			BookClassInfo value) {
		// As with tags, categoryid is written only on insert; an update changes the name and
		// logtime but not the parent.
		if(CheckBookClassExist(context, value.getId()))
			updateBookClassInfo(context, value);
		else
			insertBookClassInfo(context, id, value);
	}
	
	/**
	 * 如果有就更新，如果没有插入
	 */
	public static void UpdateBookCategoryElement(Context context, BookSystemData val) {
		// The category is matched by val's id. Its name goes into the column named category.
		if(CheckBookCategoryExist(context, val.getId()))
			updateBookCategory(context, val);
		else
			insertBookCategory(context,val);
	}
	
	
	
	
	/**
	 * 更新tag
	 */
	private static void updateBookTag(Context context, BookTagInfo temptag) {
		// A null context makes the write a silent no-op.
		if(null == context)
			return;
		DBManager dbManager = null;
		try{
			dbManager = DBManager.getInstance(context);
			String sql = "update mz_book_tag set tagname = ? where id=?";
			
			// Only tagname changes; the row's classid is left as stored.
			dbManager.getWritableDatabase().execSQL(sql, new Object[]{temptag.getName(), temptag.getId()});
				
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != dbManager)
				dbManager.closeDatabase();
		}		
		
	}
	/**
	 * 插入tag
	 */
	private static void insertBookTag(Context context, String classid,
			BookTagInfo temptag) {
		if(null == context)
			return;
		DBManager dbManager = null;
		try{
			dbManager = DBManager.getInstance(context);
			String sql = "insert into mz_book_tag(id,classid,tagname) values (?,?,?)";
			
			// Bind values follow the column order id, classid, tagname.
			dbManager.getWritableDatabase().execSQL(sql, new Object[]{temptag.getId(), classid, temptag.getName()});
				
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != dbManager)
				dbManager.closeDatabase();
		}
	}
	
	
	/**
	 * 更新classinfo
	 */
	private static void updateBookClassInfo(Context context, BookClassInfo value) {
		if(null == context)
			return;
		DBManager dbManager = null;
		try{
			dbManager = DBManager.getInstance(context);
			SQLiteDatabase db = dbManager.getWritableDatabase();
			// logtime is the current time formatted by DateUtility, refreshed on every class
			// update; tag rows have no logtime.
			String logtime = DateUtility.getDateString(new Date());
			String sql = "update mz_book_class set classname = ?,logtime = ? where id=?";
			
			db.execSQL(sql, new Object[]{value.getName(), logtime, value.getId()});
				
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != dbManager)
				dbManager.closeDatabase();
		}		
		
	}
	/**
	 * 插入classinfo
	 */
	private static void insertBookClassInfo(Context context, String categoryid,
			BookClassInfo value) {
		if(null == context)
			return;
		DBManager dbManager = null;
		try{
			dbManager = DBManager.getInstance(context);
			SQLiteDatabase db = dbManager.getWritableDatabase();
			String logtime = DateUtility.getDateString(new Date());
			String sql = "insert into mz_book_class(id,categoryid,classname,logtime) values (?,?,?,?)";
			
			db.execSQL(sql, new Object[]{value.getId(), categoryid, value.getName(), logtime});
				
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != dbManager)
				dbManager.closeDatabase();
		}
	}
	
	
	/**
	 * 更新分类属性
	 */
	private static void updateBookCategory(Context context, BookSystemData val) {
		if(null == context)
			return;
		DBManager dbManager = null;
		try{
			dbManager = DBManager.getInstance(context);
			SQLiteDatabase db = dbManager.getWritableDatabase();
			String logtime = DateUtility.getDateString(new Date());
			// The name is stored in the column called category, together with a fresh logtime.
			String sql = "update mz_book_category set category = ?,logtime = ? where id=?";
			
			db.execSQL(sql, new Object[]{val.getName(), logtime, val.getId()});
				
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != dbManager)
				dbManager.closeDatabase();
		}
		
	}
	
	/**
	 * 插入分类属性
	 */
	private static void insertBookCategory(Context context,BookSystemData val) {
		if(null == context)
			return;
		DBManager dbManager = null;
		try{
			dbManager = DBManager.getInstance(context);
			SQLiteDatabase db = dbManager.getWritableDatabase();
			String logtime = DateUtility.getDateString(new Date());
			String sql = "insert into mz_book_category(id,category,logtime) values (?,?,?)";
			// Bind order id, name, logtime matches the column list id, category, logtime.
			db.execSQL(sql, new Object[]{val.getId(), val.getName(), logtime});
				
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != dbManager)
				dbManager.closeDatabase();
		}
		
	}
	
	
	/**
	 * 检查是否存在此分类
	 */
	public static boolean CheckBookCategoryExist(Context context, String id) {
		if(null == context)
			return false;
		DBManager dbManager = null;
		Cursor cursor = null;
		try{
			dbManager = DBManager.getInstance(context);
			// Returns true as soon as any row matches. It returns false when no row matches, when
			// context is null, or when the query throws, so a query error leads the caller to try
			// an insert.
			String sql = "select * from mz_book_category where id=?";
			
			cursor = dbManager.getWritableDatabase().rawQuery(sql, new String[]{id});
			
			if(cursor.moveToFirst()) {
				cursor.moveToNext();
				cursor.close();
				return true;
			}
				
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Runs on every path, including the early return of true, so the cursor and the
			// DBManager are released either way.
			if(null != cursor)
				cursor.close();
			if(null != dbManager)
				dbManager.closeDatabase();
		}
		return false;
	}
	
	
	/**
	 * 检查是否存在此最小分类
	 */
	public static boolean CheckBookClassExist(Context context, String id) {
		if(null == context)
			return false;
		DBManager dbManager = null;
		Cursor cursor = null;
		try{
			dbManager = DBManager.getInstance(context);
			String sql = "select * from mz_book_class where id=?";
			// Same lookup pattern as the category check, against mz_book_class; any matching row
			// counts as present.
			cursor = dbManager.getWritableDatabase().rawQuery(sql, new String[]{id});
			if(cursor.moveToFirst()) {
				cursor.moveToNext();
				cursor.close();
				return true;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != cursor)
				cursor.close();
			if(null != dbManager)
				dbManager.closeDatabase();
		}
		return false;
	}
	
	/**
	 * 检查是tag否存在
	 */
	public static boolean CheckBookTagExist(Context context, String id) {
		if(null == context)
			return false;
		DBManager dbManager = null;
		Cursor cursor = null;
		try{
			dbManager = DBManager.getInstance(context);
			String sql = "select * from mz_book_tag where id=?";
			// Same lookup pattern against mz_book_tag; a false result, including one caused by an
			// error, sends UpdateBookTagElement to the insert path.
			cursor = dbManager.getWritableDatabase().rawQuery(sql, new String[]{id});
			
			if(cursor.moveToFirst()) {
				cursor.moveToNext();
				cursor.close();
				return true;
			}

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(null != cursor)
				cursor.close();
			if(null != dbManager)
				dbManager.closeDatabase();
		}
		return false;
	}
	
	
	

}
