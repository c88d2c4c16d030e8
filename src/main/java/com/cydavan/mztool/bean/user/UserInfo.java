/*
 * Serializable holder for one user's profile, with static helpers that copy it to and from the
 * mz_user_info SQLite table through DBManager. The two loaders run a query, copy the first
 * matching row's columns into a new instance, and return null when nothing matches, the context is
 * null or an exception is thrown. setUserInfo stores an instance as the current user: it first
 * clears the current-user flag on every row, then inserts or updates the row for that userid with
 * the flag set to 1. getUserInfo relies on that flag, so it returns whoever setUserInfo wrote
 * last. The gift-code status, the three counters, needbindphone and needprefectpass are never read
 * by the loaders, so loaded objects keep their field defaults for those.
 */
package com.cydavan.mztool.bean.user;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydavan.mztool.utility.DBManager;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.io.Serializable;
import java.util.Date;

/**
 * 用戶信息bean
 */
public class UserInfo implements Serializable {
    private Integer userid = 0;//用户ID
    private String userhash = "";//数据交换时使用类似token
    private String passhash = "";//密码加密串
    private String nickname = "";//昵称
    private String headimg = "";//头像
    private String levelimg = "";//vip图标
    /**
     * Unlike the other strings this has no initializer, so it stays null until a caller sets it;
     * neither loader fills it.
     */
    private String needprefectpass;//是否完善过密码
    /**
     * Stamped with the current date when the object is constructed; the loaders then overwrite it
     * with the stored value, and the update path of setUserInfo never writes it back.
     */
    private String logtime = DateUtility.getDateString(new Date());//登陆时间

    /**
     * Defaults to "2", the same value setUserInfo substitutes when sex is null or empty.
     */
    private String sex = "2";//性别
    private String intro = "";//验证说明
    private String regtime = "";//注冊时间
    private String phone = "";//手机
    private String iscurrentuser = "";//是否是当前用户

    /**
     * setUserInfo also falls back to "0" when this is null or empty, so the stored column always
     * gets a value.
     */
    private String isvip = "0"; //是否是VIP 0 否；1是
    private String gradename = "";//等级
    private String giftcodebindstatus = ""; //礼包码绑定状态 0 否;1是
    /**
     * The three counters are held as strings starting at "0" and are not part of the table mapping
     * below.
     */
    private String todaycnt = "0";
    private String monthcnt = "0";
    private String totalcnt = "0";
    private String provetype = "";
    private String needbindphone = "";//1是需要，0否


    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getUserhash() {
        return userhash;
    }

    public void setUserhash(String userhash) {
        this.userhash = userhash;
    }

    public String getPasshash() {
        return passhash;
    }

