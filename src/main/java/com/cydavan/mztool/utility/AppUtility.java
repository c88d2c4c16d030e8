/*
 * Gathers static helpers that keep no state between calls, apart from the shared DBManager
 * connection that deleteLoaclInfo borrows and hands back. Most take a Context and reach system
 * services through it; the clipboard, keyboard, package and task helpers return quietly or give a
 * default when a service or package is missing. Book helpers work on one bookuuid: deleteLoaclInfo
 * clears its rows in one transaction and backup starts three services for it.
 */
package com.cydavan.mztool.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ScrollView;

import androidx.core.content.FileProvider;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.CustumApplication;
import com.cydavan.mztool.service.BackUpBookService;
import com.cydavan.mztool.service.BackUpChapterService;
import com.cydavan.mztool.service.BackUpService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * App-wide helpers: parameters, keyboard, status bar, packages, ids, clipboard, the idea time
 * filters, local book data and its backup, and sharing a file through the system.
 */
public class AppUtility {

    /**
     * Splits "a=1&b=2" (with the given separator) into a map. A pair without "=" maps to "".
     */
    public static HashMap<String, String> GetPara(String para, String separator) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (StringUtility.isNullOrEmpty(para))
            return map;
        // Pattern.quote makes the separator literal, so "&" or "|" split as text rather than as
        // regex operators; empty pieces, such as the one between the two separators of "a=1&&b=2",
        // are skipped.
        for (String item : para.split(java.util.regex.Pattern.quote(separator))) {
            if (item.length() == 0)
                continue;
            // Only the first "=" divides key from value, so "url=a=b" gives key "url" and value
            // "a=b"; a later duplicate key overwrites the earlier one.
            int index = item.indexOf("=");
            if (index < 0) {
                map.put(item, "");
            } else {
                map.put(item.substring(0, index), item.substring(index + 1));
            }
        }
        return map;
    }

    /**
     * The default covers a null map, a missing key and a null value; an empty value from a pair
     * without "=" is returned as is, not replaced by the default.
     */
    public static String GetParaValue(HashMap<String, String> map, String key, String defaultvalue) {
        if (map == null || !map.containsKey(key) || map.get(key) == null)
            return defaultvalue;
        return map.get(key);
    }

    /**
     * Registers a receiver for this app's own broadcasts. The flag form of registerReceiver exists
     * only from TIRAMISU; RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
     */
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void ShowKeyboard(Context context, View view) {
        // Focusability is forced first because requestFocus returns false on a view that cannot
        // take focus, and the keyboard is then shown for that focused view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, IBinder token) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null token, as from a view not yet attached to a window, makes the call do nothing.
        if (imm != null && token != null)
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The soft keyboard is taken as showing when it covers more than a quarter of the screen below
     * the visible window area.
     */
    public static boolean isSoftShowing(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int screenHeight = decor.getRootView().getHeight();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        // On a 2400 px root view, a visible frame ending at 1500 leaves 900 px below it, above the
        // 600 px threshold, so the keyboard counts as showing.
        return screenHeight - rect.bottom > screenHeight / 4;
    }

    public static void setStatusBarColor(Activity activity, int colorId) {
        // Status bar colouring needs LOLLIPOP or later; on older systems the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The colour only takes effect when the window draws the system bar backgrounds and
            // the translucent status flag is not set, hence both flag changes before
            // setStatusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorId));
        }
    }

    // 打开本应用的系统设置页，用于手动授予权限
    public static void toPermissionPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets this start from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(Context context, String packagename) {
        try {
            context.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 0: the app has no task; 1: one of its tasks is in front; 2: it has a task in the
     * background.
     */
    public static int isAppAlive(Context context, String packagename) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return 0;
        // getRunningTasks lists at most 100 tasks, most recent first; on newer platforms it may
        // list only this app's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks == null)
            return 0;
        for (int i = 0; i < tasks.size(); i++) {
            ActivityManager.RunningTaskInfo task = tasks.get(i);
            if ((task.topActivity != null && task.topActivity.getPackageName().equals(packagename))
                    || (task.baseActivity != null && task.baseActivity.getPackageName().equals(packagename))) {
                // Index 0 is the front task, hence 1; a match further down the list means the
                // package is in the background, hence 2.
                return i == 0 ? 1 : 2;
            }
        }
        return 0;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The cast requires the application object to be a CustumApplication.
     */
    public static String getMediaCode(Context context) {
        return ((CustumApplication) context.getApplicationContext()).GetMediaCode(context);
    }

    /**
     * The id of the mipmap resource with this name, or 0 when there is none.
     */
    public static int getResource(String name) {
        try {
            // Reflection reads the static field of that name from the generated R.mipmap class; a
            // missing name or any other failure gives 0, the null resource id.
            return R.mipmap.class.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }

    // 32 hex characters, without dashes
    public static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getRandomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        // Each character is drawn from the 26 lowercase letters and 10 digits; a length of 0 or
        // less gives an empty string.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static void copyStr(Context context, String content, String tip) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null)
            return;
        // A null content is stored as an empty string, so the clipboard always gets a plain-text
        // clip.
        cm.setPrimaryClip(ClipData.newPlainText("text", content == null ? "" : content));
        if (StringUtility.isNotNull(tip))
            CustomToAst.ShowToast(context, tip);
    }

    /**
     * The time filters of the idea list, in the order IdeaInfo.getContentList knows them.
     */
    public static List<String> gettimes() {
        // The order lines up with DateUtility.getTimeInfo's period types: index 0 means no limit,
        // and 1 to 8 run from today to last year.
        List<String> list = new ArrayList<String>();
        list.add("不限");
        list.add("今日");
        list.add("昨日");
        list.add("本周");
        list.add("上周");
        list.add("本月");
        list.add("上月");
        list.add("本年");
        list.add("去年");
        return list;
    }

    // 分组数：total 条按每组 size 条向上取整
    public static int splitgroup(int total, int size) {
        if (size <= 0)
            return 0;
        // Ceiling division without floating point: 25 items in groups of 10 give (25 + 9) / 10 =
        // 3, and 0 items give 0.
        return (total + size - 1) / size;
    }

    public static void scrollToEnd(final ScrollView scrollView) {
        // post runs the scroll after the pending layout pass, so content added just before the
        // call is inside the scroll range.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    public static void scrollToTop(final ScrollView scrollView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Removes this device's data of one book: the book row and its volumes, chapters, outlines,
     * plots, roles, notes and quick phrases. Nothing is sent to the server.
     */
    public static void deleteLoaclInfo(Context context, String bookuuid) {
        if (context == null || StringUtility.isNullOrEmpty(bookuuid))
            return;
        DBManager dbManager = null;
        try {
            dbManager = DBManager.getInstance(context);
            // The connection is borrowed from the shared DBManager; the outer finally hands it
            // back through closeDatabase whenever getInstance has returned, even if a delete
            // fails.
            SQLiteDatabase db = dbManager.getWritableDatabase();
            // All eight deletes share one transaction: if any throws, endTransaction runs without
            // setTransactionSuccessful and rolls all of them back.
            db.beginTransaction();
            try {
                String[] args = new String[]{bookuuid};
                // Child tables match the book on bookuuid; only mz_book_info matches on its uuid
                // column.
                db.delete("mz_book_chapter", "bookuuid=?", args);
                db.delete("mz_book_volume", "bookuuid=?", args);
                db.delete("mz_book_outlinedata", "bookuuid=?", args);
                db.delete("mz_book_plotdata", "bookuuid=?", args);
                db.delete("mz_book_roledata", "bookuuid=?", args);
                db.delete("mz_book_otherdata", "bookuuid=?", args);
                db.delete("mz_book_quickword", "bookuuid=?", args);
                db.delete("mz_book_info", "uuid=?", args);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            // Failures are only printed; the caller gets no sign that the book's rows are still
            // there.
            e.printStackTrace();
        } finally {
            if (dbManager != null)
                dbManager.closeDatabase();
        }
    }

    /**
     * Starts the local backup of a book: the whole-book zip of the day, the chapter changes since
     * the last backup, and the clean-up of old backups.
     */
    public static void backup(Context context, String bookuuid) {
        if (context == null || StringUtility.isNullOrEmpty(bookuuid))
            return;
        try {
            // Each service gets the id under the "bookuuid" extra; an exception from one start,
            // such as a background start the platform refuses, skips the starts after it.
            context.startService(new Intent(context, BackUpBookService.class).putExtra("bookuuid", bookuuid));
            context.startService(new Intent(context, BackUpChapterService.class).putExtra("bookuuid", bookuuid));
            context.startService(new Intent(context, BackUpService.class).putExtra("bookuuid", bookuuid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 通过系统分享面板分享文件
    public static void sharefileSystem(Context context, File file) {
        if (file == null || !file.exists())
            return;
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        String name = file.getName();
        String extension = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享文件");
        // NEW_TASK lets a context that is not an activity start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
