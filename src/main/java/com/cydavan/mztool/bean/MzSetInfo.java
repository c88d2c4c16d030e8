/*
 * Loads and saves the editor settings row through the shared DBManager, mapping each of the 18
 * columns of mz_setting to a string field of the same name. getMzSetInfo reads the first row into
 * a new object; UpdateElement writes all 18 fields back, choosing insert or update by counting
 * rows first, so a caller changes one setting by loading, editing and saving the whole object.
 * Both methods open the database themselves, close it in finally, and print and swallow any
 * exception instead of passing it on.
 */
package com.cydavan.mztool.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydavan.mztool.utility.DBManager;

/**
 * The editor settings: the single row of mz_setting. Every value is kept as text; numbers are
 * decimal strings and switches are "0" or "1".
 */
public class MzSetInfo {

    /**
     * Each field has a column of the same name, read by name in getMzSetInfo and written by
     * position in UpdateElement; adding a setting means adding a field, a read line, an args entry
     * and a column in both SQL statements.
     */
    private String chaptercontent_fontsize;//正文字体大小
    private String chaptercontent_fontcolor;//正文字体颜色
    private String chaptercontent_bgtype;//编辑器背景
    private String chaptercontent_linespace;//行间距
    private String chaptercontent_alignment;//对齐方式
    private String chaptercontent_useblod;//是否加粗
    private String chaptercontent_useitalics;//是否斜体
    private String chaptercontent_useindent;//段首缩进
    private String chaptercontent_useblankline;//自动添加空行
    private String autochapterordernumber;//自动添加章节序号
    private String checkchapterrepeat;//检查章节重复
    private String autoshowkeyboard;//自动弹出键盘
    private String editorwidthrate;//编辑器宽度比例
    private String opendialoguemark;//开启对话标记
    private String dialogmark_bgcolor;//对话标记背景颜色
    private String dialogmark_fontcolor;//对话标记字体颜色
    private String openeditorsightline;//开启编辑器焦点横线
    private String editorsightlineheight;//编辑器焦点横线高度

    public String getChaptercontent_fontsize() {
        return chaptercontent_fontsize;
    }

    public void setChaptercontent_fontsize(String chaptercontent_fontsize) {
        this.chaptercontent_fontsize = chaptercontent_fontsize;
    }

    public String getChaptercontent_fontcolor() {
        return chaptercontent_fontcolor;
    }

    public void setChaptercontent_fontcolor(String chaptercontent_fontcolor) {
        this.chaptercontent_fontcolor = chaptercontent_fontcolor;
    }

    public String getChaptercontent_bgtype() {
        return chaptercontent_bgtype;
    }

    public void setChaptercontent_bgtype(String chaptercontent_bgtype) {
        this.chaptercontent_bgtype = chaptercontent_bgtype;
    }

    public String getChaptercontent_linespace() {
        return chaptercontent_linespace;
    }

    public void setChaptercontent_linespace(String chaptercontent_linespace) {
        this.chaptercontent_linespace = chaptercontent_linespace;
    }

    public String getChaptercontent_alignment() {
        return chaptercontent_alignment;
    }

    public void setChaptercontent_alignment(String chaptercontent_alignment) {
        this.chaptercontent_alignment = chaptercontent_alignment;
    }

    public String getChaptercontent_useblod() {
        return chaptercontent_useblod;
    }

    public void setChaptercontent_useblod(String chaptercontent_useblod) {
        this.chaptercontent_useblod = chaptercontent_useblod;
    }

    public String getChaptercontent_useitalics() {
        return chaptercontent_useitalics;
    }

    public void setChaptercontent_useitalics(String chaptercontent_useitalics) {
        this.chaptercontent_useitalics = chaptercontent_useitalics;
    }

    public String getChaptercontent_useindent() {
        return chaptercontent_useindent;
    }

    public void setChaptercontent_useindent(String chaptercontent_useindent) {
        this.chaptercontent_useindent = chaptercontent_useindent;
    }

    public String getChaptercontent_useblankline() {
        return chaptercontent_useblankline;
    }

    public void setChaptercontent_useblankline(String chaptercontent_useblankline) {
        this.chaptercontent_useblankline = chaptercontent_useblankline;
    }

