package com.cydavan.mztool.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;

import com.cydavan.mztool.bean.RecomBean;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.utility.WidgetHelp;

/**
 * Base application. The concrete app supplies keys, URLs and resource ids; this class keeps the
 * current user (stored in mz_user_info), the screen that is on top, and the flags screens use to
 * tell each other to reload.
 */
public abstract class CustumApplication extends Application {

    /**
     * The activity last resumed, used to start screens from a notification.
     */
    public static Context TopContext = null;

    public WidgetHelp help = null;

    private boolean mztneedrefresh = false;
    private boolean tongjirefresh = false;
    private boolean ideaneedrefresh = false;
    private boolean usercenterneedrefresh = false;
    private boolean fulineedrefresh = false;

    //闪屏页跳转数据
    private String op = "";
    private String oppara = "";
    private RecomBean recom = null;

    private Rect screen = new Rect();

    private BookInfo topbookinfo = null;

    @Override
    public void onCreate() {
        super.onCreate();
        help = new WidgetHelp(this);
    }

    public abstract String GetWWYAppKey(Context context);

    public abstract String GetWWYAppSecret(Context context);

    public abstract String GetBaseUrl(Context context);

    public abstract String GetApiVersionId(Context context);

    public abstract String GetAppAgreement(Context context);

    public abstract String GetAppPrivate(Context context);

    public abstract String GetAppHelp(Context context);

    public abstract String GetThirdSdkList(Context context);

    public abstract String GetMediaCode(Context context);

    public abstract Class<?> GetThirdLoginProvider(Context context);

    public abstract String GetUmengKey(Context context);

    public abstract String GetChannelUmeng(Context context);

    public abstract int GetAppIcon(Context context);

    public abstract int GetBookDefault(Context context);

    public abstract int GetDefaultCover(Context context);

    public abstract boolean isopenagreement(Context context);

    /**
     * The stored current user, or an empty UserInfo (userid 0) when nobody is logged in.
     */
    public UserInfo GetUserInfo(Context context) {
        UserInfo info = UserInfo.getUserInfo(context);
        if (info == null) {
            info = new UserInfo();
        }
        return info;
    }

    /**
     * Stores info as the current user.
     */
    public void SetUserInfo(Context context, UserInfo info) {
        UserInfo.setUserInfo(context, info);
    }

    public void OnActivityResume(Activity activity) {
        TopContext = activity;
    }

    public void OnActivityPause(Activity activity) {
        // The paused activity stays the top one until another resumes, so a notification can
        // still start screens while the app is in the background.
        TopContext = activity;
    }

    public boolean getMztneedrefresh() {
        return mztneedrefresh;
    }

    public void setMztneedrefresh(boolean mztneedrefresh) {
        this.mztneedrefresh = mztneedrefresh;
    }

    public boolean getTongjirefresh() {
        return tongjirefresh;
    }

    public void setTongjirefresh(boolean tongjirefresh) {
        this.tongjirefresh = tongjirefresh;
    }

    public boolean getIdeaneedrefresh() {
        return ideaneedrefresh;
    }

    public void setIdeaneedrefresh(boolean ideaneedrefresh) {
        this.ideaneedrefresh = ideaneedrefresh;
    }

    public boolean getUsercenterneedrefresh() {
        return usercenterneedrefresh;
    }

    public void setUsercenterneedrefresh(boolean usercenterneedrefresh) {
        this.usercenterneedrefresh = usercenterneedrefresh;
    }

    public boolean getFulineedrefresh() {
        return fulineedrefresh;
    }

    public void setFulineedrefresh(boolean fulineedrefresh) {
        this.fulineedrefresh = fulineedrefresh;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getOppara() {
        return oppara;
    }

    public void setOppara(String oppara) {
        this.oppara = oppara;
    }

    public RecomBean getRecom() {
        return recom;
    }

    public void setRecom(RecomBean recom) {
        this.recom = recom;
    }

    public Rect getScreen() {
        return screen;
    }

    public void setScreen(Rect screen) {
        this.screen = screen;
    }

    public BookInfo getTopbookinfo() {
        return topbookinfo;
    }

    public void setTopbookinfo(BookInfo topbookinfo) {
        this.topbookinfo = topbookinfo;
    }
}
