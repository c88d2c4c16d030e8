/*
 * Fetches today's and yesterday's word counts plus a tip from the server and shows them as a
 * custom RemoteViews notification. The constructor builds the channel and the broadcast
 * PendingIntent, then clears existing notifications. getwidgetdata checks the push setting, the
 * logged-in user and the network, stores the book, and posts the request on an AsyncTask. A result
 * with code "0" goes to showNotification, which picks a default layout or a book layout by the
 * stored book. Every notification is posted with the same notificationId, so each update replaces
 * the last.
 */
package com.cydavan.mztool.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.CustumApplication;
import com.cydavan.mztool.bean.ChannelBuilder;
import com.cydavan.mztool.bean.WidgetDataBean;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.receiver.NotificationReceiver;

//更新挂件内容
public class WidgetHelp {

    /**
     * Filled by casting the application context, so construction throws ClassCastException if the
     * app's Application is not a CustumApplication.
     */
    private CustumApplication application = null;

    /**
     * Broadcast to NotificationReceiver, built once in initNotification and attached to every
     * notification posted by showNotification.
     */
    private PendingIntent pendingIntent = null;

    //分组ID
    private String channelGroupId = "";
    //分组名称
    private String channelGroupName = "";
    //渠道ID
    private final String channelId = "频道";
    //渠道名称
    private final String channelName = "local_notifications";
    //通知ID
    private int notificationId = 0;

    /**
     * All three stay false and are passed to every notifyRemoteViews call, matching the channel,
     * which also disables sound, vibration and light.
     */
    private boolean sound = false;
    private boolean vibrate = false;
    private boolean light = false;

    /**
     * Created in initNotification during construction, so cancelNotification and showNotification
     * can use it without a null check.
     */
    public NotificationUtility utility = null;

    private Context context;

    /**
     * Because initNotification ends with cancelAll, creating a new instance removes any
     * notification the utility has already posted.
     */
    public WidgetHelp(Context context) {
        this.context = context;
        application = (CustumApplication) this.context.getApplicationContext();
        initNotification();
    }

    /**
     * Read later by showNotification when the server reply arrives, so a newer getwidgetdata call
     * made before an older reply returns decides which layout that reply uses.
     */
    private BookInfo bookinfo = null;

