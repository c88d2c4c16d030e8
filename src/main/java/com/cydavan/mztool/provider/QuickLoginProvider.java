/*
 * Starts WeChat authorization through the WeChat OpenSDK. InitLoginProvider must run before
 * WXLogin, because WXLogin sends through the api created there.
 */
package com.cydavan.mztool.provider;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cydavan.mztool.Interface.ILoginProvider;

public class QuickLoginProvider implements ILoginProvider {

    private static final String TAG = QuickLoginProvider.class.getCanonicalName();

    private Activity context;
    private IWXAPI api;

    /**
     * Only weixinid is used to build the api; the Activity is kept in context.
     */
    public void InitLoginProvider(Activity activity, String weixinid, String qqid){
        this.context = activity;
        api = WXAPIFactory.createWXAPI(activity, weixinid);
    }

    public void WXLogin(String type){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The type is compared without regard to case; a type other than login or bind sends the
        // request with state left unset.
        if(type.equalsIgnoreCase("login")){
            req.state = "wechat_login";
        }
        else if(type.equalsIgnoreCase("bind")){
            req.state = "wechat_bind";
        }
        api.sendReq(req);
    }

    public void QQLogin(String type){

    }
}
