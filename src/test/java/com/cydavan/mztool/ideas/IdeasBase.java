/*
 * Shared fixtures for the idea tests, built on AppTestBase. The helpers write classes and ideas
 * straight into the local store through the beans' update calls and read rows back with SQL. They
 * also fetch the server's copy, open the ideas tab and read its list. The list readers force a
 * layout on the RecyclerView so every row has a view holder; row and titles both rely on that.
 */
package com.cydavan.mztool.ideas;


import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.AppTestBase;
import com.cydavan.mztool.MainActivity;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;
import com.cydavan.mztool.bean.idea.IdeaInfo;
import com.cydavan.mztool.fragment.LingGanFragment;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.DBManager;
import com.cydavan.mztool.utility.DateUtility;


import java.util.Date;

/** What the idea tests share: classes and ideas written through the beans as the screens write them, the ideas tab, the server's view. */
abstract class IdeasBase extends AppTestBase {

    /** A class as ClassifyActivity.saveclass stores it. */
    protected IdeaClassInfo newClass(String name) {
        String now = DateUtility.getDateString(new Date());
        IdeaClassInfo c = new IdeaClassInfo();
        c.setUuid(AppUtility.getUuid());
        c.setClassname(name);
        // Uptime and logtime share the same now string.
        c.setUptime(now);
        c.setLogtime(now);
        IdeaClassInfo.UpdateElement(app, c);
        return c;
    }

    /** An idea as IdeaActivity's save stores it (content in the server's mz_ form). */
    protected IdeaInfo newIdea(IdeaClassInfo c, String text, String logtime) {
        IdeaInfo i = new IdeaInfo();
        i.setUuid(AppUtility.getUuid());
        i.setClassuuid(c.getUuid());
        i.setBookuuid("0");
        // Content is written already in mz_ form, so the list and editor read it as if the editor
        // had saved it.
        i.setContent("<div class=\"mz_p\">" + text + "</div>");
        i.setBgcolor("#F5F5F5");
        i.setUptime(DateUtility.getDateString(new Date()));
        // The caller picks logtime; tests pass an old one to tell ideas apart by date.
        i.setLogtime(logtime);
        IdeaInfo.UpdateElement(app, i);
        return i;
    }

    protected IdeaInfo newIdea(IdeaClassInfo c, String text) {
        // Uses the current time as logtime.
        return newIdea(c, text, DateUtility.getDateString(new Date()));
    }

    /** The local idea with this uuid as the table holds it (deleted ones included), or null. */
    protected IdeaInfo local(String uuid) {
        DBManager db = DBManager.getInstance(app);
        // Reads the table directly, so rows marked deleted are returned too, and only the first
        // matching row is read; getColumnIndexOrThrow fails loudly if a column is missing.
        try (Cursor c = db.getWritableDatabase().rawQuery("select * from mz_idea_data where uuid=?", new String[]{uuid})) {
            if (!c.moveToFirst()) {
                return null;
            }
            IdeaInfo i = new IdeaInfo();
            i.setUuid(uuid);
            i.setClassuuid(c.getString(c.getColumnIndexOrThrow("classuuid")));
            i.setBookuuid(c.getString(c.getColumnIndexOrThrow("bookuuid")));
            i.setContent(c.getString(c.getColumnIndexOrThrow("content")));
            i.setBgcolor(c.getString(c.getColumnIndexOrThrow("bgcolor")));
            i.setIstop(c.getString(c.getColumnIndexOrThrow("istop")));
            i.setIsdel(c.getString(c.getColumnIndexOrThrow("isdel")));
            i.setUptime(c.getString(c.getColumnIndexOrThrow("uptime")));
            i.setLogtime(c.getString(c.getColumnIndexOrThrow("logtime")));
            return i;
        } finally {
            // Runs on every path, including the null return.
            db.closeDatabase();
        }
    }

    /** What the server holds for this account: {classlist, contentlist}. */
    protected JSONObject server() {
        JsonBean jb = new JsonBean();
        // Asks for all sync data since a fixed early time; callers read classlist and contentlist
        // from the returned data object.
        jb.addjsonitem("wholesynctime", "2000-01-01 00:00:00");
        return call("idea", "getuserideasyncdata", jb).getJSONObject("data");
    }

    protected static JSONObject byUuid(JSONArray list, String uuid) {
        for (int i = 0; i < list.size(); i++) {
            // The first match wins; a null uuid throws here, and no match gives null, which the
            // idleUntil callers poll on.
            if (uuid.equals(list.getJSONObject(i).getString("uuid"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** MainActivity on its ideas tab, after the tab's first sync with the server has run. */
    protected LingGanFragment ideasTab() {
        FragmentActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.ll_lg).performClick();
        // Lets the tab switch settle before the fragment is looked up.
        idle(300);
        LingGanFragment f = null;
        // Keeps the last LingGanFragment found; if there is none, tab is null and the wait below
        // throws.
        for (Fragment x : main.getSupportFragmentManager().getFragments()) {
            if (x instanceof LingGanFragment) {
                f = (LingGanFragment) x;
            }
        }
        // Copied into an effectively final local because the lambda below captures it.
        LingGanFragment tab = f;
        // Waits for the first load either to fill the list or to show the no-data view; the result
        // is ignored, so after five seconds the tab is returned anyway.
        idleUntil(() -> list(tab).getAdapter() != null || tab.getView().findViewById(R.id.ll_nodata).isShown(), 5000);
        return tab;
    }

    protected static RecyclerView list(LingGanFragment f) {
        return f.getView().findViewById(R.id.recyclerview);
    }

    /** The ideas the list shows, in order, by the title each row shows. */
    protected static String titles(LingGanFragment f) {
        // Lets pending list updates run before reading.
        idle(100);
        RecyclerView rv = list(f);
        if (!rv.isShown() || rv.getAdapter() == null) {
            // An empty string means no rows are shown, whether the list is hidden or has no
            // adapter yet.
            return "";
        }
        // A tall exact size lays out every row so each position has a view holder; a list taller
        // than this would hit a null holder below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            sb.append(sb.length() == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.item_title)).getText());
            // Pinned rows get a marker after the title, so a pinned first row and a plain second
            // row read as A(置顶),B.
            if (row.findViewById(R.id.item_top).getVisibility() == View.VISIBLE) {
                sb.append("(置顶)");
            }
        }
        return sb.toString();
    }

    /** The row of the list that shows this title. */
    protected static View row(LingGanFragment f, String title) {
        // Called only for its layout of all rows, not for its text.
        titles(f);
        RecyclerView rv = list(f);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // Exact title match; null is returned when no row shows it.
            if (((TextView) row.findViewById(R.id.item_title)).getText().toString().equals(title)) {
                return row;
            }
        }
        return null;
    }

}
