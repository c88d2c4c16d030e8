/*
 * Maps rows of the mz_book_otherdata SQLite table to OtherInfo objects and back. Each row is a
 * named piece of content tied to a book and to the current user, whose id comes from App. Every
 * static helper gets the shared DBManager and calls closeDatabase in a finally block.
 * UpdateElement calls exist first and then picks update or insert. Exceptions are caught and
 * printed, so callers only ever see null, false or a possibly empty list.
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

/**
 * Every field is a String. A new instance starts with isdel "0", so a row inserted without setting
 * it is still returned by getNotesList.
 */
public class OtherInfo implements Serializable {

	private String uuid;
	private String bookuuid;
	private String name;
	private String content;
	private String isdel = "0";
	/**
	 * versionid is written only by insert; update leaves the stored value unchanged.
	 */
	private String versionid = "";
	private String uptime;//最后一次编辑时间
	private String synctime = "";
	/**
	 * getNotesList sorts its results by this column in descending order.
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
	 * 获取笔记列表
	 */
	public static List<OtherInfo> getNotesList(Context context,String bookuuid,String uptime)
	{
		// A null context gives null, but any later failure still returns the list built so far,
		// which may be empty.
		if(context==null)
			return null;
		App app = (App) context.getApplicationContext();
		// The user id is joined straight into the where clause, so only the current user's rows
		// match.
		Integer userid = app.GetUserInfo(context).getUserid();
		DBManager dbManager = null;
		List<OtherInfo> list = new ArrayList<OtherInfo>();
		try
		{
			dbManager = DBManager.getInstance(context);
			SQLiteDatabase db = dbManager.getWritableDatabase();
			// With an uptime, only rows edited at or after it are returned; with a null or blank
			// one, every live row of the book is returned.
			boolean hasUptime = StringUtility.isNotNull(uptime);
			String whereStr = hasUptime?"isdel=0 and userid="+userid+" and bookuuid=? and uptime>=?":"isdel=0 and userid="+userid+" and bookuuid=?";
			// String.valueOf turns a null bookuuid into the text "null", so the query simply
			// matches no rows instead of failing.
			String[] whereArgs = hasUptime?new String[]{String.valueOf(bookuuid), uptime}:new String[]{String.valueOf(bookuuid)};
			Cursor cursor = db.query("mz_book_otherdata", null, whereStr, whereArgs, null, null, "logtime desc");
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body never runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String _isdel = cursor.getString(cursor.getColumnIndex("isdel"));
				String _versionid = cursor.getString(cursor.getColumnIndex("versionid"));
				String _uptime = cursor.getString(cursor.getColumnIndex("uptime"));
				String _synctime = cursor.getString(cursor.getColumnIndex("synctime"));
				String _logtime = cursor.getString(cursor.getColumnIndex("logtime"));
				OtherInfo bEntity = new OtherInfo();
				bEntity.setUuid(uuid);
				// bookuuid comes from the argument, not the cursor, because the query already
				// filtered on it.
				bEntity.setBookuuid(bookuuid);
				bEntity.setName(name);
				bEntity.setContent(content);
				bEntity.setIsdel(_isdel);
				bEntity.setVersionid(_versionid);
				bEntity.setUptime(_uptime);
				bEntity.setSynctime(_synctime);
				bEntity.setLogtime(_logtime);
				list.add(bEntity);
				cursor.moveToNext();
			}

			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The database is closed even when the query throws.
			if (dbManager != null)
				dbManager.closeDatabase();
		}
		return list;
	}
	
	/**
	 * 更新
	 */
	public static void UpdateElement(Context act,OtherInfo fEntity)
	{
		// A row counts as the same record when user, bookuuid and uuid all match. If exist fails
		// it returns false, so an insert is tried.
		if(exist(act, fEntity.getBookuuid(),fEntity.getUuid()))
		{
			update(act, fEntity);
		}else {
			insert(act, fEntity);
		}
	}
	/**
	 * 更新实体
	 */
	private static void update(Context act,OtherInfo fEntity)
	{
		if(act==null)
			return;
		App app = (App) act.getApplicationContext();
		Integer userid = app.GetUserInfo(act).getUserid();
		DBManager dbManager = null;
		try {
			dbManager = DBManager.getInstance(act);
			SQLiteDatabase db = dbManager.getWritableDatabase();
			// The set list leaves out userid, uuid, bookuuid and versionid; uuid and bookuuid only
			// select the row.
			String updateString = "update mz_book_otherdata set " +
					"name = ?" +
					",content = ?" +
					",isdel = ?" +
					",uptime = ?" +
					",synctime = ?" +
					",logtime = ?" +
					" where userid=" + userid + " and uuid=? and bookuuid=?";
			// The argument order must match the placeholders: six set values, then uuid, then
			// bookuuid.
			db.execSQL(updateString, new Object[]{
					fEntity.getName(),
					fEntity.getContent(),
					fEntity.getIsdel(),
					fEntity.getUptime(),
					fEntity.getSynctime(),
					fEntity.getLogtime(),
					fEntity.getUuid(),
					fEntity.getBookuuid()});
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if ( dbManager != null)
				dbManager.closeDatabase();
		}
	}
	/**
	 * 插入实体
	 */
	private static void insert(Context act,OtherInfo fEntity)
	{
		App app = (App) act.getApplicationContext();
		Integer userid = app.GetUserInfo(act).getUserid();
		DBManager dbManager = null;
		try {
			dbManager = DBManager.getInstance(act);
			SQLiteDatabase db = dbManager.getWritableDatabase();
			// There are ten columns and ten placeholders. userid comes from App, not from the
			// entity.
			String insertString = "insert into mz_book_otherdata(uuid,userid,bookuuid,name,content,isdel,versionid,uptime,synctime,logtime) values(?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(insertString, new Object[]{
					fEntity.getUuid(),
					userid,
					fEntity.getBookuuid(),
					fEntity.getName(),
					fEntity.getContent(),
					fEntity.getIsdel(),
					fEntity.getVersionid(),
					fEntity.getUptime(),
					fEntity.getSynctime(),
					fEntity.getLogtime()});
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if ( dbManager != null)
				dbManager.closeDatabase();
		}
	}
	/**
	 * 判断是否存在
	 */
	private static boolean exist(Context act,String bookuuid,String uuid)
	{
		if(act==null)
			return false;
		App app = (App) act.getApplicationContext();
		Integer userid = app.GetUserInfo(act).getUserid();
		DBManager dbManager = null;
		try
		{
			dbManager = DBManager.getInstance(act);
			SQLiteDatabase db = dbManager.getWritableDatabase();
			// Only the presence of a matching row matters; the id that is read is thrown away.
			Cursor c = db.rawQuery("select id from mz_book_otherdata where bookuuid=? and userid="+userid+" and uuid=?", new String[]{String.valueOf(bookuuid), String.valueOf(uuid)});
			if(c.moveToFirst())
			{
				c.getString(c.getColumnIndex("id"));
				c.moveToNext();
				c.close();
				return true;
			}else
			{
				c.close();
				return false;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}finally
		{
			if(dbManager!=null)dbManager.closeDatabase();
		}
		return false;
	}

	/**
	 * 检查重复项目
	 */
	public static boolean CheckExist(Context act,String name,String bookuuid,String uuid)
	{
		if(act==null)
			return false;
		App app = (App) act.getApplicationContext();
		Integer userid = app.GetUserInfo(act).getUserid();
		DBManager dbManager = null;
		try
		{
			dbManager = DBManager.getInstance(act);
			SQLiteDatabase db = dbManager.getWritableDatabase();
			Cursor c = db.rawQuery("select * from mz_book_otherdata where bookuuid=? and userid="+userid+" and name=? and uuid!=?", new String[]{String.valueOf(bookuuid), String.valueOf(name), String.valueOf(uuid)});
			if(c.moveToFirst())
			{
				c.getString(c.getColumnIndex("id"));
				c.moveToNext();
				c.close();
				return true;
			}else
			{
				c.close();
				return false;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}finally
		{
			if(dbManager!=null)dbManager.closeDatabase();
		}
		return false;
	}

	/**
	 * Looks up a row by uuid only, with no user or isdel filter. Returns the first match, or null
	 * when nothing is found or the query throws.
	 */
	public static OtherInfo getOtherInfo(Context act,String uuid){
		if(act==null)
			return null;
		DBManager dbManager = null;
		OtherInfo bEntity = null;
		try {
			dbManager = DBManager.getInstance(act);
			SQLiteDatabase db = dbManager.getWritableDatabase();
			Cursor cursor = db.rawQuery("select * from mz_book_otherdata where uuid=?", new String[]{String.valueOf(uuid)});
			if (cursor.moveToFirst())
			{
				String bookuuid = cursor.getString(cursor.getColumnIndex("bookuuid"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String _isdel = cursor.getString(cursor.getColumnIndex("isdel"));
				String _versionid = cursor.getString(cursor.getColumnIndex("versionid"));
				String _uptime = cursor.getString(cursor.getColumnIndex("uptime"));
				String _synctime = cursor.getString(cursor.getColumnIndex("synctime"));
				String _logtime = cursor.getString(cursor.getColumnIndex("logtime"));
				 bEntity = new OtherInfo();
				// uuid is set from the argument, which equals the column value because it was the
				// lookup key.
				bEntity.setUuid(uuid);
				bEntity.setBookuuid(bookuuid);
				bEntity.setName(name);
				bEntity.setContent(content);
				bEntity.setIsdel(_isdel);
				bEntity.setVersionid(_versionid);
				bEntity.setUptime(_uptime);
				bEntity.setSynctime(_synctime);
				bEntity.setLogtime(_logtime);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dbManager != null)
				dbManager.closeDatabase();
		}
		return bEntity;
	}
}
