/*
 * Supplies the app's settings to the shared base application: each override reads one string
 * resource, such as keys, base URL, API version, agreement, privacy and help pages, third-party
 * SDK list and media code, or returns a fixed class, icon id or flag. The base class calls these
 * with a Context, so the values can differ per build through resources alone, without code
 * changes.
 */
package com.cydavan.mztool;

import android.content.Context;

import com.cydavan.mztool.base.CustumApplication;
import com.cydavan.mztool.provider.QuickLoginProvider;

public class App extends CustumApplication {
    @Override
    public String GetWWYAppKey(Context context) {
        return context.getResources().getString(R.string.appkey);
    }

    @Override
    public String GetWWYAppSecret(Context context) {
        return context.getResources().getString(R.string.appsecret);
    }

    @Override
    public String GetBaseUrl(Context context) {
        return context.getResources().getString(R.string.base_url);
    }

    @Override
    public String GetApiVersionId(Context context) {
        return context.getResources().getString(R.string.apiversionid);
    }

    @Override
    public String GetAppAgreement(Context context) {
        return context.getResources().getString(R.string.appagreement);
    }

    @Override
    public String GetAppPrivate(Context context) {
        return context.getResources().getString(R.string.appprivate);
    }

    @Override
    public String GetAppHelp(Context context) {
        return context.getResources().getString(R.string.apphelp);
    }

    @Override
    public String GetThirdSdkList(Context context) {
        return context.getResources().getString(R.string.thirdsdklist);
    }

    @Override
    public String GetMediaCode(Context context) {
        return context.getResources().getString(R.string.mediacode);
    }

    /**
     * Returns the provider class itself, not an instance, so creating it is left to the caller.
     */
    @Override
    public Class<?> GetThirdLoginProvider(Context context) {
        return QuickLoginProvider.class;
    }

    @Override
    public String GetUmengKey(Context context) {
        return context.getResources().getString(R.string.umengkey);
    }

    /**
     * Reads the same mediacode resource as GetMediaCode, so the channel reported here always
     * equals the media code.
     */
    @Override
    public String GetChannelUmeng(Context context) {
        return context.getResources().getString(R.string.mediacode);
    }

    @Override
    public int GetAppIcon(Context context) {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int GetBookDefault(Context context) {
        return R.mipmap.book_default;
    }

    /**
     * Returns 0, meaning no drawable resource id is given for a default cover.
     */
    @Override
    public int GetDefaultCover(Context context) {
        return 0;
    }

    /**
     * Always true, with no check of the context.
     */
    @Override
    public boolean isopenagreement(Context context) {
        return true;
    }
}
