/*
 * Static click throttle: isFastDoubleClick returns true within 800 ms of the last accepted click,
 * and only accepted clicks update lastClickTime.
 */
package com.cydavan.mztool.utility;

public class FastClickUtility {
    private static long lastClickTime;

    public static boolean isonclick = true;
    /*是否响应点击事件*/
    public static boolean isonclick() {
        return isonclick;
    }
    public static void setIsonclick(boolean isonclick) {
    }


    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
