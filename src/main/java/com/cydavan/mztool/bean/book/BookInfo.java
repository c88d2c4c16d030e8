/*
 * Maps rows of the SQLite table mz_book_info to BookInfo beans and back, and sums chapter word
 * counts from mz_book_chapter. Most queries are scoped to the user id that App.GetUserInfo returns
 * for the given context. Each static method opens the database through the DBManager singleton,
 * reads a Cursor by column name or runs bound SQL, then releases the manager in a finally block,
 * so no handle is shared between calls. Writes go through UpdateElement, which calls CheckExist
 * and then a full-row insert or update; narrower updaters touch only the whole-version id and time
 * columns. Beans sort by uptime, newest first, through compareTo.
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
 * One bean holds one mz_book_info row, with every column kept as a String, plus a selection flag
 * that has no column. It is Serializable, so it can go through Java serialization, and its natural
 * order is defined by uptime alone, not by uuid.
 */
public class BookInfo implements Serializable, Comparable<BookInfo>{
    //Bean变量
    private String uuid;
    private String classuuid;
    private String bookname;
    private String writername;
    /**
     * Fields given "" or "0" here are bound as those values when a new bean is inserted without
     * setting them. Fields with no initializer (uuid, classuuid, bookname, writername, bookintro,
     * taglist, uptime, logtime) start out null.
     */
    private String authorprice = "";
    private String bookimg = "";
    private String bookintro;
    /**
     * Defaults to "0", and getWordcnt also falls back to "0", so the stored word count is never
     * empty when read through the getter.
     */
    private String wordcnt = "0";
    private String taglist;
    private String endstatus = "0";
    private String issign = "0";
    private String isdel = "0";
    /**
     * Starts empty. getBookListOffLine selects rows whose versionid is null or '', so a bean
     * inserted with this default is returned by that query until a version id is stored.
     */
    private String versionid = "";
    private String uptime;
    private String synctime = "";
    /**
     * The three basicwhole* and the three chapterwhole* fields are the columns that
     * updateChangeWholeData writes selectively. basicwholeuptime is also the descending sort key
     * of getMztList.
     */
    private String basicwholeversionid = "";
    private String basicwholeuptime = "";
    private String basicwholesynctime = "";
    private String chapterwholeversionid = "";
    private String chapterwholeuptime = "";
    private String chapterwholesynctime = "";
    /**
     * Ascending sort key for getBookList and getDeleteBookList.
     */
    private String logtime;

    //扩展变量
    private boolean isselect = false;

