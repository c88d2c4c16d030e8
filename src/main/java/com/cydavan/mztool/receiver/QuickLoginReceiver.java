/*
 * Passes the results of a third-party login into the app. LoginApp broadcasts the login details
 * within the package. UserBindQuickLogin sends a bind request to the server on a background
 * AsyncTask. On code "0" it shows the server message and broadcasts bindthirdlogin.receive; on any
 * other code it only shows the message.
 */
package com.cydavan.mztool.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.App;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;

public class QuickLoginReceiver {

    /**
     * setPackage limits the broadcast to receivers in this app; all five values travel as string
     * extras.
     */
    public void LoginApp(Context context, String opensite, String unionid, String nickname, String headimg, String sex){

        Intent intent1 = new Intent("android.intent.action.thirduserloginsuccess");
        intent1.setPackage(context.getPackageName());
        intent1.putExtra("opensite", opensite);
        intent1.putExtra("unionid", unionid);
        intent1.putExtra("nickname", nickname);
        intent1.putExtra("headimg", headimg);
        intent1.putExtra("sex", sex);

        context.sendBroadcast(intent1);

    }

    /**
     * Only opensite and unionid are forwarded, with unionid sent as openid; nickname, headimg and
     * sex are not used.
     */
    public void UserBindQuickLogin(Context context, String opensite, String unionid, String nickname, String headimg, String sex){
        bindthirdlogin(context, opensite, unionid);
    }

    private void bindthirdlogin(final Context ctx, String opensite, String openid){
        final JsonBean jb = new JsonBean();
        jb.addjsonitem("opensite", opensite);
        jb.addjsonitem("openid", openid);
        final String body = jb.getjsonstring();

        // The signature is computed over the exact body string that is posted, and the signature
        // then becomes the path after user/.
        final String sign = SignUtility.GetRequestParams(ctx, "bindthirdlogin", body);
        final String requesturl = ((App)ctx.getApplicationContext()).GetBaseUrl(ctx) + "user/" + sign;
        // The POST runs in doInBackground, and onPostExecute handles the reply on the main thread,
        // where toasts and broadcasts are made.
        new AsyncTask<Object, Object, String>(){
            @Override
            protected String doInBackground(Object... strings) {
                return NetUtility.request_post(requesturl, body);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try{
                    // An empty or null reply shows nothing to the user.
                    if(StringUtility.isNotNull(s)) {
                        JSONObject jo = JSONObject.parseObject(s);
                        // If the code or message key is missing, getString returns null and
                        // toString throws, so control goes to the catch block and no toast is
                        // shown.
                        String code = jo.getString("code").toString();
                        String message = jo.getString("message").toString();
                        // Only the code "0" counts as success, for example
                        // {"code":"0","message":"ok"} shows "ok" and then broadcasts.
                        if(code.equalsIgnoreCase("0")){
                            CustomToAst.ShowToast(ctx, message);
                            Intent intent1 = new Intent("android.intent.action.bindthirdlogin.receive");
                            intent1.setPackage(ctx.getPackageName());
                            ctx.sendBroadcast(intent1);
                        }
                        else{
                            CustomToAst.ShowToast(ctx, message);
                        }

                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        }.execute();
    }

}