    //更新挂件内容
    public void getwidgetdata(BookInfo bookinfo) {
        // A push setting of 1 stops the update before anything is stored, so the application's top
        // book is left unchanged.
        if (LocalData.getInstance(context).getMzDataPush()==1){
            return;
        }
        // No update without a logged-in user; a user id of 0 counts as not logged in.
        if(application.GetUserInfo(context) == null || application.GetUserInfo(context).getUserid() == 0){
            return;
        }
        // Stored before the network check, so the application's top book is updated even when
        // offline and no request is sent.
        this.bookinfo = bookinfo;
        application.setTopbookinfo(bookinfo);

        if (!NetUtility.isNetworkAvailable(context)){
            return;
        }

        // All request data, including the "getwidgetdata" action, goes into the signed query
        // string; the POST body below is empty.
        String ReqPame = SignUtility.GetRequestParams(context, "getwidgetdata", "");
        final String requesturl = application.GetBaseUrl(context) + "user/" + ReqPame;

        // The request runs on a background thread, while onPostExecute runs on the UI thread,
        // where showNotification inflates a View and starts Glide.
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... voids) {
                return NetUtility.request_post(requesturl, "");
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // A null or empty reply is ignored and the current notification stays as it
                    // is.
                    if (StringUtility.isNotNull(result)) {
                        JSONObject resultObject = JSONObject.parseObject(result);
                        // If "code" is missing, getString returns null and toString throws; the
                        // catch below swallows it.
                        String code = resultObject.getString("code").toString();
                        resultObject.getString("message").toString();
                        if (code.equalsIgnoreCase("0")) {
                            WidgetDataBean data = JSONObject.parseObject(resultObject.getString("data"), WidgetDataBean.class);
                            showNotification(data);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }.execute();
    }

    //初始化通知
    private void initNotification(){
        Intent intent = new Intent(context.getApplicationContext(), NotificationReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0);

        ChannelBuilder channelBuilder = new ChannelBuilder(channelGroupId,channelId,channelName, NotificationManager.IMPORTANCE_DEFAULT)
                .setChannelName(channelName)          //通知名字展示的是用户可感知
                .setByPassDnd(true)                   //是否绕过免打扰
                .setLightColor(Color.GREEN)           //设置指示灯颜色
                .setShowBadge(false)                  //桌面Icon右上角是否展示小红点
                .setEnableLight(false)                //是否开启指示灯
                .setEnableSound(false)                //是否有声音
                .setEnableVibrate(false)              //是否有震动
                .setVisibility(Notification.VISIBILITY_PUBLIC);                 //锁屏显示通知的显示状态

        utility = new NotificationUtility(context.getApplicationContext(),channelBuilder);
        utility.init(channelId,channelName,channelGroupId,channelGroupName);
        // Clears notifications left by an earlier instance before this one posts any.
        utility.cancelAll();
    }

    /**
     * Kept as a field because the Glide callback reads it when the cover arrives, so the bitmap
     * goes onto whichever views the latest showNotification call created.
     */
    private RemoteViews remoteViews = null;

    //显示通知
    private void showNotification(WidgetDataBean widgetDataBean) {
        if (widgetDataBean == null){
            return;
        }
        // Missing counts become "0" so the text reads "0" and the parseInt calls below get a
        // number.
        String todayword = StringUtility.isNotNull(widgetDataBean.getTodayword()) ? widgetDataBean.getTodayword() : "0";
        String yesterdayword = StringUtility.isNotNull(widgetDataBean.getYesterdayword()) ? widgetDataBean.getYesterdayword() : "0";
        String tip = widgetDataBean.getTip();

        // Inflated off-screen only to measure how many lines the tip wraps to; it is never shown.
        View view = View.inflate(context, R.layout.remoteviews_style1, null);
        TextView tv_tip = (TextView) view.findViewById(R.id.tv_intro);
        tv_tip.setText(tip);

        //tip宽度取决于今日码字数是否大于0，用于计算tip行数
        int tipwidth = 0;
        // Widths are scaled from a 720-pixel design: on a 1080-pixel screen 288*1080/720 = 432
        // when today's count is above 0, else 336*1080/720 = 504. Multiplying before dividing
        // keeps integer precision.
        if (StringUtility.isNotNull(todayword) && Integer.parseInt(todayword) > 0){
            tipwidth = 288 * DisplayUtility.getScreenRealWidth(context) / 720;
        }else{
            tipwidth = 336 * DisplayUtility.getScreenRealWidth(context) / 720;
        }
        LinearLayout.LayoutParams tipParams = (LinearLayout.LayoutParams) tv_tip.getLayoutParams();
        tipParams.width = tipwidth;
        tv_tip.setLayoutParams(tipParams);

        // The measured line count only selects the background image in the default layout.
        int tipRowNum = TextViewLinesUtil.getTextViewLines(tv_tip, tipwidth);

        if (bookinfo == null){//显示默认背景
            remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.remoteviews_style1);

            if (StringUtility.isNotNull(todayword) && Integer.parseInt(todayword) > 0){
                // The button reads "continue" when something was written today and "start"
                // otherwise.
                remoteViews.setTextViewText(R.id.tv_submit, "继续码字");
            }else{
                remoteViews.setTextViewText(R.id.tv_submit, "开始码字");
            }

            remoteViews.setTextViewText(R.id.tv_title, "今日码字 " + todayword + "    昨日码字 " + yesterdayword);
            remoteViews.setTextViewText(R.id.tv_intro, tip);

            // A one-line tip gets bg_ksmz; two or more lines get bg_jxmz.
            if (tipRowNum == 1){//单行
                remoteViews.setImageViewResource(R.id.iv_bg_ks, R.mipmap.bg_ksmz);
            }else{//多行
                remoteViews.setImageViewResource(R.id.iv_bg_ks, R.mipmap.bg_jxmz);
            }

            utility.notifyRemoteViews(remoteViews, notificationId, pendingIntent, -1,
                    application.GetAppIcon(context.getApplicationContext()), null, null, 0, sound, vibrate, light);
        }else{//显示书籍信息
            // With a book, the tip is not shown; the layout holds the book name, both counts and
            // the cover.
            remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.remoteviews_style3);

            String bookimg = bookinfo.getBookimg();
            String bookname = bookinfo.getBookname();

            remoteViews.setTextViewText(R.id.tv_bookname, bookname);
            remoteViews.setTextViewText(R.id.tv_todayword, "今日码字：" + todayword);
            remoteViews.setTextViewText(R.id.tv_yesterdayword, "昨日码字：" + yesterdayword);

            // Three cover sources: an empty path uses the bundled default, an http(s) URL loads
            // through Glide, and anything else is read as a local file path.
            if (StringUtility.isNullOrEmpty(bookimg)){//封面为空，显示默认图片
                remoteViews.setImageViewResource(R.id.iv_bookcover, R.mipmap.book_default);
                utility.notifyRemoteViews(remoteViews, notificationId, pendingIntent, -1,
                        application.GetAppIcon(context.getApplicationContext()), null, null, 0, sound, vibrate, light);
            }else if (bookimg.startsWith("http") || bookimg.startsWith("https")){//网络图片，需异步
                //封面图网络路径
                Glide.with(context.getApplicationContext()).asBitmap().load(bookimg).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The notification for a remote cover is posted only here, once the bitmap
                        // is ready; if loading fails nothing is posted.
                        remoteViews.setImageViewBitmap(R.id.iv_bookcover, resource);
                        utility.notifyRemoteViews(remoteViews, notificationId, pendingIntent, -1,
                                application.GetAppIcon(context.getApplicationContext()), null, null, 0, sound, vibrate, light);
                    }
                });
            }else{//本地路径
                // Decoded synchronously on the UI thread before posting.
                Bitmap bookbitmap = BitmapUtility.getBitmapByPath(bookimg);
                remoteViews.setImageViewBitmap(R.id.iv_bookcover, bookbitmap);
                utility.notifyRemoteViews(remoteViews, notificationId, pendingIntent, -1,
                        application.GetAppIcon(context.getApplicationContext()), null, null, 0, sound, vibrate, light);
            }
        }
    }

    //取消通知
    public void cancelNotification(){
        utility.cancelAll();
    }

    public static class TextViewLinesUtil {

        /**
         * Counts the lines the TextView's text would take at desireWidth by building a
         * StaticLayout with the view's paint and spacing, after removing compound padding. The
         * result is capped at maxLines: 3 laid-out lines with maxLines 2 returns 2.
         */
        public static int getTextViewLines(TextView textView, int desireWidth) {
            int width = desireWidth - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
            // StaticLayout.Builder exists from API 23; older versions use the constructor below.
            StaticLayout layout = Build.VERSION.SDK_INT >= 23 ? getStaticLayout23(textView, width) : getStaticLayout(textView, width);
            int lines = layout.getLineCount();
            int maxLines = textView.getMaxLines();
            return maxLines > lines ? lines : maxLines;
        }

        /**
         * Copies the TextView's alignment, direction, spacing, break strategy and hyphenation so
         * the count matches how the view would wrap; a maxLines of -1 becomes Integer.MAX_VALUE.
         */
        private static StaticLayout getStaticLayout23(TextView textView, int width) {
            StaticLayout.Builder layoutBuilder = StaticLayout.Builder.obtain(textView.getText(),
                    0,
                    textView.getText().length(),
                    textView.getPaint(),
                    width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                    .setLineSpacing(textView.getLineSpacingExtra(),
                            textView.getLineSpacingMultiplier())
                    .setIncludePad(textView.getIncludeFontPadding())
                    .setBreakStrategy(textView.getBreakStrategy())
                    .setHyphenationFrequency(textView.getHyphenationFrequency())
                    .setMaxLines(textView.getMaxLines() == -1 ? Integer.MAX_VALUE : textView.getMaxLines());
            // setJustificationMode exists only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutBuilder.setJustificationMode(textView.getJustificationMode());
            }
            // Ellipsizing is applied only when the text is not editable, that is, when it has no
            // key listener.
            if (textView.getEllipsize() != null && textView.getKeyListener() == null) {
                layoutBuilder.setEllipsize(textView.getEllipsize())
                        .setEllipsizedWidth(width);
            }
            return layoutBuilder.build();
        }

        /**
         * The pre-23 constructor has no break strategy, hyphenation or max lines settings, so
         * those settings cannot affect the count here.
         */
        private static StaticLayout getStaticLayout(TextView textView, int width) {
            return new StaticLayout(
                    textView.getText(),
                    0,
                    textView.getText().length(),
                    textView.getPaint(),
                    width,
                    Layout.Alignment.ALIGN_NORMAL,
                    textView.getLineSpacingMultiplier(),
                    textView.getLineSpacingExtra(),
                    textView.getIncludeFontPadding(),
                    textView.getEllipsize(),
                    width);
        }
    }
}
