/*
 * Static helpers that point an Intent at a target Activity class and start it from a given
 * Activity, either plainly or for a result with a request code.
 */
package com.cydavan.mztool.utility;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public class TurnToActivityUtility {
    /**
     * setClass replaces any component already set on the caller's intent; its extras are kept.
     */
    public static void turnToActivty(Activity oneself, Intent intent, Class cls) {
        intent.setClass(oneself, cls);
        oneself.startActivity(intent);
    }

    /**
     * 用传入的 intent 跳转页面并等待返回结果
     *
     * @param fromclass
     * @param cls
     * @param intent
     * @param requestcode
     */
    public static void turnToActivtyForResultIntent(Activity fromclass, Class cls, Intent intent, int requestcode) {
        intent.setClass(fromclass, cls);
        fromclass.startActivityForResult(intent, requestcode);
    }

    /**
     * Builds a new Intent; a non-null obj is attached under the extra "bean", and with null no
     * extra is added.
     */
    public static void turnToActivtyForResult(Activity oneself, Serializable obj, Class cls, int requestcode) {
        Intent intent = new Intent();
        intent.setClass(oneself, cls);
        if (obj != null)
            intent.putExtra("bean", obj);
        oneself.startActivityForResult(intent, requestcode);
    }

}
