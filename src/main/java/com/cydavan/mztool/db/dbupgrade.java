/*
 * Moves the local SQLite schema from version 101 to 102 after an app update. It reads the stored
 * DbBean version, and only when that reads as 101 it adds six mz_setting columns, writes defaults
 * for them through MzSetInfo and records "102".
 */
package com.cydavan.mztool.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cydavan.mztool.bean.DbBean;
import com.cydavan.mztool.bean.MzSetInfo;
import com.cydavan.mztool.utility.DBManager;
import com.cydavan.mztool.utility.StringUtility;

public class dbupgrade {
	
	public static int dbversion = 102; // 数据库版本号
	
	/**
	 * app更新以后，数据库升级
	 * @param context
	 */
	public static void upgrade(Context context) {
		if (context == null) return;
		DBManager mDBManager;
		SQLiteDatabase db = null;
		// 得到DBManager实例
		mDBManager = DBManager.getInstance(context);
		db = mDBManager.getWritableDatabase();
		
		DbBean dbinfo = DbBean.getbdInfo(context);
		if (dbinfo != null) {
			// Dots are stripped before parsing, so a stored "1.0.1" and a stored "101" both match
			// 101; any other version skips the upgrade.
			if (!StringUtility.isNullOrEmpty(dbinfo.getDbversion()) && Integer.parseInt(dbinfo.getDbversion().replaceAll("\\.", "")) == 101) {
				try {
					// 新增 编辑器宽度比例 开启对话标记 对话标记背景颜色 对话标记字体颜色 开启编辑器焦点横线 编辑器焦点横线高度
					db.execSQL("alter table mz_setting add column editorwidthrate INTEGER");
					db.execSQL("alter table mz_setting add column opendialoguemark INTEGER");
					db.execSQL("alter table mz_setting add column dialogmark_bgcolor TEXT");
					db.execSQL("alter table mz_setting add column dialogmark_fontcolor TEXT");
					db.execSQL("alter table mz_setting add column openeditorsightline INTEGER");
					db.execSQL("alter table mz_setting add column editorsightlineheight INTEGER");
					
					// The columns are added before the settings row is rewritten with its new
					// default values.
					MzSetInfo mzSetInfo = MzSetInfo.getMzSetInfo(context);
					mzSetInfo.setEditorwidthrate("100");
					mzSetInfo.setOpendialoguemark("0");
					mzSetInfo.setDialogmark_bgcolor("");
					mzSetInfo.setDialogmark_fontcolor("");
					mzSetInfo.setOpeneditorsightline("0");
					mzSetInfo.setEditorsightlineheight("0");
					
					MzSetInfo.UpdateElement(context, mzSetInfo);
					
					
					// The version is recorded last, so an exception in any earlier step leaves it
					// at 101.
					dbinfo.setDbversion("102");
					DbBean.update(context, dbinfo);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					// Runs after both success and failure, but only on the 101 path.
					if(mDBManager!=null){
						mDBManager.closeDatabase();
					}
				}
			}
		}
	}

}
