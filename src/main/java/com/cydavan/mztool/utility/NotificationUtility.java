/*
 * Wraps NotificationManager to post and cancel notifications on a single channel and group. init
 * records the channel and group ids and, on Android 8.0 (API 26) and later, registers them, using
 * a caller-supplied ChannelBuilder or a quiet default one. notifyRemoteViews then builds a
 * NotificationCompat notification with those ids and a custom RemoteViews layout. It posts the
 * notification under the given id, which is remembered for cancelCurrentNotification. init should
 * come first, because the builder reads the stored channel and group ids.
 */
package com.cydavan.mztool.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.cydavan.mztool.bean.ChannelBuilder;

public class NotificationUtility
{
    private Context context;
    private NotificationManager notificationManager;
    private String currentChannel;
    private String channelGroupId;
    private int currentNotiId;
    private Notification current;
    private NotificationCompat.Builder builder;
    private NotificationChannel notificationChannel;
    private ChannelBuilder channelBuilder;

    public NotificationUtility(Context context){
        this(context,null);
    }

    /**
     * A null ChannelBuilder makes createChannel build a default one later.
     */
    public NotificationUtility(Context context,ChannelBuilder build){
        this.context=context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.channelBuilder = build;
    }

    /**
     * The default channel has default importance, no sound, no vibration, no badge, public
     * lock-screen visibility and a green light, and does not bypass Do Not Disturb. Whichever
     * builder is used, its group and channel ids are overwritten with the arguments; channelName
     * only reaches the default builder.
     */
    private void createChannel(String groupId,String channelId,String channelName){
        if(channelBuilder  == null){
            channelBuilder = new ChannelBuilder(groupId,channelId,channelName,NotificationManager.IMPORTANCE_DEFAULT)
                    .setByPassDnd(false).setChannelGroupId(groupId).setShowBadge(false)
                    .setSoundUri(null).setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setLightColor(Color.GREEN).setVibrate(null);
        }
        channelBuilder.setChannelGroupId(groupId).setChannelId(channelId);

        notificationChannel =  channelBuilder.build();
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public void init(String channelId,String channelName,String groupId,String groupName){
        currentChannel =channelId;
        channelGroupId = groupId;
        // Channels and groups exist only from API 26, so on older devices the ids are just kept
        // for the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannelGroup(groupId,groupName);
            createChannel(groupId,channelId,channelName);
        }
    }

    public void createChannelGroup(String groupId,String groupName){
        NotificationChannelGroup group = new NotificationChannelGroup(groupId, groupName);
        channelGroupId=groupId;
        notificationManager.createNotificationChannelGroup(group);
    }

    public void notifyRemoteViews(RemoteViews remoteViews, int ico, PendingIntent pendingIntent, int bigicon, int smallicon, String title,
            String content, int priority, boolean spund,boolean vibrate, boolean light) {
        builderNotification(pendingIntent, bigicon, smallicon, title, content, priority,spund,vibrate,light);
        // The RemoteViews is applied after the common fields and supplies the notification's
        // content layout.
        builder.setContent(remoteViews);
        notifyNotification(ico);
    }

    public void cancelNoti(int ico) {
        notificationManager.cancel(ico);
    }

    public void cancelCurrentNotification() {
        notificationManager.cancel(currentNotiId);
    }

    public void cancelAll() {
        notificationManager.cancelAll();
    }

    private void builderNotification(PendingIntent pendingIntent, int bigicon, int smallicon, String title, String content,int priority,
            boolean sound,boolean vibrate, boolean light)
    {
		// defaults is a bit mask to which sound, vibrate and light each add their flag, e.g. sound
		// and light give DEFAULT_SOUND | DEFAULT_LIGHTS.
		int defaults = (sound?Notification.DEFAULT_SOUND:0);
        builder = new NotificationCompat.Builder(context, currentChannel);
        builder.setTicker("");
        builder.setSubText("");
        builder.setContentTitle(title);
        builder.setContentText(content);
        // Passing -1 for either icon skips setting it.
        if (smallicon != -1)
        {builder.setSmallIcon(smallicon);}
        builder.setGroup(channelGroupId);
        builder.setChannelId(currentChannel);
        if (bigicon != -1) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), bigicon));
        }
        builder.setContentIntent(pendingIntent);
        // Tapping the notification does not dismiss it; it stays until it is cancelled.
        builder.setAutoCancel(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(priority);
		if (vibrate) defaults = defaults | Notification.DEFAULT_VIBRATE;
		if(light)defaults = defaults | Notification.DEFAULT_LIGHTS;
        builder.setDefaults(defaults);
    }

    private void notifyNotification(int id) {
        // The id is kept so cancelCurrentNotification removes the last notification posted through
        // this object.
        this.currentNotiId = id;
        current = builder.build();
        notificationManager.notify(currentNotiId, current);
    }
}