    /**
     * The readers below build each bean with this constructor and then call one setter per column,
     * so any field they do not set keeps its initializer.
     */
    public BookInfo(){
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getClassuuid() {
        return classuuid;
    }

    public void setClassuuid(String classuuid) {
        this.classuuid = classuuid;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getWritername() {
        return writername;
    }

    public void setWritername(String writername) {
        this.writername = writername;
    }

    public String getAuthorprice() {
        return authorprice;
    }

    public void setAuthorprice(String authorprice) {
        this.authorprice = authorprice;
    }

    public String getBookimg() {
        return bookimg;
    }

    public void setBookimg(String bookimg) {
        this.bookimg = bookimg;
    }

    public String getBookintro() {
        return bookintro;
    }

    public void setBookintro(String bookintro) {
        this.bookintro = bookintro;
    }

    public String getTaglist() {
        return taglist;
    }

    public void setTaglist(String taglist) {
        this.taglist = taglist;
    }

    /**
     * Unlike the other getters, this substitutes "0" when StringUtility.isNullOrEmpty accepts the
     * stored value. For example, setWordcnt("") followed by getWordcnt() gives "0", and insert and
     * update bind that "0" as well.
     */
    public String getWordcnt() {
        if (StringUtility.isNullOrEmpty(wordcnt))
            return "0";
        else
            return wordcnt;
    }

    /**
     * Stores the value exactly as given, including null or ""; the fallback to "0" happens only on
     * read.
     */
    public void setWordcnt(String wordcnt) {
        this.wordcnt = wordcnt;
    }

    public String getEndstatus() {
        return endstatus;
    }

    public void setEndstatus(String endstatus) {
        this.endstatus = endstatus;
    }

    public String getIssign() {
        return issign;
    }

    public void setIssign(String issign) {
        this.issign = issign;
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

    public String getBasicwholeversionid() {
        return basicwholeversionid;
    }

    public void setBasicwholeversionid(String basicwholeversionid) {
        this.basicwholeversionid = basicwholeversionid;
    }

    public String getBasicwholeuptime() {
        return basicwholeuptime;
    }

    public void setBasicwholeuptime(String basicwholeuptime) {
        this.basicwholeuptime = basicwholeuptime;
    }

    public String getBasicwholesynctime() {
        return basicwholesynctime;
    }

    public void setBasicwholesynctime(String basicwholesynctime) {
        this.basicwholesynctime = basicwholesynctime;
    }

    public String getChapterwholeversionid() {
        return chapterwholeversionid;
    }

    public void setChapterwholeversionid(String chapterwholeversionid) {
        this.chapterwholeversionid = chapterwholeversionid;
    }

    public String getChapterwholeuptime() {
        return chapterwholeuptime;
    }

    public void setChapterwholeuptime(String chapterwholeuptime) {
        this.chapterwholeuptime = chapterwholeuptime;
    }

    public String getChapterwholesynctime() {
        return chapterwholesynctime;
    }

    public void setChapterwholesynctime(String chapterwholesynctime) {
        this.chapterwholesynctime = chapterwholesynctime;
    }

    public String getLogtime() {
        return logtime;
    }

    public void setLogtime(String logtime) {
        this.logtime = logtime;
    }

    /**
     * No reader or writer here touches this flag, so every bean loaded from the database has it
     * false until a caller sets it.
     */
    public boolean isIsselect() {
        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    //获取离线书籍列表
    public static List<WholeVersionInfo> getBookListOffLine(Context context){
        // A null context returns null, not an empty list, so callers have to handle both results.
        if (context == null)
            return null;
        DBManager dbManager = null;
        App app = (App)context.getApplicationContext();
        // The user id is fetched before the try block, so an exception from GetUserInfo or
        // getUserid reaches the caller instead of being printed by the catch below.
        Integer userid = app.GetUserInfo(context).getUserid();
        List<WholeVersionInfo> bookList = new ArrayList<>();
        try{
            dbManager = DBManager.getInstance(context);
            String[] columns = null;
            // Matches live rows (isdel=0) of the current user that have no version id. For
            // example, a row with versionid '' is returned, while a row with any non-empty
            // versionid is skipped. The user id is concatenated into the clause, and columns =
            // null means every column is fetched.
            String whereclause = "isdel=0 and userid="+userid+" and (versionid is null or versionid='')";
            String[] whereargs = null;
            String groupby = null;
            String having = null;
            String orderby = "";
            SQLiteDatabase db = dbManager.getWritableDatabase();
            // An empty orderby string adds no ORDER BY clause, so rows come back in whatever order
            // SQLite produces.
            Cursor cursor = db.query("mz_book_info",columns,whereclause,whereargs,groupby,having,orderby);
            // On an empty result, moveToFirst leaves the cursor past the end, so the loop body
            // never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                // Only the uuid is copied, as the bookuuid of the WholeVersionInfo; none of the
                // other columns are carried over.
                WholeVersionInfo wholeVersionInfo = new WholeVersionInfo();
                wholeVersionInfo.setBookuuid(uuid);
                bookList.add(wholeVersionInfo);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (dbManager != null){
                // Each method in this class opens and releases its own manager in this same
                // pattern. If the query throws partway through, the list returned after this block
                // holds the rows already added.
                dbManager.closeDatabase();
            }
        }
        return bookList;
    }

    //获取书籍列表
    public static List<BookInfo> getMztList(Context context){
        if (context == null)
            return null;
        DBManager dbManager = null;
        App app = (App)context.getApplicationContext();
        // As in the other user-scoped methods, a failure in GetUserInfo happens outside the try
        // block and propagates to the caller.
        Integer userid = app.GetUserInfo(context).getUserid();
        List<BookInfo> bookList = new ArrayList<>();
        try{
            dbManager = DBManager.getInstance(context);
            String[] columns = null;
            // Uses the same live-row filter as getBookList but adds no placeholder entry and
            // orders differently.
            String whereclause = "isdel=0 and userid="+userid;
            String[] whereargs = null;
            String groupby = null;
            String having = null;
            // The largest basicwholeuptime comes first. updatebasicwholeuptime and
            // updateChangeWholeData change this column, so a book they give a larger value moves
            // toward the top.
            String orderby = "basicwholeuptime desc";
            SQLiteDatabase db = dbManager.getWritableDatabase();
            Cursor cursor = db.query("mz_book_info",columns,whereclause,whereargs,groupby,having,orderby);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                // Every column is looked up by name, so the mapping does not depend on the table's
                // column order. A name the table lacks gives index -1, getString then throws, and
                // the catch ends the loop with a partial list.
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String classuuid = cursor.getString(cursor.getColumnIndex("classuuid"));
                String bookname = cursor.getString(cursor.getColumnIndex("bookname"));
                String writername = cursor.getString(cursor.getColumnIndex("writername"));
                String authorprice = cursor.getString(cursor.getColumnIndex("authorprice"));
                String bookimg = cursor.getString(cursor.getColumnIndex("bookimg"));
                String bookintro = cursor.getString(cursor.getColumnIndex("bookintro"));
                String wordcnt = cursor.getString(cursor.getColumnIndex("wordcnt"));
                String taglist = cursor.getString(cursor.getColumnIndex("taglist"));
                String isdel = cursor.getString(cursor.getColumnIndex("isdel"));
                String versionid = cursor.getString(cursor.getColumnIndex("versionid"));
                String uptime = cursor.getString(cursor.getColumnIndex("uptime"));
                String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
                String basicwholeversionid = cursor.getString(cursor.getColumnIndex("basicwholeversionid"));
                String basicwholeuptime = cursor.getString(cursor.getColumnIndex("basicwholeuptime"));
                String basicwholesynctime = cursor.getString(cursor.getColumnIndex("basicwholesynctime"));
                String chapterwholeversionid = cursor.getString(cursor.getColumnIndex("chapterwholeversionid"));
                String chapterwholeuptime = cursor.getString(cursor.getColumnIndex("chapterwholeuptime"));
                String chapterwholesynctime = cursor.getString(cursor.getColumnIndex("chapterwholesynctime"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
                String endstatus = cursor.getString(cursor.getColumnIndex("endstatus"));
                String issign = cursor.getString(cursor.getColumnIndex("issign"));
                BookInfo bookInfo = new BookInfo();
                bookInfo.setUuid(uuid);
                bookInfo.setClassuuid(classuuid);
                bookInfo.setBookname(bookname);
                bookInfo.setWritername(writername);
                bookInfo.setAuthorprice(authorprice);
                bookInfo.setBookimg(bookimg);
                bookInfo.setBookintro(bookintro);
                bookInfo.setWordcnt(wordcnt);
                bookInfo.setTaglist(taglist);
                bookInfo.setEndstatus(endstatus);
                bookInfo.setIssign(issign);
                bookInfo.setIsdel(isdel);
                bookInfo.setVersionid(versionid);
                bookInfo.setUptime(uptime);
                bookInfo.setSynctime(synctime);
                bookInfo.setBasicwholeversionid(basicwholeversionid);
                bookInfo.setBasicwholeuptime(basicwholeuptime);
                bookInfo.setBasicwholesynctime(basicwholesynctime);
                bookInfo.setChapterwholeversionid(chapterwholeversionid);
                bookInfo.setChapterwholeuptime(chapterwholeuptime);
                bookInfo.setChapterwholesynctime(chapterwholesynctime);
                bookInfo.setLogtime(logtime);
                // Each bean is added only after all of its fields are set, so the list never holds
                // a half-filled row.
                bookList.add(bookInfo);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (dbManager != null){
                dbManager.closeDatabase();
            }
        }
        return bookList;
    }

    //获取书籍列表
    public static List<BookInfo> getBookList(Context context, String defBook){
        // Returns null for a null context; otherwise the returned list is never null, though it
        // may hold only the placeholder.
        if (context == null)
            return null;
        DBManager dbManager = null;
        App app = (App)context.getApplicationContext();
        List<BookInfo> bookList = new ArrayList<>();
        // When defBook passes StringUtility.isNotNull, a synthetic entry with uuid "0" and
        // bookname defBook is put at index 0, ahead of all rows. Its other fields keep their
        // initializers or stay null. For example, defBook "X" with two stored books gives [X (uuid
        // "0"), oldest-logtime book, newer book].
        if (StringUtility.isNotNull(defBook)){
            BookInfo bookInfo = new BookInfo();
            bookInfo.setUuid("0");
            bookInfo.setBookname(defBook);
            bookList.add(bookInfo);
        }
        // The user id is read only after the placeholder is added, and outside the try block, so
        // an exception here is not caught.
        Integer userid = app.GetUserInfo(context).getUserid();
        try{
            dbManager = DBManager.getInstance(context);
            String[] columns = null;
            String whereclause = "isdel=0 and userid="+userid;
            String[] whereargs = null;
            String groupby = null;
            String having = null;
            // The oldest logtime comes first, which is the reverse direction of getMztList's sort.
            String orderby = "logtime asc";
            SQLiteDatabase db = dbManager.getWritableDatabase();
            // Every column is selected, and each row becomes a fully populated bean in the loop
            // below, mapped field by field in the same way as getMztList.
            Cursor cursor = db.query("mz_book_info",columns,whereclause,whereargs,groupby,having,orderby);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String classuuid = cursor.getString(cursor.getColumnIndex("classuuid"));
                String bookname = cursor.getString(cursor.getColumnIndex("bookname"));
                String writername = cursor.getString(cursor.getColumnIndex("writername"));
                String authorprice = cursor.getString(cursor.getColumnIndex("authorprice"));
                String bookimg = cursor.getString(cursor.getColumnIndex("bookimg"));
                String bookintro = cursor.getString(cursor.getColumnIndex("bookintro"));
                String wordcnt = cursor.getString(cursor.getColumnIndex("wordcnt"));
                String taglist = cursor.getString(cursor.getColumnIndex("taglist"));
                String isdel = cursor.getString(cursor.getColumnIndex("isdel"));
                String versionid = cursor.getString(cursor.getColumnIndex("versionid"));
                String uptime = cursor.getString(cursor.getColumnIndex("uptime"));
                String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
                String basicwholeversionid = cursor.getString(cursor.getColumnIndex("basicwholeversionid"));
                String basicwholeuptime = cursor.getString(cursor.getColumnIndex("basicwholeuptime"));
                String basicwholesynctime = cursor.getString(cursor.getColumnIndex("basicwholesynctime"));
                String chapterwholeversionid = cursor.getString(cursor.getColumnIndex("chapterwholeversionid"));
                String chapterwholeuptime = cursor.getString(cursor.getColumnIndex("chapterwholeuptime"));
                String chapterwholesynctime = cursor.getString(cursor.getColumnIndex("chapterwholesynctime"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
                String endstatus = cursor.getString(cursor.getColumnIndex("endstatus"));
                String issign = cursor.getString(cursor.getColumnIndex("issign"));
                BookInfo bookInfo = new BookInfo();
                bookInfo.setUuid(uuid);
                bookInfo.setClassuuid(classuuid);
                bookInfo.setBookname(bookname);
                bookInfo.setWritername(writername);
                bookInfo.setAuthorprice(authorprice);
                bookInfo.setBookimg(bookimg);
                bookInfo.setBookintro(bookintro);
                bookInfo.setWordcnt(wordcnt);
                bookInfo.setTaglist(taglist);
                bookInfo.setEndstatus(endstatus);
                bookInfo.setIssign(issign);
                bookInfo.setIsdel(isdel);
                bookInfo.setVersionid(versionid);
                bookInfo.setUptime(uptime);
                bookInfo.setSynctime(synctime);
                bookInfo.setBasicwholeversionid(basicwholeversionid);
                bookInfo.setBasicwholeuptime(basicwholeuptime);
                bookInfo.setBasicwholesynctime(basicwholesynctime);
                bookInfo.setChapterwholeversionid(chapterwholeversionid);
                bookInfo.setChapterwholeuptime(chapterwholeuptime);
                bookInfo.setChapterwholesynctime(chapterwholesynctime);
                bookInfo.setLogtime(logtime);
                bookList.add(bookInfo);
                cursor.moveToNext();
            }
            // The cursor is closed before the finally block releases the database manager.
            cursor.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (dbManager != null){
                dbManager.closeDatabase();
            }
        }
        return bookList;
    }

    //根据ID获得书籍信息
    public static BookInfo getBookInfo(Context context, String bookUUid){
        // A null context returns null, which is the same result as a uuid that is not found.
        if (context == null)
            return null;
        DBManager dbManager = null;
        BookInfo bookInfo = null;
        try{
            dbManager = DBManager.getInstance(context);
            // Looks up by uuid alone, with no userid or isdel condition, so a row marked deleted,
            // or one stored under a different user id, can be returned.
            String sql = "select * from mz_book_info where uuid=?";
            SQLiteDatabase db = dbManager.getWritableDatabase();
            // A null bookUUid is turned by String.valueOf into the text "null", which matches only
            // a row whose uuid is literally that text.
            Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(bookUUid)});
            // Only the first matching row is read. When nothing matches, or the query throws,
            // bookInfo stays null and null is returned.
            if (cursor.moveToFirst()){
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String classuuid = cursor.getString(cursor.getColumnIndex("classuuid"));
                String bookname = cursor.getString(cursor.getColumnIndex("bookname"));
                String writername = cursor.getString(cursor.getColumnIndex("writername"));
                String authorprice = cursor.getString(cursor.getColumnIndex("authorprice"));
                String bookimg = cursor.getString(cursor.getColumnIndex("bookimg"));
                String bookintro = cursor.getString(cursor.getColumnIndex("bookintro"));
                String wordcnt = cursor.getString(cursor.getColumnIndex("wordcnt"));
                String taglist = cursor.getString(cursor.getColumnIndex("taglist"));
                String isdel = cursor.getString(cursor.getColumnIndex("isdel"));
                String endstatus = cursor.getString(cursor.getColumnIndex("endstatus"));
                String issign = cursor.getString(cursor.getColumnIndex("issign"));
                String versionid = cursor.getString(cursor.getColumnIndex("versionid"));
                String uptime = cursor.getString(cursor.getColumnIndex("uptime"));
                String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
                String basicwholeversionid = cursor.getString(cursor.getColumnIndex("basicwholeversionid"));
                String basicwholeuptime = cursor.getString(cursor.getColumnIndex("basicwholeuptime"));
                String basicwholesynctime = cursor.getString(cursor.getColumnIndex("basicwholesynctime"));
                String chapterwholeversionid = cursor.getString(cursor.getColumnIndex("chapterwholeversionid"));
                String chapterwholeuptime = cursor.getString(cursor.getColumnIndex("chapterwholeuptime"));
                String chapterwholesynctime = cursor.getString(cursor.getColumnIndex("chapterwholesynctime"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
                bookInfo = new BookInfo();
                bookInfo.setUuid(uuid);
                bookInfo.setClassuuid(classuuid);
                bookInfo.setBookname(bookname);
                bookInfo.setWritername(writername);
                bookInfo.setAuthorprice(authorprice);
                bookInfo.setBookimg(bookimg);
                bookInfo.setBookintro(bookintro);
                bookInfo.setWordcnt(wordcnt);
                bookInfo.setTaglist(taglist);
                bookInfo.setEndstatus(endstatus);
                bookInfo.setIssign(issign);
                bookInfo.setIsdel(isdel);
                bookInfo.setVersionid(versionid);
                bookInfo.setUptime(uptime);
                bookInfo.setSynctime(synctime);
                bookInfo.setBasicwholeversionid(basicwholeversionid);
                bookInfo.setBasicwholeuptime(basicwholeuptime);
                bookInfo.setBasicwholesynctime(basicwholesynctime);
                bookInfo.setChapterwholeversionid(chapterwholeversionid);
                bookInfo.setChapterwholeuptime(chapterwholeuptime);
                bookInfo.setChapterwholesynctime(chapterwholesynctime);
                bookInfo.setLogtime(logtime);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (dbManager != null){
                dbManager.closeDatabase();
            }
        }
        // Any non-null result has every column-backed field set from the row, including endstatus
        // and issign.
        return bookInfo;
    }

    //对单本书籍进行更新或插入
    public static void UpdateElement(Context context, BookInfo bookInfo){
        // CheckExist and update both filter on the current userid, so a uuid stored only under
        // another user is inserted as a new row for this user. The existence check and the write
        // open the database separately and share no transaction.
        if (CheckExist(context,bookInfo.getUuid())){
            update(context,bookInfo);
        }else {
            insert(context, bookInfo);
        }
    }

    //插入新的数据
    private static void insert(Context context, BookInfo bookInfo){
        // Reached only through UpdateElement after CheckExist reports the uuid absent for this
        // user.
        if (context == null)
            return;
        DBManager dbManager = null;
        App app = (App)context.getApplicationContext();
        // The userid column is filled from the App's current user, because the bean has no userid
        // field of its own.
        Integer userid = app.GetUserInfo(context).getUserid();
        try{
            dbManager = DBManager.getInstance(context);
            // Lists 23 columns and 23 placeholders. Adding a column means adding its name here,
            // one more ?, and its value at the same position in bindArgs.
            String sql = "insert into mz_book_info(userid,uuid,classuuid,bookname,writername,authorprice," +
                    "bookimg,bookintro,wordcnt,endstatus,issign,taglist,isdel,versionid,uptime,synctime," +
                    "basicwholeversionid,basicwholeuptime,basicwholesynctime,chapterwholeversionid," +
                    "chapterwholeuptime,chapterwholesynctime,logtime) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // 绑定参数均按字符串写入，null 值保持为 "null" 文本
            Object[] bindArgs = new Object[]{String.valueOf(userid)
                    ,String.valueOf(bookInfo.getUuid())
                    ,String.valueOf(bookInfo.getClassuuid())
                    ,String.valueOf(bookInfo.getBookname())
                    ,String.valueOf(bookInfo.getWritername())
                    ,String.valueOf(bookInfo.getAuthorprice())
                    ,String.valueOf(bookInfo.getBookimg())
                    ,String.valueOf(bookInfo.getBookintro())
                    ,String.valueOf(bookInfo.getWordcnt())
                    ,String.valueOf(bookInfo.getEndstatus())
                    ,String.valueOf(bookInfo.getIssign())
                    ,String.valueOf(bookInfo.getTaglist())
                    ,String.valueOf(bookInfo.getIsdel())
                    ,String.valueOf(bookInfo.getVersionid())
                    ,String.valueOf(bookInfo.getUptime())
                    ,String.valueOf(bookInfo.getSynctime())
                    ,String.valueOf(bookInfo.getBasicwholeversionid())
                    ,String.valueOf(bookInfo.getBasicwholeuptime())
                    ,String.valueOf(bookInfo.getBasicwholesynctime())
                    ,String.valueOf(bookInfo.getChapterwholeversionid())
                    ,String.valueOf(bookInfo.getChapterwholeuptime())
                    ,String.valueOf(bookInfo.getChapterwholesynctime())
                    ,String.valueOf(bookInfo.getLogtime())
                    };
            SQLiteDatabase db = dbManager.getWritableDatabase();
            // Errors such as a constraint failure are printed by the catch and not reported to the
            // caller, who cannot tell whether the row was written.
            db.execSQL(sql,bindArgs);
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (dbManager != null){
                dbManager.closeDatabase();
            }
        }
    }

    //更新指定书籍的数据
    private static void update(Context context, BookInfo bookInfo){
        // Reached only through UpdateElement after CheckExist found the uuid for this user.
        if (context == null)
            return;
        DBManager dbManager = null;
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();
        try{
            dbManager = DBManager.getInstance(context);
            // Rewrites every stored column except userid, including uuid itself, which is set to
            // the same value the WHERE clause matches. The userid is concatenated into the clause,
            // and the uuid is bound as the last placeholder.
            String sql = "update mz_book_info set uuid = ?"+
                    ",classuuid = ?"+
                    ",bookname = ?"+
                    ",writername = ?"+
                    ",authorprice = ?"+
                    ",bookimg = ?"+
                    ",bookintro = ?"+
                    ",wordcnt = ?"+
                    ",taglist = ?"+
                    ",endstatus = ?"+
                    ",issign = ?"+
                    ",isdel = ?"+
                    ",versionid = ?"+
                    ",uptime = ?"+
                    ",synctime = ?"+
                    ",basicwholeversionid = ?"+
                    ",basicwholeuptime = ?"+
                    ",basicwholesynctime = ?"+
                    ",chapterwholeversionid = ?"+
                    ",chapterwholeuptime = ?"+
                    ",chapterwholesynctime = ?"+
                    ",logtime = ?"+
                    " where userid="+userid+" and uuid=?";
            // The order of bindArgs must follow the SET list above: taglist comes before endstatus
            // and issign here, whereas insert binds it after them. The final element fills the
            // uuid in the WHERE clause.
            Object[] bindArgs = new Object[]{String.valueOf(bookInfo.getUuid())
                    ,String.valueOf(bookInfo.getClassuuid())
                    ,String.valueOf(bookInfo.getBookname())
                    ,String.valueOf(bookInfo.getWritername())
                    ,String.valueOf(bookInfo.getAuthorprice())
                    ,String.valueOf(bookInfo.getBookimg())
                    ,String.valueOf(bookInfo.getBookintro())
                    ,String.valueOf(bookInfo.getWordcnt())
                    ,String.valueOf(bookInfo.getTaglist())
                    ,String.valueOf(bookInfo.getEndstatus())
                    ,String.valueOf(bookInfo.getIssign())
                    ,String.valueOf(bookInfo.getIsdel())
                    ,String.valueOf(bookInfo.getVersionid())
                    ,String.valueOf(bookInfo.getUptime())
                    ,String.valueOf(bookInfo.getSynctime())
                    ,String.valueOf(bookInfo.getBasicwholeversionid())
                    ,String.valueOf(bookInfo.getBasicwholeuptime())
                    ,String.valueOf(bookInfo.getBasicwholesynctime())
                    ,String.valueOf(bookInfo.getChapterwholeversionid())
                    ,String.valueOf(bookInfo.getChapterwholeuptime())
                    ,String.valueOf(bookInfo.getChapterwholesynctime())
                    ,String.valueOf(bookInfo.getLogtime())
                    ,String.valueOf(bookInfo.getUuid())
                    };
            SQLiteDatabase db = dbManager.getWritableDatabase();
            // If no row matches the userid and uuid, execSQL changes nothing and raises no error.
            db.execSQL(sql,bindArgs);
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (dbManager != null){
                dbManager.closeDatabase();
            }
        }
    }

    //检查UUID是否存在于DB中
    public static boolean CheckExist(Context context, String uuid){
        // A null context reports "not present", which leads UpdateElement into insert, where the
        // same null check returns without writing.
        if (context == null)
            return false;
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();
        DBManager dbManager = null;
        try{
            dbManager = DBManager.getInstance(context);
            // Unlike getBookInfo and getBookNameById, this lookup is scoped to the current user.
            String sql = "select uuid from mz_book_info where uuid=? and userid="+userid;
            SQLiteDatabase db = dbManager.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(uuid)});
            // Any one matching row is enough to return true; the uuid value that is read is
            // discarded.
            if (cursor.moveToFirst()){
                cursor.getString(cursor.getColumnIndex("uuid"));
                cursor.moveToNext();
                cursor.close();
                return true;
            }else {
                cursor.close();
                return false;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (dbManager != null){
                dbManager.closeDatabase();
            }
        }
        // Reached only when the query throws, so an error reads as "not present" and UpdateElement
        // then tries an insert.
        return false;
    }

    //根据书籍ID获得书籍名称
    public static String getBookNameById(Context context, String bookuuid){
        if (context == null)
            return null;
        DBManager dbManager = null;
        // Starts as "", so a uuid with no row yields "". A null context yields null, and a row
        // whose bookname column is NULL also yields null from getString.
        String bookname = "";
        try{
            dbManager = DBManager.getInstance(context);
            // Matches by uuid only, with no user or isdel filter, the same as getBookInfo.
            String sql = "select bookname from mz_book_info where uuid=?";
            SQLiteDatabase db = dbManager.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(bookuuid)});
            if (cursor.moveToFirst()){
                bookname = cursor.getString(cursor.getColumnIndex("bookname"));
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (dbManager != null){
                dbManager.closeDatabase();
            }
        }
        return bookname;
    }

    //更新书籍基本整体更新时间
    public static void updatebasicwholeuptime(Context context, String bookuuid, String basicwholeuptime){
        if (context == null)
            return;
        DBManager dbManager = null;
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();
        try{
            dbManager = DBManager.getInstance(context);
            // Changes only basicwholeuptime, the sort key of getMztList. If the uuid is not stored
            // for this user, no row changes and no error is raised.
            String sql = "update mz_book_info set basicwholeuptime = ? where userid="+userid+" and uuid=?";
            SQLiteDatabase db = dbManager.getWritableDatabase();
            db.execSQL(sql,new Object[]{String.valueOf(basicwholeuptime),String.valueOf(bookuuid)});
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (dbManager != null){
                dbManager.closeDatabase();
            }
        }
    }

    //更新书籍章节整体更新时间
    public static void updatechapterwholeuptime(Context context, String bookuuid, String chapterwholeuptime){
        if (context == null)
            return;
        DBManager dbManager = null;
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();
        try{
            dbManager = DBManager.getInstance(context);
            // The chapter counterpart of updatebasicwholeuptime; no query in this class sorts on
            // chapterwholeuptime.
            String sql = "update mz_book_info set chapterwholeuptime = ? where userid="+userid+" and uuid=?";
            SQLiteDatabase db = dbManager.getWritableDatabase();
            db.execSQL(sql,new Object[]{String.valueOf(chapterwholeuptime),String.valueOf(bookuuid)});
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (dbManager != null){
                dbManager.closeDatabase();
            }
        }
    }

    //更新本地变化整体信息
    public static void updateChangeWholeData(Context context, String bookuuid, ChangeWholeData changeWholeData){
        if (context == null)
            return;
        DBManager dbManager = null;
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();
        SQLiteDatabase db = null;
        try{
            dbManager = DBManager.getInstance(context);
            db = dbManager.getWritableDatabase();
            // The six conditional updates share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction in the finally block rolls
            // all of them back. A null changeWholeData throws on its first getter and is handled
            // the same way.
            db.beginTransaction();
            // A field is written only when StringUtility.isNotNull accepts it, so fields left
            // unset in changeWholeData keep their stored values. For example, supplying just
            // chapterwholeversionid and chapterwholesynctime runs two UPDATEs and leaves the other
            // four columns untouched. Here values are bound as given, not through String.valueOf.
            if (StringUtility.isNotNull(changeWholeData.getBasicwholeversionid())){
                String sql1 = "update mz_book_info set basicwholeversionid=? where userid="+userid+" and uuid=?";
                db.execSQL(sql1,new Object[]{changeWholeData.getBasicwholeversionid(),String.valueOf(bookuuid)});
            }
            if (StringUtility.isNotNull(changeWholeData.getBasicwholesynctime())){
                String sql2 = "update mz_book_info set basicwholesynctime=? where userid="+userid+" and uuid=?";
                db.execSQL(sql2,new Object[]{changeWholeData.getBasicwholesynctime(),String.valueOf(bookuuid)});
            }
            if (StringUtility.isNotNull(changeWholeData.getBasicwholeuptime())){
                String sql3 = "update mz_book_info set basicwholeuptime=? where userid="+userid+" and uuid=?";
                db.execSQL(sql3,new Object[]{changeWholeData.getBasicwholeuptime(),String.valueOf(bookuuid)});
            }
            if (StringUtility.isNotNull(changeWholeData.getChapterwholeversionid())){
                String sql4 = "update mz_book_info set chapterwholeversionid=? where userid="+userid+" and uuid=?";
                db.execSQL(sql4,new Object[]{changeWholeData.getChapterwholeversionid(),String.valueOf(bookuuid)});
            }
            if (StringUtility.isNotNull(changeWholeData.getChapterwholesynctime())){
                String sql5 = "update mz_book_info set chapterwholesynctime=? where userid="+userid+" and uuid=?";
                db.execSQL(sql5,new Object[]{changeWholeData.getChapterwholesynctime(),String.valueOf(bookuuid)});
            }
            if (StringUtility.isNotNull(changeWholeData.getChapterwholeuptime())){
                String sql6 = "update mz_book_info set chapterwholeuptime=? where userid="+userid+" and uuid=?";
                db.execSQL(sql6,new Object[]{changeWholeData.getChapterwholeuptime(),String.valueOf(bookuuid)});
            }
            // Marks the transaction for commit; it takes effect only once endTransaction runs in
            // the finally block.
            db.setTransactionSuccessful();
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            // db stays null if getInstance or getWritableDatabase threw, in which case no
            // transaction was begun. endTransaction runs before closeDatabase so the transaction
            // is finished on a handle that is still open.
            if (db != null){
                db.endTransaction();
            }
            if (dbManager != null){
                dbManager.closeDatabase();
            }
        }
    }

    //获取回收站书籍的列表
    public static List<BookInfo> getDeleteBookList(Context context){
        // Returns null for a null context and otherwise a list that may be empty.
        if (context == null)
            return null;
        DBManager dbManager = null;
        App app = (App)context.getApplicationContext();
        List<BookInfo> bookList = new ArrayList<>();
        Integer userid = app.GetUserInfo(context).getUserid();
        try{
            dbManager = DBManager.getInstance(context);
            String[] columns = null;
            // Only rows with isdel=1 are returned, the counterpart of the isdel=0 filter in
            // getMztList and getBookList. A row with any other isdel value appears in neither
            // list.
            String whereclause = "isdel=1 and userid="+userid;
            String[] whereargs = null;
            String groupby = null;
            String having = null;
            // Orders by oldest logtime first, the same as getBookList, and the loop below maps
            // every column into a full bean.
            String orderby = "logtime asc";
            SQLiteDatabase db = dbManager.getWritableDatabase();
            Cursor cursor = db.query("mz_book_info",columns,whereclause,whereargs,groupby,having,orderby);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                String classuuid = cursor.getString(cursor.getColumnIndex("classuuid"));
                String bookname = cursor.getString(cursor.getColumnIndex("bookname"));
                String writername = cursor.getString(cursor.getColumnIndex("writername"));
                String authorprice = cursor.getString(cursor.getColumnIndex("authorprice"));
                String bookimg = cursor.getString(cursor.getColumnIndex("bookimg"));
                String bookintro = cursor.getString(cursor.getColumnIndex("bookintro"));
                String wordcnt = cursor.getString(cursor.getColumnIndex("wordcnt"));
                String taglist = cursor.getString(cursor.getColumnIndex("taglist"));
                String isdel = cursor.getString(cursor.getColumnIndex("isdel"));
                String versionid = cursor.getString(cursor.getColumnIndex("versionid"));
                String uptime = cursor.getString(cursor.getColumnIndex("uptime"));
                String synctime = cursor.getString(cursor.getColumnIndex("synctime"));
                String basicwholeversionid = cursor.getString(cursor.getColumnIndex("basicwholeversionid"));
                String basicwholeuptime = cursor.getString(cursor.getColumnIndex("basicwholeuptime"));
                String basicwholesynctime = cursor.getString(cursor.getColumnIndex("basicwholesynctime"));
                String chapterwholeversionid = cursor.getString(cursor.getColumnIndex("chapterwholeversionid"));
                String chapterwholeuptime = cursor.getString(cursor.getColumnIndex("chapterwholeuptime"));
                String chapterwholesynctime = cursor.getString(cursor.getColumnIndex("chapterwholesynctime"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
                String endstatus = cursor.getString(cursor.getColumnIndex("endstatus"));
                String issign = cursor.getString(cursor.getColumnIndex("issign"));
                BookInfo bookInfo = new BookInfo();
                bookInfo.setUuid(uuid);
                bookInfo.setClassuuid(classuuid);
                bookInfo.setBookname(bookname);
                bookInfo.setWritername(writername);
                bookInfo.setAuthorprice(authorprice);
                bookInfo.setBookimg(bookimg);
                bookInfo.setBookintro(bookintro);
                bookInfo.setWordcnt(wordcnt);
                bookInfo.setTaglist(taglist);
                bookInfo.setEndstatus(endstatus);
                bookInfo.setIssign(issign);
                bookInfo.setIsdel(isdel);
                bookInfo.setVersionid(versionid);
                bookInfo.setUptime(uptime);
                bookInfo.setSynctime(synctime);
                bookInfo.setBasicwholeversionid(basicwholeversionid);
                bookInfo.setBasicwholeuptime(basicwholeuptime);
                bookInfo.setBasicwholesynctime(basicwholesynctime);
                bookInfo.setChapterwholeversionid(chapterwholeversionid);
                bookInfo.setChapterwholeuptime(chapterwholeuptime);
                bookInfo.setChapterwholesynctime(chapterwholesynctime);
                bookInfo.setLogtime(logtime);
                bookList.add(bookInfo);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (dbManager != null){
                dbManager.closeDatabase();
            }
        }
        return bookList;
    }

    //根据uptime倒序排序
    @Override
    public int compareTo(BookInfo bookInfo) {
        // Reverses String.compareTo on uptime so that a sort puts the larger value first. For
        // example, "b" against "a" gives a positive result and returns -1, so "b" is placed first.
        // The comparison is character by character, so "9" is placed ahead of "10".
        try{
            String d1_uptime = getUptime();
            String d2_uptime = bookInfo.getUptime();
            int result = d1_uptime.compareTo(d2_uptime);
            if (result > 0)
            {
                return -1;
            }
            else if (result == 0)
            {
                return 0;
            }
            else
            {
                return 1;
            }
        }catch (Exception ex){
            // A null uptime on either bean throws inside the try block; the exception is printed
            // and the pair is treated as equal (0).
            ex.printStackTrace();
        }
        return 0;
    }

    //获取书籍总字数
    public static String getbookcnt(Context context, String bookuuid){
        // A null context returns null rather than "0".
        if (context == null)
            return null;
        DBManager dbManager = null;
        // "0" is kept only if the cursor has no first row.
        String bookcnt = "0";
        App app = (App)context.getApplicationContext();
        Integer userid = app.GetUserInfo(context).getUserid();
        try{
            dbManager = DBManager.getInstance(context);
            // Sums chapterwordcnt over this user's live chapters of the book in mz_book_chapter;
            // it does not read the stored wordcnt of BookInfo. For example, chapters of 1200 and
            // 800 give "2000". SUM over zero matching rows returns SQL NULL, so a book with no
            // chapters returns null, not "0".
            String sql = "select sum(chapterwordcnt) as total from mz_book_chapter where isdel=0 and userid="+userid+" and bookuuid=?";
            SQLiteDatabase db = dbManager.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(bookuuid)});
            if (cursor.moveToFirst()){
                // The aggregate query always yields exactly one row, so this line is what sets the
                // result, including a null when SUM found no rows.
                bookcnt = cursor.getString(cursor.getColumnIndex("total"));
                cursor.moveToNext();
                cursor.close();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (dbManager != null){
                dbManager.closeDatabase();
            }
        }
        return bookcnt;
    }

}
