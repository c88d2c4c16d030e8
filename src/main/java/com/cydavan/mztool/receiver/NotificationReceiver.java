/*
 * Handles a notification broadcast by opening a screen in the app. If AppUtility.isAppAlive
 * reports non-zero, it opens MaZiActivity for the application's top book when that book has a
 * uuid, and MainActivity otherwise, both through the static CustumApplication.TopContext. If it
 * reports zero, it starts the package's launch intent instead.
 */
package com.cydavan.mztool.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydavan.mztool.MainActivity;
import com.cydavan.mztool.activity.MaZiActivity;
import com.cydavan.mztool.base.CustumApplication;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.StringUtility;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast assumes the application object is a CustumApplication; the top book may be
        // null, and bookuuid then stays empty.
        CustumApplication application = (CustumApplication)context.getApplicationContext();
        BookInfo book = application.getTopbookinfo();
        String bookuuid = "";
        if(book != null && StringUtility.isNotNull(book.getUuid())){
            bookuuid = book.getUuid();
        }
        // Both branches here start from TopContext, not the receiver's context, so they depend on
        // TopContext being set.
        if(AppUtility.isAppAlive(context, context.getPackageName()) != 0){
            if(StringUtility.isNotNull(bookuuid)) {
                Intent mazi_intent = new Intent(CustumApplication.TopContext, MaZiActivity.class);
                mazi_intent.putExtra("bookuuid", bookuuid);
                CustumApplication.TopContext.startActivity(mazi_intent);
            }
            else{
                Intent mazi_intent = new Intent(CustumApplication.TopContext, MainActivity.class);
                CustumApplication.TopContext.startActivity(mazi_intent);
            }
        }
        else{
            // The receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start the launch intent; RESET_TASK_IF_NEEDED brings the app's existing task forward
            // if it has one.
            Intent mazi_intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            mazi_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(mazi_intent);
        }
    }
}