    public String getAutochapterordernumber() {
        return autochapterordernumber;
    }

    public void setAutochapterordernumber(String autochapterordernumber) {
        this.autochapterordernumber = autochapterordernumber;
    }

    public String getCheckchapterrepeat() {
        return checkchapterrepeat;
    }

    public void setCheckchapterrepeat(String checkchapterrepeat) {
        this.checkchapterrepeat = checkchapterrepeat;
    }

    public String getAutoshowkeyboard() {
        return autoshowkeyboard;
    }

    public void setAutoshowkeyboard(String autoshowkeyboard) {
        this.autoshowkeyboard = autoshowkeyboard;
    }

    public String getEditorwidthrate() {
        return editorwidthrate;
    }

    public void setEditorwidthrate(String editorwidthrate) {
        this.editorwidthrate = editorwidthrate;
    }

    public String getOpendialoguemark() {
        return opendialoguemark;
    }

    public void setOpendialoguemark(String opendialoguemark) {
        this.opendialoguemark = opendialoguemark;
    }

    public String getDialogmark_bgcolor() {
        return dialogmark_bgcolor;
    }

    public void setDialogmark_bgcolor(String dialogmark_bgcolor) {
        this.dialogmark_bgcolor = dialogmark_bgcolor;
    }

    public String getDialogmark_fontcolor() {
        return dialogmark_fontcolor;
    }

    public void setDialogmark_fontcolor(String dialogmark_fontcolor) {
        this.dialogmark_fontcolor = dialogmark_fontcolor;
    }

    public String getOpeneditorsightline() {
        return openeditorsightline;
    }

    public void setOpeneditorsightline(String openeditorsightline) {
        this.openeditorsightline = openeditorsightline;
    }

    public String getEditorsightlineheight() {
        return editorsightlineheight;
    }

    public void setEditorsightlineheight(String editorsightlineheight) {
        this.editorsightlineheight = editorsightlineheight;
    }

