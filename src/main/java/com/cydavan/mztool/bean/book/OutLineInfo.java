/*
 * Represents one row of the mz_book_outlinedata table and provides static helpers that read and
 * write such rows in SQLite, scoped to the user id taken from App.GetUserInfo. Each helper takes
 * the DBManager instance, runs one query or statement and closes the database in finally.
 * Exceptions are printed and swallowed, so callers only see null, a list, false or no effect.
 * UpdateElement is the write entry point: exist picks between update and insert. getOutlineList
 * and getOutlineInfo copy cursor columns onto new instances through the setters.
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

public class OutLineInfo  implements Serializable {
	private String uuid;
	private String bookuuid;
	private String name;
	private String content;
	/**
	 * Defaults to "0" so a fresh instance matches the isdel=0 filter in getOutlineList once it is
	 * stored.
	 */
	private String isdel = "0";
	private String versionid = "";
	private String uptime;
	private String synctime = "";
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	/**
	 * 获取当前用户指定书籍下未删除的大纲列表
	 * @param con 上下文对象
	 * @param bookuuid 书籍uuid
	 * @param minUptime 最小uptime，为空时不限制
	 */
	public static List<OutLineInfo> getOutlineList(Context con,String bookuuid,String minUptime){
		// A null context gives null, but any later failure still returns the list built so far,
		// which may be empty or partial.
		if(con == null) return null;
		App app = (App) con.getApplicationContext();
		Integer sock_uid = app.GetUserInfo(con).getUserid();
		List<OutLineInfo> result = new ArrayList<OutLineInfo>();
		DBManager db = null;
		try{
			db = DBManager.getInstance(con);
			SQLiteDatabase dbr = db.getWritableDatabase();
			Cursor c;
			// With minUptime set, only rows whose uptime is at or above it are kept. In both
			// branches rows come back with the newest logtime first.
			if(StringUtility.isNotNull(minUptime)){
				c = dbr.query("mz_book_outlinedata", null, "isdel=0 and userid="+sock_uid+" and bookuuid=? and uptime>=?", new String[]{String.valueOf(bookuuid), minUptime}, null, null, "logtime desc");
			}
			else{
				c = dbr.query("mz_book_outlinedata", null, "isdel=0 and userid="+sock_uid+" and bookuuid=?", new String[]{String.valueOf(bookuuid)}, null, null, "logtime desc");
			}
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty list is returned.
			c.moveToFirst();
			while (!c.isAfterLast()){
				String uuid = c.getString(c.getColumnIndex("uuid"));
				String name = c.getString(c.getColumnIndex("name"));
				String content = c.getString(c.getColumnIndex("content"));
				String isdel = c.getString(c.getColumnIndex("isdel"));
				String versionid = c.getString(c.getColumnIndex("versionid"));
				String uptime = c.getString(c.getColumnIndex("uptime"));
				String synctime = c.getString(c.getColumnIndex("synctime"));
				String logtime = c.getString(c.getColumnIndex("logtime"));

				OutLineInfo item = new OutLineInfo();
				item.setUuid(uuid);
				// The bookuuid argument is used here rather than the column, which is safe because
				// the query already required the two to be equal.
				item.setBookuuid(bookuuid);
				item.setName(name);
				item.setContent(content);
				item.setIsdel(isdel);
				item.setVersionid(versionid);
				item.setUptime(uptime);
				item.setSynctime(synctime);
				item.setLogtime(logtime);
				result.add(item);
				c.moveToNext();
			}
			c.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// Runs on success and on failure, so every call gives its database handle back.
			if(db != null) db.closeDatabase();
		}
		return result;
	}
	//存在则更新大纲，否则新增
	public static void UpdateElement(Context con,OutLineInfo info){
		// Checks and then writes in two separate database sessions, matching on the book, the
		// outline uuid and the current user.
		if (exist(con,info.getBookuuid(),info.getUuid())) {
			update(con,info);
		} else {
			insert(con,info);
		}
	}
	//更新大纲
	private static void update(Context con,OutLineInfo info){
		if(con == null) return;
		App app = (App) con.getApplicationContext();
		Integer sock_uid = app.GetUserInfo(con).getUserid();
		DBManager db = null;
		try{
			db = DBManager.getInstance(con);
			SQLiteDatabase dbw = db.getWritableDatabase();
			// The user id is concatenated into the SQL as an integer, and all other values are
			// bound. If a row with this uuid exists under another book, it is not touched. Every
			// column is overwritten, including isdel and synctime.
			dbw.execSQL("update mz_book_outlinedata set " +
					"name = ?," +
					"content = ?," +
					"isdel = ?," +
					"versionid = ?," +
					"uptime = ?," +
					"synctime = ?," +
					"logtime = ?" +
					" where userid="+sock_uid+" and uuid=? and bookuuid=?",
					new Object[]{String.valueOf(info.getName()), String.valueOf(info.getContent()), String.valueOf(info.getIsdel()),
							String.valueOf(info.getVersionid()), String.valueOf(info.getUptime()), String.valueOf(info.getSynctime()),
							String.valueOf(info.getLogtime()), String.valueOf(info.getUuid()), String.valueOf(info.getBookuuid())});
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if(db != null) db.closeDatabase();
		}
	}

	//新增大纲
	private static void insert(Context con,OutLineInfo info){
		if(con == null) return;
		App app = (App) con.getApplicationContext();
		Integer sock_uid = app.GetUserInfo(con).getUserid();
		DBManager db = null;
		try{
			db = DBManager.getInstance(con);
			SQLiteDatabase dbw = db.getWritableDatabase();
			// The user id is inlined as a quoted literal, and the remaining nine placeholders
			// follow the column list in order.
			dbw.execSQL("insert into mz_book_outlinedata(" +
					"uuid,userid,bookuuid,name,content,isdel,versionid,uptime,synctime,logtime" +
					") values(" +
					"?,'"+sock_uid+"',?,?,?,?,?," +
					"?,?,?)",
					new Object[]{String.valueOf(info.getUuid()), String.valueOf(info.getBookuuid()), String.valueOf(info.getName()),
							String.valueOf(info.getContent()), String.valueOf(info.getIsdel()), String.valueOf(info.getVersionid()),
							String.valueOf(info.getUptime()), String.valueOf(info.getSynctime()), String.valueOf(info.getLogtime())});
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if(db != null) db.closeDatabase();
		}
	}

	private static boolean exist(Context con,String bookuuid,String uuid){
		if(con == null) return false;
		App app = (App) con.getApplicationContext();
		Integer sock_uid = app.GetUserInfo(con).getUserid();
		DBManager db = null;
		try{
			db = DBManager.getInstance(con);
			SQLiteDatabase dbr = db.getWritableDatabase();
			Cursor c = dbr.rawQuery("select id from mz_book_outlinedata where bookuuid=? and userid="+sock_uid+" and uuid=?", new String[]{String.valueOf(bookuuid), String.valueOf(uuid)});
			// Any matching row counts as existing, so duplicate rows still give true. The cursor
			// is closed before the early return.
			if(c.moveToFirst()){
				c.getString(c.getColumnIndex("id"));
				c.moveToNext();
				c.close();
				return true;
			}
			c.close();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if(db != null) db.closeDatabase();
		}
		return false;
	}

	/**
	 * 验证同一书籍下是否已有其他同名大纲
	 */
	public static boolean CheckExist(Context con, String name,String bookuuid, String uuid) {
		// A null context reports no duplicate.
		if(con == null) return false;
		App app = (App) con.getApplicationContext();
		Integer sock_uid = app.GetUserInfo(con).getUserid();
		DBManager db = null;
		try{
			db = DBManager.getInstance(con);
			SQLiteDatabase dbr = db.getWritableDatabase();
			// uuid!=? leaves out the outline being edited. For example, if outline u1 is named
			// "Plot", checking "Plot" for u1 gives false, while checking "Plot" for u2 in the same
			// book gives true. Rows with isdel set are not filtered out, so deleted outlines still
			// count.
			Cursor c = dbr.rawQuery("select id from mz_book_outlinedata where bookuuid=? and userid="+sock_uid+" and name=? and uuid!=?", new String[]{String.valueOf(bookuuid), String.valueOf(name), String.valueOf(uuid)});
			if(c.moveToFirst()){
				c.getString(c.getColumnIndex("id"));
				c.moveToNext();
				c.close();
				return true;
			}
			c.close();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if(db != null) db.closeDatabase();
		}
		return false;
	}
	/**
	 * 得到指定uuid的大纲对象
	 */
	public static OutLineInfo getOutlineInfo(Context con,String uuid){
		if(con == null) return null;
		DBManager db = null;
		OutLineInfo info = null;
		try{
			db = DBManager.getInstance(con);
			SQLiteDatabase dbr = db.getWritableDatabase();
			// The lookup uses uuid alone, without the user or isdel filters, so a deleted row is
			// still returned with its isdel value. Only the first row is read.
			Cursor c = dbr.rawQuery("select * from mz_book_outlinedata where uuid=?", new String[]{String.valueOf(uuid)});
			if(c.moveToFirst()){
				String bookuuid = c.getString(c.getColumnIndex("bookuuid"));
				String name = c.getString(c.getColumnIndex("name"));
				String content = c.getString(c.getColumnIndex("content"));
				String isdel = c.getString(c.getColumnIndex("isdel"));
				String versionid = c.getString(c.getColumnIndex("versionid"));
				String uptime = c.getString(c.getColumnIndex("uptime"));
				String synctime = c.getString(c.getColumnIndex("synctime"));
				String logtime = c.getString(c.getColumnIndex("logtime"));

				info = new OutLineInfo();
				info.setUuid(uuid);
				info.setBookuuid(bookuuid);
				info.setName(name);
				info.setContent(content);
				info.setIsdel(isdel);
				info.setVersionid(versionid);
				info.setUptime(uptime);
				info.setSynctime(synctime);
				info.setLogtime(logtime);

				c.moveToNext();
			}
			c.close();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if(db != null) db.closeDatabase();
		}
		// Stays null when no row matched or the query failed.
		return info;
	}
}
