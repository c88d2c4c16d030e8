/*
 * A serializable class record (id, name, tag list) with static lookups on the mz_book_class table.
 * Each lookup returns null at once for a null Context. Otherwise it gets the shared DBManager,
 * reads through a Cursor and calls closeDatabase in finally. Exceptions are printed and swallowed,
 * so callers get an empty list or an empty string instead of an error.
 */
package com.cydavan.mztool.bean.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydavan.mztool.utility.DBManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookClassInfo implements Serializable {
	private String id;
	private String name;
	/**
	 * None of the lookups in this class set this list, so objects they build keep it null.
	 */
	private List<BookTagInfo> taglist;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<BookTagInfo> getTaglist() {
		return taglist;
	}
	public void setTaglist(List<BookTagInfo> taglist) {
		this.taglist = taglist;
	}
	
	/**
	 * 根据类型ID获得作品性质列表
	 */
	public static List<BookClassInfo> getBookClassList(Context context,String categoryid){
		// Callers must check for null here, because a null Context is the one case that returns
		// null instead of a list.
		if(context==null){
			return null;
		}
		List<BookClassInfo> classlist = new ArrayList<BookClassInfo>();
		DBManager manager = null;
		try {
			manager = DBManager.getInstance(context);
			SQLiteDatabase db = manager.getWritableDatabase();
			// Filters rows by categoryid and sorts them by id ascending. A category with no
			// classes gives an empty list.
			Cursor c = db.query("mz_book_class", null, "categoryid=?", new String[]{String.valueOf(categoryid)}, null, null, "id asc");
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String id = c.getString(c.getColumnIndex("id"));
				String classname = c.getString(c
						.getColumnIndex("classname"));
				
				// Only id and name are copied from the row.
				BookClassInfo classinfo = new BookClassInfo();
				classinfo.setId(id);
				classinfo.setName(classname);
				classlist.add(classinfo);
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (manager != null) {
				manager.closeDatabase();
			}
		}
		return classlist;
	}
	
	/**
	 * 根据分类ID获得分类名称
	 */
	public static String getBookClasName(Context context,String id){
		if(context==null){
			return null;
		}
		// The empty string is the result when no row matches or the query fails, so it is
		// different from the null returned for a missing Context.
		String name = "";
		DBManager manager = null;
		try {
			manager = DBManager.getInstance(context);
			SQLiteDatabase db = manager.getWritableDatabase();
			String sql = "select classname from mz_book_class where id=?";
			
			Cursor c = db.rawQuery(sql, new String[]{String.valueOf(id)});
			// If several rows share the id, only the first one is used.
			if(c.moveToFirst()){
				String classname = c.getString(c.getColumnIndex("classname"));
				
				name = classname;
				
				c.moveToNext();
			}
			c.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (manager != null) {
				manager.closeDatabase();
			}
		}
		return name;
	}
	
	/**
	 * 根据分类ID获得类型ID
	 */
	public static String getBookCategoryidByClassid(Context context,String id){
		if(context==null){
			return null;
		}
		// This method follows the same pattern as getBookClasName but reads the categoryid column.
		// For example, a class row with categoryid 3 returns "3", and an unknown id returns "".
		String categoryid = "";
		DBManager manager = null;
		try {
			manager = DBManager.getInstance(context);
			SQLiteDatabase db = manager.getWritableDatabase();
			String sql = "select categoryid from mz_book_class where id=?";
			
			Cursor c = db.rawQuery(sql, new String[]{String.valueOf(id)});
			if(c.moveToFirst()){
				String classname = c.getString(c.getColumnIndex("categoryid"));
				
				categoryid = classname;
				
				c.moveToNext();
			}
			c.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (manager != null) {
				manager.closeDatabase();
			}
		}
		// Returns "" both when no row matches and when an exception was caught, so callers cannot
		// tell these two cases apart.
		return categoryid;
	}
	
}
