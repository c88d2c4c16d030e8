/*
 * Applies a sync payload of idea classes and idea contents to the local SQLite tables
 * mz_idea_class and mz_idea_data for the current user. HandleChangeData writes the class list
 * before the content list and skips any list that is null or empty. Each handler gets the database
 * from the DBManager singleton and looks up every item by user id and uuid. It inserts a full row
 * when none exists, otherwise refreshes only the sync bookkeeping columns, and closes the database
 * in its finally block. The user id is read through the App object, which the constructor takes
 * from the context's application context.
 */
package com.cydavan.mztool.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cydavan.mztool.App;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;
import com.cydavan.mztool.bean.idea.IdeaInfo;
import com.cydavan.mztool.bean.idea.UserIdeaSyncDataInfo;

import java.util.List;

public class ChangeDataHelp {

    private Context context = null;
    /**
     * Application object cast from the context; both handlers read the current user's id from it
     * on every call.
     */
    private App app = null;

    /**
     * The context's application context must be an App, or the cast throws ClassCastException.
     */
    public ChangeDataHelp(Context _context){
        context = _context;
        app = (App)context.getApplicationContext();
    }

    /**
     * A null payload is ignored. Classes and contents each run in their own open and close cycle
     * of the database.
     */
    public void HandleChangeData(UserIdeaSyncDataInfo changeIdeaData){
        if(changeIdeaData == null){ return; }

        //处理类数据
        if(changeIdeaData.getClasslist() != null && changeIdeaData.getClasslist().size()>0){
            HandleClassList(changeIdeaData.getClasslist());
        }

        //处理灵感数据
        if(changeIdeaData.getContentlist() != null && changeIdeaData.getContentlist().size()>0){
            HandleContentList(changeIdeaData.getContentlist());
        }
    }

