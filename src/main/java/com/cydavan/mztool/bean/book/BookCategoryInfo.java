/*
 * A serializable category record (id and name) with two static lookups against the
 * mz_book_category table. Each lookup gets the shared DBManager, opens the database, reads rows
 * through a Cursor and always calls closeDatabase in finally. Any exception is printed and
 * swallowed, so callers get a partly filled or empty result instead of an error.
 */
package com.cydavan.mztool.bean.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydavan.mztool.utility.DBManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookCategoryInfo implements Serializable {
	private String id;
	private String category;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	
	/**
	 * 根据ID获得作品分类信息
	 */
	public static BookCategoryInfo getCategoryInfo(Context context,String id){
		// Created before the query, so a missing row still yields a non-null object whose id and
		// category are null.
		BookCategoryInfo cateinfo = new BookCategoryInfo();
		DBManager manager = null;
		try {
			manager = DBManager.getInstance(context);
			SQLiteDatabase db = manager.getWritableDatabase();
			String sql = "select * from mz_book_category where id=?";
			
			// String.valueOf on a null id gives the text "null", which is then bound as the
			// parameter.
			Cursor c = db.rawQuery(sql, new String[]{String.valueOf(id)});
			// Only the first matching row is read; any further rows with the same id are ignored.
			if(c.moveToFirst()){
				String category = c.getString(c.getColumnIndex("category"));
				
				cateinfo.setId(id);;
				cateinfo.setCategory(category);
				
				c.moveToNext();
			}
			c.close();
			
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(manager!=null){
				manager.closeDatabase();
			}
		}
		// Returned whether the query found a row, found none, or threw.
		return cateinfo;
	}
	
	/**
	 * 获得类型列表
	 */
	public static List<BookCategoryInfo> getBookCategoryList(Context context){
		List<BookCategoryInfo> categorylist = new ArrayList<BookCategoryInfo>();
		DBManager manager = null;
		try {
			manager = DBManager.getInstance(context);
			SQLiteDatabase db = manager.getWritableDatabase();
			
			// Returns all categories sorted by id ascending; the null arguments mean every column
			// and no filter.
			Cursor c = db.query("mz_book_category", null, null, null, null, null, "id asc");
			c.moveToFirst();
			// On an empty table, moveToFirst leaves the cursor after the last row, so the loop
			// never runs and an empty list is returned.
			while (!c.isAfterLast()) {
				String id = c.getString(c.getColumnIndex("id"));
				String category = c.getString(c
						.getColumnIndex("category"));
				
				BookCategoryInfo cateinfo = new BookCategoryInfo();
				cateinfo.setId(id);
				cateinfo.setCategory(category);
				categorylist.add(cateinfo);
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
		return categorylist;
	}
}
