/*
 * Initialises a login SDK from an activity and two strings, and offers WeChat and QQ login, each
 * taking a string.
 */
package com.cydavan.mztool.Interface;

import android.app.Activity;

public interface ILoginProvider {
    /*
        初始化SDK
     */
    void InitLoginProvider(Activity activity,String app,String code);
    /*
        微信登录
     */
    void WXLogin(String activity);

    /*
        QQ登录
     */
    void QQLogin(String activity);
}
