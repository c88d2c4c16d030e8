/*
 * Gathers notification channel settings in fields and turns them into an Android
 * NotificationChannel in build. The constructor sets the group, id, name and importance; every
 * other setting starts at the default written on its field, and each setter returns the builder so
 * calls can be chained. build copies the fields onto a new channel in a fixed order and returns it
 * without registering it, so a caller still has to pass it to
 * NotificationManager.createNotificationChannel. NotificationChannel exists only from API level
 * 26, so build must not run on older Android.
 */
package com.cydavan.mztool.bean;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;

/**
 * Collects the settings of a notification channel and builds it.
 */
public class ChannelBuilder {

    private String channelGroupId;
    private String channelId;
    private String channelName;
    /**
     * importance has no setter; only the constructor sets it, and build passes it straight to the
     * NotificationChannel constructor.
     */
    private int importance;

    /**
     * Defaults when no setter is called: sound and badge on; lights, vibration and do-not-disturb
     * bypass off.
     */
    private boolean byPassDnd = false;
    private int lightColor = 0;
    private boolean showBadge = true;
    private boolean enableLight = false;
    private boolean enableSound = true;
    private boolean enableVibrate = false;
    private int visibility = NotificationManager.VISIBILITY_NO_OVERRIDE;
    /**
     * null keeps the channel's default sound when sound is enabled; build only replaces the sound
     * when this is set.
     */
    private Uri soundUri = null;
    /**
     * null means build sets no vibration pattern at all.
     */
    private long[] vibrate = null;

    public ChannelBuilder(String channelGroupId, String channelId, String channelName, int importance) {
        this.channelGroupId = channelGroupId;
        this.channelId = channelId;
        this.channelName = channelName;
        this.importance = importance;
    }

    /**
     * Each setter stores its value and returns this, e.g. new ChannelBuilder(g, id, name,
     * imp).setEnableVibrate(true).build().
     */
    public ChannelBuilder setChannelGroupId(String channelGroupId) {
        this.channelGroupId = channelGroupId;
        return this;
    }

    public ChannelBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public ChannelBuilder setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public ChannelBuilder setByPassDnd(boolean byPassDnd) {
        this.byPassDnd = byPassDnd;
        return this;
    }

    public ChannelBuilder setLightColor(int lightColor) {
        this.lightColor = lightColor;
        return this;
    }

    public ChannelBuilder setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
        return this;
    }

    public ChannelBuilder setEnableLight(boolean enableLight) {
        this.enableLight = enableLight;
        return this;
    }

    public ChannelBuilder setEnableSound(boolean enableSound) {
        this.enableSound = enableSound;
        return this;
    }

    public ChannelBuilder setEnableVibrate(boolean enableVibrate) {
        this.enableVibrate = enableVibrate;
        return this;
    }

    public ChannelBuilder setVisibility(int visibility) {
        this.visibility = visibility;
        return this;
    }

    public ChannelBuilder setSoundUri(Uri soundUri) {
        this.soundUri = soundUri;
        return this;
    }

    public ChannelBuilder setVibrate(long[] vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /**
     * A channel with sound switched off gets no sound; otherwise soundUri, when given, replaces
     * the default sound.
     */
    public NotificationChannel build() {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setGroup(channelGroupId);
        channel.setBypassDnd(byPassDnd);
        channel.setLightColor(lightColor);
        channel.setShowBadge(showBadge);
        channel.enableLights(enableLight);
        if (!enableSound) {
            // Passing null for both the sound and its attributes is what makes the channel silent.
            channel.setSound(null, null);
        } else if (soundUri != null) {
            channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        }
        channel.enableVibration(enableVibrate);
        // A non-empty pattern also switches vibration on in the platform, and this runs after
        // enableVibration, so a pattern given here wins over setEnableVibrate(false).
        if (vibrate != null) {
            channel.setVibrationPattern(vibrate);
        }
        channel.setLockscreenVisibility(visibility);
        return channel;
    }
}