    /**
     * Returns the stored settings, or null when the table has no row or the read fails.
     */
    public static MzSetInfo getMzSetInfo(Context context) {
        // A null context gives null, the same result as an empty table, so callers cannot tell the
        // two apart.
        if (context == null)
            return null;
        MzSetInfo info = null;
        DBManager dbManager = null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            // Columns are picked out by name with getColumnIndex below, so their order in the
            // table does not matter here.
            Cursor cursor = db.rawQuery("select * from mz_setting", null);
            // Only the first row is read; if the table ever held several rows, the rest would be
            // ignored.
            if (cursor.moveToFirst()) {
                info = new MzSetInfo();
                // Every value is read with getString, so a column stored as a number comes back as
                // its text form, which fits the string fields.
                info.setChaptercontent_fontsize(cursor.getString(cursor.getColumnIndex("chaptercontent_fontsize")));
                info.setChaptercontent_fontcolor(cursor.getString(cursor.getColumnIndex("chaptercontent_fontcolor")));
                info.setChaptercontent_bgtype(cursor.getString(cursor.getColumnIndex("chaptercontent_bgtype")));
                info.setChaptercontent_linespace(cursor.getString(cursor.getColumnIndex("chaptercontent_linespace")));
                info.setChaptercontent_alignment(cursor.getString(cursor.getColumnIndex("chaptercontent_alignment")));
                info.setChaptercontent_useblod(cursor.getString(cursor.getColumnIndex("chaptercontent_useblod")));
                info.setChaptercontent_useitalics(cursor.getString(cursor.getColumnIndex("chaptercontent_useitalics")));
                info.setChaptercontent_useindent(cursor.getString(cursor.getColumnIndex("chaptercontent_useindent")));
                info.setChaptercontent_useblankline(cursor.getString(cursor.getColumnIndex("chaptercontent_useblankline")));
                info.setAutochapterordernumber(cursor.getString(cursor.getColumnIndex("autochapterordernumber")));
                info.setCheckchapterrepeat(cursor.getString(cursor.getColumnIndex("checkchapterrepeat")));
                info.setAutoshowkeyboard(cursor.getString(cursor.getColumnIndex("autoshowkeyboard")));
                info.setEditorwidthrate(cursor.getString(cursor.getColumnIndex("editorwidthrate")));
                info.setOpendialoguemark(cursor.getString(cursor.getColumnIndex("opendialoguemark")));
                info.setDialogmark_bgcolor(cursor.getString(cursor.getColumnIndex("dialogmark_bgcolor")));
                info.setDialogmark_fontcolor(cursor.getString(cursor.getColumnIndex("dialogmark_fontcolor")));
                info.setOpeneditorsightline(cursor.getString(cursor.getColumnIndex("openeditorsightline")));
                info.setEditorsightlineheight(cursor.getString(cursor.getColumnIndex("editorsightlineheight")));
            }
            // The cursor is closed before the finally block closes the database it came from.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether the read worked or threw, so the database opened above is closed on
            // both paths.
            if (dbManager != null)
                dbManager.closeDatabase();
        }
        return info;
    }

    /**
     * Saves info over the settings row, inserting the row when the table is empty.
     */
    public static void UpdateElement(Context context, MzSetInfo info) {
        // A null context or info returns without writing, and the caller gets no sign of it.
        if (context == null || info == null)
            return;
        DBManager dbManager = null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            // The same 18 values bind both the insert's values list and the update's set list, so
            // their order must match the column order of both statements; swapping two entries
            // would store each value under the other setting. A field left null is bound as SQL
            // NULL and overwrites the stored value, which is why callers should start from
            // getMzSetInfo rather than a new object.
            Object[] args = new Object[]{
                    info.getChaptercontent_fontsize(), info.getChaptercontent_fontcolor(),
                    info.getChaptercontent_bgtype(), info.getChaptercontent_linespace(),
                    info.getChaptercontent_alignment(), info.getChaptercontent_useblod(),
                    info.getChaptercontent_useitalics(), info.getChaptercontent_useindent(),
                    info.getChaptercontent_useblankline(), info.getAutochapterordernumber(),
                    info.getCheckchapterrepeat(), info.getAutoshowkeyboard(),
                    info.getEditorwidthrate(), info.getOpendialoguemark(),
                    info.getDialogmark_bgcolor(), info.getDialogmark_fontcolor(),
                    info.getOpeneditorsightline(), info.getEditorsightlineheight()};
            // The row count decides the statement: on a fresh table count is 0 and one row is
            // inserted; on every later save count is 1 and that row is updated.
            Cursor cursor = db.rawQuery("select count(*) from mz_setting", null);
            int count = 0;
            // count(*) returns one row, so this reads the count; if no row came back, count stays
            // 0 and the insert path is taken.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            // Inserting only when the table is empty keeps it at one row across repeated saves.
            if (count == 0) {
                db.execSQL("insert into mz_setting("
                        + "chaptercontent_fontsize,chaptercontent_fontcolor,chaptercontent_bgtype,chaptercontent_linespace,"
                        + "chaptercontent_alignment,chaptercontent_useblod,chaptercontent_useitalics,chaptercontent_useindent,"
                        + "chaptercontent_useblankline,autochapterordernumber,checkchapterrepeat,autoshowkeyboard,"
                        + "editorwidthrate,opendialoguemark,dialogmark_bgcolor,dialogmark_fontcolor,"
                        + "openeditorsightline,editorsightlineheight) values("
                        + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", args);
            } else {
                // With no where clause every row gets the same values, so the single settings row
                // is overwritten whole.
                db.execSQL("update mz_setting set "
                        + "chaptercontent_fontsize=?,chaptercontent_fontcolor=?,chaptercontent_bgtype=?,chaptercontent_linespace=?,"
                        + "chaptercontent_alignment=?,chaptercontent_useblod=?,chaptercontent_useitalics=?,chaptercontent_useindent=?,"
                        + "chaptercontent_useblankline=?,autochapterordernumber=?,checkchapterrepeat=?,autoshowkeyboard=?,"
                        + "editorwidthrate=?,opendialoguemark=?,dialogmark_bgcolor=?,dialogmark_fontcolor=?,"
                        + "openeditorsightline=?,editorsightlineheight=?", args);
            }
        } catch (Exception e) {
            // A failed save is only printed; the caller gets no exception and no return value to
            // show it failed.
            e.printStackTrace();
        } finally {
            // Closes the database opened above whether the save worked or threw.
            if (dbManager != null)
                dbManager.closeDatabase();
        }
    }
}