    public void setPasshash(String passhash) {
        this.passhash = passhash;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getLevelimg() {
        return levelimg;
    }

    public void setLevelimg(String levelimg) {
        this.levelimg = levelimg;
    }

    public String getNeedprefectpass() {
        return needprefectpass;
    }

    public void setNeedprefectpass(String needprefectpass) {
        this.needprefectpass = needprefectpass;
    }

    public String getLogtime() {
        return logtime;
    }

    public void setLogtime(String logtime) {
        this.logtime = logtime;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIscurrentuser() {
        return iscurrentuser;
    }

    public void setIscurrentuser(String iscurrentuser) {
        this.iscurrentuser = iscurrentuser;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public String getGradename() {
        return gradename;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public String getTodaycnt() {
        return todaycnt;
    }

    public void setTodaycnt(String todaycnt) {
        this.todaycnt = todaycnt;
    }

    public String getMonthcnt() {
        return monthcnt;
    }

    public void setMonthcnt(String monthcnt) {
        this.monthcnt = monthcnt;
    }

    public String getTotalcnt() {
        return totalcnt;
    }

    public void setTotalcnt(String totalcnt) {
        this.totalcnt = totalcnt;
    }

    public String getProvetype() {
        return provetype;
    }

    public void setProvetype(String provetype) {
        this.provetype = provetype;
    }

    public String getGiftcodebindstatus() {
        return giftcodebindstatus;
    }

    public void setGiftcodebindstatus(String giftcodebindstatus) {
        this.giftcodebindstatus = giftcodebindstatus;
    }

    public String getNeedbindphone() {
        return needbindphone;
    }

    public void setNeedbindphone(String needbindphone) {
        this.needbindphone = needbindphone;
    }

    /**
     * Looks up a stored user by phone number, returning a new UserInfo filled from the first
     * matching row, or null when there is no match, the context is null or the query fails.
     */
    public static UserInfo getUserInfoByPhone(Context context, String phone) {
        if (context == null)
            return null;
        UserInfo info = null;
        DBManager dbManager = null;
        Cursor cursor = null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();

            String sql = "select * from mz_user_info where phone=?";
            // The phone is bound as a query argument rather than concatenated into the SQL text.
            cursor = db.rawQuery(sql, new String[]{phone});
            // Only the first row is read; if several rows share the phone number, the rest are
            // ignored.
            if (cursor.moveToFirst()) {
                Integer userid = cursor.getInt(cursor.getColumnIndex("userid"));
                String passhash = cursor.getString(cursor.getColumnIndex("passhash"));
                String userhash = cursor.getString(cursor.getColumnIndex("userhash"));
                String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                String headimg = cursor.getString(cursor.getColumnIndex("headimg"));
                String levelimg = cursor.getString(cursor.getColumnIndex("levelimg"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
                String sex = cursor.getString(cursor.getColumnIndex("sex"));
                String intro = cursor.getString(cursor.getColumnIndex("intro"));
                String regtime = cursor.getString(cursor.getColumnIndex("regtime"));
                String phone1 = cursor.getString(cursor.getColumnIndex("phone"));
                String iscurrentuser = cursor.getString(cursor.getColumnIndex("iscurrentuser"));

                String isvip = cursor.getString(cursor.getColumnIndex("isvip"));
                // The table column is called levelname, but its value goes into the gradename
                // field.
                String levelname = cursor.getString(cursor.getColumnIndex("levelname"));
                String provetype = cursor.getString(cursor.getColumnIndex("provetype"));

                info = new UserInfo();
                info.setUserid(userid);
                info.setPasshash(passhash);
                info.setUserhash(userhash);
                info.setNickname(nickname);
                info.setHeadimg(headimg);
                info.setLevelimg(levelimg);
                info.setLogtime(logtime);
                info.setSex(sex);
                info.setIntro(intro);
                info.setRegtime(regtime);
                info.setPhone(phone1);
                info.setIscurrentuser(iscurrentuser);

                info.setIsvip(isvip);
                info.setGradename(levelname);

                info.setProvetype(provetype);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so a failed query looks the same to the caller as
            // "no such user".
            e.printStackTrace();
        } finally {
            // Runs whether or not the query succeeded, so the cursor is released and DBManager is
            // told the database is no longer needed on every path.
            if (cursor != null)
                cursor.close();
            if (dbManager != null)
                dbManager.closeDatabase();
        }
        return info;
    }

    /**
     * Returns the user whose row carries iscurrentuser=1, i.e. the one most recently stored by
     * setUserInfo, or null when no row is flagged, the context is null or the query fails.
     */
    public static UserInfo getUserInfo(Context context) {
        if (context == null)
            return null;
        UserInfo info = null;
        DBManager dbManager = null;
        Cursor cursor = null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();

            // setUserInfo clears the flag on all rows before flagging one, so normally at most one
            // row matches; if more did, only the first would be returned.
            String sql = "select * from mz_user_info where iscurrentuser=1";
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                Integer userid = cursor.getInt(cursor.getColumnIndex("userid"));
                String passhash = cursor.getString(cursor.getColumnIndex("passhash"));
                String userhash = cursor.getString(cursor.getColumnIndex("userhash"));
                String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                String headimg = cursor.getString(cursor.getColumnIndex("headimg"));
                String levelimg = cursor.getString(cursor.getColumnIndex("levelimg"));
                String logtime = cursor.getString(cursor.getColumnIndex("logtime"));
                String sex = cursor.getString(cursor.getColumnIndex("sex"));
                String intro = cursor.getString(cursor.getColumnIndex("intro"));
                String regtime = cursor.getString(cursor.getColumnIndex("regtime"));
                String phone = cursor.getString(cursor.getColumnIndex("phone"));
                String iscurrentuser = cursor.getString(cursor.getColumnIndex("iscurrentuser"));

                String isvip = cursor.getString(cursor.getColumnIndex("isvip"));
                String levelname = cursor.getString(cursor.getColumnIndex("levelname"));
                String provetype = cursor.getString(cursor.getColumnIndex("provetype"));

                info = new UserInfo();
                info.setUserid(userid);
                info.setPasshash(passhash);
                info.setUserhash(userhash);
                info.setNickname(nickname);
                info.setHeadimg(headimg);
                info.setLevelimg(levelimg);
                info.setLogtime(logtime);
                info.setSex(sex);
                info.setIntro(intro);
                info.setRegtime(regtime);
                info.setPhone(phone);
                info.setIscurrentuser(iscurrentuser);

                info.setIsvip(isvip);
                info.setGradename(levelname);

                info.setProvetype(provetype);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (dbManager != null)
                dbManager.closeDatabase();
        }
        return info;
    }

    /**
     * Saves info as the current user: clears the current-user flag everywhere, then inserts a new
     * row or updates the existing row for info's userid, flagging it as current.
     */
    public static void setUserInfo(Context context, UserInfo info) {
        if (context == null)
            return;

        DBManager dbManager = null;
        try {
            dbManager = DBManager.getInstance(context);
            SQLiteDatabase db = dbManager.getWritableDatabase();

            // This must run before the insert or update below; otherwise the previously current
            // user would keep its flag and getUserInfo could return the wrong row.
            String updateSql = "update mz_user_info set iscurrentuser =0 where iscurrentuser =1";
            db.execSQL(updateSql);

            Integer userid = info.getUserid();
            String passhash = info.getPasshash();
            String userhash = info.getUserhash();
            String nickname = info.getNickname();
            String headimg = info.getHeadimg();
            String levelname = info.getGradename();
            String levelimg = info.getLevelimg();
            String sex = info.getSex();
            String intro = info.getIntro();
            String regtime = info.getRegtime();
            String phone = info.getPhone();

            String isvip = info.getIsvip();
            String provetype = info.getProvetype();

            // Empty values are replaced with the same defaults the fields start with, e.g. a
            // profile whose sex is "" is stored with "2".
            if(StringUtility.isNullOrEmpty(isvip)){
                isvip = "0";
            }
            if(StringUtility.isNullOrEmpty(sex)){
                sex = "2";
            }
            // Only the number of rows for this userid is used, to choose between insert and
            // update, so no columns are requested.
            Cursor cursor = db.query("mz_user_info", new String[]{},
                    "userid=?", new String[]{String.valueOf(info.getUserid())}, null, null, null);
            String sql = "";
            Object[] args;
            // New userid: the row is inserted with iscurrentuser fixed at 1 in the SQL and logtime
            // set to the current date, which is why the argument array has 14 values for 14
            // placeholders.
            if (cursor.getCount() == 0) {
                sql = "insert into mz_user_info(userid,passhash,userhash,nickname,headimg," +
                        "levelname,levelimg,logtime,sex,intro,regtime,phone,iscurrentuser,isvip,provetype) values("
                        + "?,?,?,?,?,?,?,?,?,?,?,?,1,?,?)";
                args = new Object[]{userid, passhash, userhash, nickname, headimg, levelname, levelimg,
                        DateUtility.getDateString(new Date()), sex, intro, regtime, phone, isvip, provetype};
            } else {
                // Existing userid: every mapped column except logtime is rewritten and the flag is
                // set back to 1; userid is passed twice, once as a value and once for the where
                // clause.
                sql = "update mz_user_info set userid = ?"
                        + ",passhash=?,userhash=?,nickname=?,headimg=?," +
                        "levelname=?,levelimg=?,sex=?,intro=?," +
                        "regtime=?,phone=?,iscurrentuser=1,isvip=?,provetype=? where userid =?";
                args = new Object[]{userid, passhash, userhash, nickname, headimg, levelname, levelimg,
                        sex, intro, regtime, phone, isvip, provetype, userid};
            }
            // Closed before the write because only its count was needed.
            cursor.close();
            db.execSQL(sql, args);
        } catch (Exception e) {
            // Failures are printed and not rethrown, so the caller cannot tell whether the user
            // was saved.
            e.printStackTrace();
        } finally {
            if (dbManager != null)
                dbManager.closeDatabase();
        }
    }

}
