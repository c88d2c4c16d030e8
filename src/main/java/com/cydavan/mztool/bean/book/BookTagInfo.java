/*
 * Reads book tags from the local mz_book_tag table. One static method maps a tag id to its name,
 * and the other lists a class's tags by ascending id. Each call gets a DBManager, runs its query
 * and calls closeDatabase in a finally block, so the two methods need no set order.
 */
package com.cydavan.mztool.bean.book;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydavan.mztool.utility.DBManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A book tag (mz_book_tag: id, classid, tagname). ischeck marks it as picked on the tag screens.
 */
public class BookTagInfo implements Serializable {
	private String id;
	private String name;
	/**
	 * Starts false, so every tag built by getBookTagList begins unpicked.
	 */
	private boolean ischeck = false;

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
	public boolean isIscheck() {
		return ischeck;
	}
	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	/**
	 * 根据标签ID获得标签名称
	 */
	public static String getBookTagName(Context context, String id) {
		// Same return rules as BookClassInfo.getBookClasName: null for a null context, otherwise
		// the empty string when no row is found or the query fails.
		if (context == null) {
			return null;
		}
		String name = "";
		DBManager manager = null;
		try {
			manager = DBManager.getInstance(context);
			SQLiteDatabase db = manager.getWritableDatabase();
			// String.valueOf turns a null id into the text "null", so a null id is searched for as
			// that text rather than as SQL NULL.
			Cursor c = db.rawQuery("select tagname from mz_book_tag where id=?", new String[]{String.valueOf(id)});
			if (c.moveToFirst()) {
				name = c.getString(c.getColumnIndex("tagname"));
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
	 * 根据性质ID获得标签列表
	 */
	public static List<BookTagInfo> getBookTagList(Context context, String classid) {
		if (context == null) {
			return null;
		}
		List<BookTagInfo> taglist = new ArrayList<BookTagInfo>();
		DBManager manager = null;
		try {
			manager = DBManager.getInstance(context);
			SQLiteDatabase db = manager.getWritableDatabase();
			Cursor c = db.query("mz_book_tag", null, "classid=?", new String[]{String.valueOf(classid)}, null, null, "id asc");
			// On an empty result the cursor counts as after the last row, so the loop is skipped
			// and an empty list is returned.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				BookTagInfo info = new BookTagInfo();
				info.setId(c.getString(c.getColumnIndex("id")));
				info.setName(c.getString(c.getColumnIndex("tagname")));
				taglist.add(info);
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
		return taglist;
	}
}