    /**
     * Upserts each content item keyed by the current user and uuid. Any exception is logged and
     * ends the loop, so items after the failing one are not written.
     */
    private void HandleContentList(List<IdeaInfo> contentList){
        DBManager dbManager = null;
        try{
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            // The user id is concatenated into the SQL text, while the uuid is bound as an
            // argument.
            Integer userid = app.GetUserInfo(context).getUserid();
            for(IdeaInfo content:contentList) {

                IdeaInfo contentinfo = null;
                Cursor c = db.rawQuery("select * from mz_idea_data where userid=" + userid + " and uuid=?", new String[]{String.valueOf(content.getUuid())});
                if(c.moveToFirst()){
                    String uuid = c.getString(c.getColumnIndex("uuid"));
                    String classuuid = c.getString(c.getColumnIndex("classuuid"));
                    String bookuuid = c.getString(c.getColumnIndex("bookuuid"));
                    String _content = c.getString(c.getColumnIndex("content"));
                    String bgcolor = c.getString(c.getColumnIndex("bgcolor"));
                    String istop = c.getString(c.getColumnIndex("istop"));
                    String isdel = c.getString(c.getColumnIndex("isdel"));
                    String versionid = c.getString(c.getColumnIndex("versionid"));
                    String uptime = c.getString(c.getColumnIndex("uptime"));
                    String synctime = c.getString(c.getColumnIndex("synctime"));
                    String logtime = c.getString(c.getColumnIndex("logtime"));

                    // This copy only marks that a row exists: later code tests contentinfo for
                    // null and never reads its fields.
                    contentinfo = new IdeaInfo();
                    contentinfo.setUuid(uuid);
                    contentinfo.setClassuuid(classuuid);
                    contentinfo.setBookuuid(bookuuid);
                    contentinfo.setContent(_content);
                    contentinfo.setBgcolor(bgcolor);
                    contentinfo.setIstop(istop);
                    contentinfo.setIsdel(isdel);
                    contentinfo.setVersionid(versionid);
                    contentinfo.setUptime(uptime);
                    contentinfo.setSynctime(synctime);
                    contentinfo.setLogtime(logtime);

                    c.moveToNext();

                }
                c.close();

                String sql;
                Object[] args;
                // No local row yet: every field of the incoming item is inserted, each passed
                // through String.valueOf so it is bound as text.
                if(contentinfo == null){
                    sql = "insert into mz_idea_data(userid,uuid,classuuid,bookuuid,content,bgcolor,istop,isdel,versionid,uptime,synctime,logtime) values(" + userid + ",?,?,?,?,?,?,?,?,?,?,?)";
                    args = new Object[]{String.valueOf(content.getUuid()), String.valueOf(content.getClassuuid()), String.valueOf(content.getBookuuid()), String.valueOf(content.getContent()), String.valueOf(content.getBgcolor()), String.valueOf(content.getIstop()), String.valueOf(content.getIsdel()), String.valueOf(content.getVersionid()), String.valueOf(content.getUptime()), String.valueOf(content.getSynctime()), String.valueOf(content.getLogtime())};
                } else {
                    // Existing row: only synctime, versionid and uptime are overwritten, and
                    // content, colour, top and delete flags keep their local values. This
                    // statement matches on uuid alone.
                    sql = "update mz_idea_data set synctime=?,versionid=?,uptime=? where uuid=?";
                    args = new Object[]{String.valueOf(content.getSynctime()), String.valueOf(content.getVersionid()), String.valueOf(content.getUptime()), String.valueOf(content.getUuid())};
                }
                db.execSQL(sql, args);
            }

        }catch (Exception e){
            // Logged and not rethrown, so HandleChangeData returns normally even when the loop
            // stopped early.
            Log.e("ChangeDataHelp", "HandleContentList failed", e);
        }finally {
            // Runs after the loop finishes or after an exception, so the database is released on
            // both paths.
            if(dbManager != null) { dbManager.closeDatabase(); }
        }
    }
    /**
     * Same lookup-then-insert-or-update flow as HandleContentList, applied to mz_idea_class rows.
     */
    private void HandleClassList(List<IdeaClassInfo> classList){
        DBManager dbManager = null;
        try{
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();
            Integer userid = app.GetUserInfo(context).getUserid();
            for(IdeaClassInfo classinfo:classList) {
                IdeaClassInfo classinfo1 = null;
                Cursor c = db.rawQuery("select * from mz_idea_class where userid=" + userid + " and uuid=?", new String[]{String.valueOf(classinfo.getUuid())});
                if(c.moveToFirst()) {
                    String uuid = c.getString(c.getColumnIndex("uuid"));
                    String classname = c.getString(c.getColumnIndex("classname"));
                    String isdel = c.getString(c.getColumnIndex("isdel"));
                    String versionid = c.getString(c.getColumnIndex("versionid"));
                    String uptime = c.getString(c.getColumnIndex("uptime"));
                    String synctime = c.getString(c.getColumnIndex("synctime"));
                    String logtime = c.getString(c.getColumnIndex("logtime"));

                    classinfo1 = new IdeaClassInfo();
                    classinfo1.setUuid(uuid);
                    classinfo1.setClassname(classname);
                    classinfo1.setIsdel(isdel);
                    classinfo1.setVersionid(versionid);
                    classinfo1.setUptime(uptime);
                    classinfo1.setSynctime(synctime);
                    classinfo1.setLogtime(logtime);

                    c.moveToNext();
                }
                c.close();

                String sql;
                Object[] args;
                // Insert path: isdel is bound as getIsdel returns it, without String.valueOf, and
                // userid is written as a quoted literal in this statement.
                if(classinfo1 == null){
                    sql = "insert into mz_idea_class(userid,uuid,classname,isdel,uptime,synctime,versionid,logtime) values('" + userid + "',?,?,?,?,?,?,?)";
                    args = new Object[]{String.valueOf(classinfo.getUuid()), String.valueOf(classinfo.getClassname()), classinfo.getIsdel(), String.valueOf(classinfo.getUptime()), String.valueOf(classinfo.getSynctime()), String.valueOf(classinfo.getVersionid()), String.valueOf(classinfo.getLogtime())};
                } else {
                    // Existing class: the three sync columns plus isdel are refreshed, so a delete
                    // flag in the payload reaches the local row. Unlike the content update, this
                    // one also filters by userid.
                    sql = "update mz_idea_class set synctime=?,versionid=?,uptime=?,isdel=? where userid=" + userid + " and uuid=?";
                    args = new Object[]{String.valueOf(classinfo.getSynctime()), String.valueOf(classinfo.getVersionid()), String.valueOf(classinfo.getUptime()), classinfo.getIsdel(), String.valueOf(classinfo.getUuid())};
                }
                db.execSQL(sql, args);
            }
        }catch (Exception e){
            Log.e("ChangeDataHelp", "HandleClassList failed", e);
        }finally {
            if(dbManager != null) { dbManager.closeDatabase(); }
        }
    }
}
