/*
 * Collects the app's navigation and action commands in one helper built from a context and a
 * Handler. HandleOp turns a server-supplied RecomBean operation name into one of the helper's
 * actions. Most public methods fill an Intent with extras and open an activity through
 * TurnToActivityUtility, some for a result with request code 1000. Two flows call the server in an
 * AsyncTask. checkappupdate shows an update popup; openminiapp fetches mini-app details, downloads
 * its package on a background thread when needed, releases it through DCUniMPSDK and posts the app
 * id to the Handler. Methods that open activities cast the context to Activity without a check.
 */
package com.cydavan.mztool.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.MainActivity;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.AboutActivity;
import com.cydavan.mztool.activity.BackUpActivity;
import com.cydavan.mztool.activity.BackUpDetailsActivity;
import com.cydavan.mztool.activity.BackUpViewActivity;
import com.cydavan.mztool.activity.BindInviteCodeActivity;
import com.cydavan.mztool.activity.BindPhoneActivity;
import com.cydavan.mztool.activity.BookRecycleActivity;
import com.cydavan.mztool.activity.ChapterImportActivity;
import com.cydavan.mztool.activity.ChapterRecycleActivity;
import com.cydavan.mztool.activity.ChaptersActivity;
import com.cydavan.mztool.activity.ClashListActivity;
import com.cydavan.mztool.activity.DiscoverWebActivity;
import com.cydavan.mztool.activity.ExportPicActivity;
import com.cydavan.mztool.activity.FeedBackActivity;
import com.cydavan.mztool.activity.GoldLogActivity;
import com.cydavan.mztool.activity.GroupActivity;
import com.cydavan.mztool.activity.GzhActivity;
import com.cydavan.mztool.activity.HistoryActivity;
import com.cydavan.mztool.activity.KeFuActivity;
import com.cydavan.mztool.activity.LoginActivity;
import com.cydavan.mztool.activity.MaZiActivity;
import com.cydavan.mztool.activity.MessageActvity;
import com.cydavan.mztool.activity.NewWorksActivity;
import com.cydavan.mztool.activity.SettingsActivity;
import com.cydavan.mztool.activity.ShareIdeaActivity;
import com.cydavan.mztool.activity.UserUpdateActivity;
import com.cydavan.mztool.activity.WorkDetailsActivity;
import com.cydavan.mztool.bean.CheckVersionUpBean;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.MiniAppBean;
import com.cydavan.mztool.bean.RecomBean;
import com.cydavan.mztool.bean.WebUrlPara;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.WholeVersionInfo;
import com.cydavan.mztool.bean.fuli.TaskInfo;
import com.cydavan.mztool.bean.idea.IdeaInfo;
import com.cydavan.mztool.popup.AppUpdatePopUp;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DownloadUtil;
import com.cydavan.mztool.utility.FileUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.TurnToActivityUtility;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.DCUniMPSDK;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class CommandHelper {

    /**
     * Resolved once in the constructor; used for the logged-in user and for the server base URL of
     * both network calls.
     */
    private CustumApplication application=null;

    /**
     * Receives the message posted by ToMiNiApp once a mini-app package has been released; it is
     * used without a null check there.
     */
    private Handler handler;
    private Context ctx;

    /**
     * The application context is cast to CustumApplication, so the app's Application class must be
     * that type or construction throws ClassCastException.
     */
    public CommandHelper(Context ctx,Handler handler){
        this.ctx=ctx;
        this.handler=handler;
        this.application=(CustumApplication) ctx.getApplicationContext();
    }

    /**
     * recompara is used two ways: parsed into key/value pairs for the pasteboard operation, or
     * passed whole as a URL, text or id for the others. A null bean is ignored silently.
     */
    public void HandleOp(RecomBean bean){

        if (bean==null)
        {
            return;
        }
         HashMap<String, String> map=new HashMap<String, String>();
        // The map stays empty when recompara is null or blank, so the pasteboard branch then reads
        // the "" defaults given below.
        if (bean.getRecompara()!=null && !bean.getRecompara().equalsIgnoreCase("")){
            map= AppUtility.GetPara(bean.getRecompara(),"&");
        }

        // Operation names are matched ignoring case; recomop is dereferenced without a null check,
        // so callers must always set it.
        if (bean.getRecomop().equalsIgnoreCase("openweb")){
            OpenWeb(bean.getRecompara(),"");
        }else if (bean.getRecomop().equalsIgnoreCase("pasteboard")){
            String pastecontent=AppUtility.GetParaValue(map,"pastecontent","");
            String pastetip=AppUtility.GetParaValue(map,"pastetip","");
            Copystr(pastecontent,pastetip);
        }else if (bean.getRecomop().equalsIgnoreCase("tokefu")){
            ToKeFuActivity();
        }else if (bean.getRecomop().equalsIgnoreCase("message")){
            CustomToAst.ShowToast(ctx,bean.getRecompara());
        }else if (bean.getRecomop().equalsIgnoreCase("tosetting")){
           ToSettingsActivity();
        }else if (bean.getRecomop().equalsIgnoreCase("appabout")){
            ToAboutActivity();
        }else if (bean.getRecomop().equalsIgnoreCase("tobindphone")){
           ToBindPhoneActivity();
        }else if (bean.getRecomop().equalsIgnoreCase("openoutweb")){
            OpenPhonebrowser(bean.getRecompara());
        }else if (bean.getRecomop().equalsIgnoreCase("copytoweixin")){
            // The whole recompara string is copied to the clipboard before the chat app is
            // launched.
            OpenWeixin((bean.getRecompara()));
        }else if (bean.getRecomop().equalsIgnoreCase("appupdate")){
            checkappupdate();
        }else if (bean.getRecomop().equalsIgnoreCase("feedback")){
            ToFeedBackActivity();
        }else if (bean.getRecomop().equalsIgnoreCase("openminiapp")){
            //自定义操作需要调用服务端接口
            openminiapp(bean.getRecompara());
        }
        else{
            // Any operation name not matched above ends here with a toast asking the user to
            // upgrade.
            CustomToAst.ShowToast(ctx,"您的版本暂不支持当前操作，请升级至最新版本后再试。");
        }
    }

    /**
     * A null user or a user id of 0 both count as logged out. On false the login screen is opened
     * and the current activity is finished, so callers should stop their own work when this
     * returns false.
     */
    public Boolean CheckLogin(){
        if (application.GetUserInfo(ctx)==null || application.GetUserInfo(ctx).getUserid()==0)
        {
            ShowUserLoginActivity(false);
            return false;
        }else{
            return  true;
        }
    }

    /**
     * Uses the older android.text ClipboardManager. The toast is shown only when info passes
     * isNotNull, so passing "" copies silently.
     */
    public void Copystr(String content,String info){

        ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(ctx.CLIPBOARD_SERVICE);
        cmb.setText(content);
        if (StringUtility.isNotNull(info)){
            CustomToAst.showCentreToast(ctx,info,Toast.LENGTH_SHORT);
        }
    }

    //手机上打开网页
    public void OpenPhonebrowser(String url){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        ctx.startActivity(intent);
    }

    /**
     * url and title travel in one WebUrlPara under the "para" extra; HandleOp always passes an
     * empty title.
     */
    public void OpenWeb(String url,String title){
        Intent intent=new Intent();

        WebUrlPara para=new WebUrlPara();
        para.setUrl(url);
        para.setTitle(title);
        intent.putExtra("para",para);
        TurnToActivityUtility.turnToActivty((Activity) ctx,intent, DiscoverWebActivity.class);
    }
    public void ShowMainActivity(){

        // The caller is finished right after main is started, so Back does not return to it.
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), MainActivity.class);
        ((Activity)ctx).finish();
    }
    public void ShowUserLoginActivity(boolean isFromSplash){
        Intent intent = new Intent();
        // Lets LoginActivity know whether it was reached from the splash screen; like
        // ShowMainActivity, the caller is finished.
        intent.putExtra("isfromsplash",isFromSplash);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, LoginActivity.class);
        ((Activity) ctx).finish();
    }

    public void ToNewBookActivity(){
        TurnToActivityUtility.turnToActivty((Activity) ctx,new Intent(), NewWorksActivity.class);
    }

    public void ToMaZiActivity(String bookUuid,String chapterUuid){
        Intent intent=new Intent();
        intent.putExtra("bookuuid",bookUuid);
        // The chapteruuid extra is added only when non-empty, so MaZiActivity sees no such extra
        // at all when none is given.
        if (StringUtility.isNotNull(chapterUuid)){
            intent.putExtra("chapteruuid",chapterUuid);
        }
        // Request code 1000 is shared by every for-result launch in this helper, so a caller
        // cannot tell these screens apart by code alone.
        TurnToActivityUtility.turnToActivtyForResultIntent((Activity)ctx, MaZiActivity.class,intent,1000);
    }

    public void ToChapterListActivity(String bookUuid,String volumeUuid,String chapterId,boolean frommzpage){
        Intent intent=new Intent();
        intent.putExtra("bookuuid",bookUuid);
        intent.putExtra("volumeuuid",volumeUuid);
        intent.putExtra("chapterid",chapterId);
        intent.putExtra("frommzpage",frommzpage);
        // All four values are put unconditionally, so null ids arrive as null extras rather than
        // missing ones.
        TurnToActivityUtility.turnToActivtyForResultIntent((Activity)ctx, ChaptersActivity.class,intent,1000);
    }

    public void ToBookPageActivity(String bookUuid,boolean isdefault){
        Intent intent=new Intent();
        intent.putExtra("bookuuid",bookUuid);
        intent.putExtra("isdefault",isdefault);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, WorkDetailsActivity.class);
    }
    public void ToHistoryActivity(String listType,BookInfo bookInfo,BookChapterInfo chapterInfo){
        Intent intent=new Intent();
        intent.putExtra("listtype",listType);
        // Both book and chapter are optional; each extra is attached only when the object is
        // non-null.
        if (bookInfo!=null){
            intent.putExtra("bookinfo",bookInfo);
        }

        if (chapterInfo!=null){
            intent.putExtra("chapterinfo",chapterInfo);
        }

        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, HistoryActivity.class);
    }

    public void ToGoldLogActivity(){
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), GoldLogActivity.class);
    }

    public void ToGzhActivity(TaskInfo taskInfo){
        Intent intent=new Intent();
        // The same "info" key is used for different object types across these screens; each target
        // activity reads its own type.
        intent.putExtra("info",taskInfo);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, GzhActivity.class);
    }

    public void ToShareIdeaActivity(IdeaInfo ideaInfo){
        Intent intent=new Intent();
        intent.putExtra("info",ideaInfo);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, ShareIdeaActivity.class);
    }

    public void ToExportPicActivity(BookChapterInfo chapterInfo){
        Intent intent=new Intent();
        intent.putExtra("info",chapterInfo);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, ExportPicActivity.class);
    }

    public void ToBookRecycleActivity(){
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), BookRecycleActivity.class);
    }

    public void ToChapterRecycleActivity(BookInfo bookInfo){
        Intent intent=new Intent();
        // Without a book the screen is started with no "info" extra.
        if (bookInfo!=null){
            intent.putExtra("info",bookInfo);
        }
        TurnToActivityUtility.turnToActivtyForResultIntent((Activity) ctx, ChapterRecycleActivity.class,intent,1000);
    }

    public void ToKeFuActivity(){
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), KeFuActivity.class);
    }

    public void ToMessageActvity(){
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), MessageActvity.class);
    }

    public void ToChapterImportActivity(String bookuuid){
        Intent intent=new Intent();
        intent.putExtra("bookuuid",bookuuid);
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, ChapterImportActivity.class);
    }

    public void ToUserUpdateActivity(){
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), UserUpdateActivity.class);
    }
    public void ToBindPhoneActivity(){
        TurnToActivityUtility.turnToActivtyForResultIntent((Activity)ctx, BindPhoneActivity.class,new Intent(),1000);
    }
    public void ToOfficialGroupActivity(){
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), GroupActivity.class);
    }

    public void ToBindInviteCodeActivity(){
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), BindInviteCodeActivity.class);
    }

    public void ToBackUpActivity(){
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), BackUpActivity.class);
    }

    public void ToBackUpDetailsActivity(BookInfo bookInfo){
        Intent intent=new Intent();
        if (bookInfo!=null){
            intent.putExtra("info",bookInfo);
        }
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, BackUpDetailsActivity.class);
    }

    public void ToBackUpViewActivity(BookChapterInfo chapterInfo){
        Intent intent=new Intent();
        if (chapterInfo!=null){
            intent.putExtra("info",chapterInfo);
        }
        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, BackUpViewActivity.class);
    }

    public void ToFeedBackActivity(){

        Intent intent=new Intent();

        // The page address is completed with an id read from the string resource appid_txc; unlike
        // OpenWeb, no title is set.
        String url="https://support.qq.com/product/"+ctx.getString(R.string.appid_txc);

        WebUrlPara para=new WebUrlPara();
        para.setUrl(url);

        intent.putExtra("para",para);


        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, FeedBackActivity.class);
    }

    public void ToSettingsActivity(){
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), SettingsActivity.class);
    }

    public void ToAboutActivity(){
        TurnToActivityUtility.turnToActivty((Activity) ctx, new Intent(), AboutActivity.class);
    }

    public void ToClashListActivity(List<WholeVersionInfo> versionList){

        Intent intent=new Intent();

        // The list is attached only when non-empty, and the cast requires the List implementation
        // itself to be Serializable or it throws here.
        if (versionList!=null && versionList.size()>0){
            intent.putExtra("list", (Serializable) versionList);
        }

        TurnToActivityUtility.turnToActivty((Activity) ctx, intent, ClashListActivity.class);
    }

    //打开微信
    public void OpenWeixin(String webstr){
        // Copy first so the text is on the clipboard whether or not the app can be launched; the
        // "复制成功" toast always appears.
        Copystr(webstr,"复制成功");
        if (AppUtility.isAppInstalled(ctx,"com.tencent.mm")){
            Intent it= ctx.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            ctx.startActivity(it);
        }else{
            CustomToAst.ShowToast(ctx,"手机尚未安装微信");
        }
    }

    /**
     * The request body is JSON with the mini-app id; SignUtility builds the signed query appended
     * to base URL + "miniapp/". The post runs in doInBackground and the reply is handled on the
     * main thread in onPostExecute.
     */
    private void openminiapp(String miniAppId){
        JsonBean bean=new JsonBean();
        bean.addjsonitem("miniappid",miniAppId);
        String json=bean.getjsonstring();
        String httppara = SignUtility.GetRequestParams(ctx,"getminiappinfo",json);
        String requesturl=application.GetBaseUrl(ctx)+"miniapp/"+httppara;
        new AsyncTask<Object, Object, String>(){
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    if (StringUtility.isNotNull(result)){
                        JSONObject jsmap = JSONObject.parseObject(result);
                        // Only code "0" continues; any other code, an empty result, or a parse
                        // error ends silently, the last through the catch below.
                        String scode =jsmap.getString("code").toString();
                        jsmap.getString("message").toString();
                        if (scode.equalsIgnoreCase("0")){

                           // The data field is itself a JSON string whose miniapp field holds the
                           // MiniAppBean.
                           JSONObject jdata =JSONObject.parseObject(jsmap.getString("data")) ;
                           MiniAppBean bean=JSONObject.parseObject(jdata.getString("miniapp"), MiniAppBean.class);

                           if (bean==null){
                               return;
                           }
                           String dcloudappid=bean.getDcloudappid();
                           String downurl= bean.getAppfile();
                           // For app id A the package lives in app folder + "files/apps/A/www/",
                           // with the file name taken from the download URL.
                           String filefold= FileUtility.GetAppFold(ctx)+"files/apps/"+dcloudappid+"/www/";
                           String filename= FileUtility.getURLFileName2(downurl);

                           File appsfold=new File(FileUtility.GetAppFold(ctx)+"files/apps/");
                           // Both checks compare canonical paths, so an id or file name containing
                           // ".." that would leave files/apps/ or the app's www folder stops the
                           // flow before anything is created.
                           if (!isInsideFolder(appsfold,new File(filefold))
                                   || !isInsideFolder(new File(filefold),new File(filefold+filename))){
                               return;
                           }

                            if (!(new File(filefold).exists())){
                                (new File(filefold)).mkdirs();
                            }

                          // Choice of action: not installed, or no version info, downloads; an
                          // installed version name equal to the server's version releases the file
                          // already on disk; any other version downloads again.
                          boolean isexist= DCUniMPSDK.getInstance().isExistsApp(dcloudappid);

                          if (!isexist){
                              downFile(bean.getDcloudappid(),bean.getAppfile(),filefold,filename);
                          }else{
                              //获取版本
                             org.json.JSONObject appinfo= DCUniMPSDK.getInstance().getAppVersionInfo(dcloudappid);
                              if (appinfo==null){
                                  downFile(bean.getDcloudappid(),bean.getAppfile(),filefold,filename);
                              }else{
                                  String vname=appinfo.getString("name");
                                  if (vname.equalsIgnoreCase(bean.getVersion())){
                                      // Relies on the earlier download still being at filefold +
                                      // filename.
                                      ToMiNiApp(dcloudappid,filefold+filename);
                                  }else{
                                      downFile(bean.getDcloudappid(),bean.getAppfile(),filefold,filename);
                                  }
                              }
                        }
                    }
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            protected String doInBackground(Object... objects) {
                // Runs off the main thread; the reply string is passed to onPostExecute above.
                return NetUtility.request_post(requesturl,json);
            }
        }.execute();
    }

    /**
     * The separator is appended before comparing, so a sibling folder sharing a prefix does not
     * count. Example: base ".../apps" and target ".../apps2/x": ".../apps2/x" does not start with
     * ".../apps/", so false. A target equal to base is also false.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    // 下载文件
    private void downFile(String dcloudappid,String file,String filefold,String filename){

        new Thread(){
            @Override
            public void run(){
                DownloadUtil.get().download(file, filefold,  filename, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(final File file) {//下载成功

                        //小程序资源释放
                        ToMiNiApp(dcloudappid,file.getPath());
                    }

                    @Override
                    public void onDownloading(int progress) { //下载进度

                    }

                    @Override
                    public void onDownloadFailed(Exception e) {//下载异常

                    }
                });

            }
        }.start();
    }

    /**
     * Callback code 1 means the release succeeded; any other code shows a "release failed" toast.
     */
    private void ToMiNiApp(String dcloudappid,String filepath){

        //小程序资源释放
        DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(dcloudappid,filepath, new ICallBack() {
            @Override
            public Object onCallBack(int code, Object o) {
                if (code==1){
                    try{
                    // The handler's owner distinguishes this message by what 10000042 and gets the
                    // app id from obj.
                    Message mess=new Message();
                    mess.obj=dcloudappid;
                    mess.what=10000042;
                    handler.sendMessage(mess);
                }catch (Exception e){
                    e.printStackTrace();
                }
                }else{
                    Toast.makeText(ctx, "资源释放失败", Toast.LENGTH_SHORT).show();
                }
                return null;
            }
        });
    }

    /**
     * Returns false with a toast when neither of the two checked packages is installed. Otherwise
     * key is appended to an already URL-encoded query inside a custom-scheme URI; true means only
     * that startActivity did not throw, false that it did.
     */
    public boolean joinQQGroup(String key){
        if (!AppUtility.isAppInstalled(ctx,"com.tencent.mobileqq") && !AppUtility.isAppInstalled(ctx,"com.tencent.tim") ){
            CustomToAst.ShowToast(ctx,"您还未安装QQ，请安装QQ后在调用此功能");
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    private void checkappupdate(){
        JsonBean bean=new JsonBean();
        // The client type sent to the server is the fixed value "3"; the request goes to base URL
        // + "user/".
        bean.addjsonitem("clienttype","3");
        String json=bean.getjsonstring();
        String httppara = SignUtility.GetRequestParams(ctx,"checkversionup",json);

        String requesturl=application.GetBaseUrl(ctx)+"user/"+httppara;

        new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    try {
                        // org.json getString throws when code, data or message is absent; that
                        // error is caught below and nothing is shown.
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        String code = jsonObject.getString("code");
                        String data = jsonObject.getString("data");
                        String msg = jsonObject.getString("message");
                        if (code.equalsIgnoreCase("0")) {
                            CheckVersionUpBean bean = JSONObject.parseObject(data, CheckVersionUpBean.class);
                            // needup "1" opens the update popup in the screen's centre; any other
                            // value reports that the app is current.
                            if (bean.getNeedup().equalsIgnoreCase("1")){

                                new AppUpdatePopUp(ctx,null,bean).ShowPopupFromCenter(ctx);

                            }else{
                                CustomToAst.ShowToast(ctx, "您的应用已是最新版本，无需更新");
                            }
                        } else {
                            // A non-zero code shows the server's message text as a toast.
                            CustomToAst.ShowToast(ctx, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected String doInBackground(Object... objects) {
                return NetUtility.request_post(requesturl,json);
            }
        }.execute();
    }
}
