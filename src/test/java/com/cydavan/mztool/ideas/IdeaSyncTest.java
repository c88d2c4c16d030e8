/*
 * Exercises idea sync between the local store and the server as the ideas tab, the idea editor and
 * a pull-down trigger it. Tests create classes and ideas locally, often while offline, then open
 * the tab online and compare the server's contentlist and classlist with local records by uuid. A
 * helper uploads a class and an idea directly through the batchuploadideadata call, so downloads
 * into this device can be checked. The user's stored wholeversionid is compared with the server's
 * latest version to confirm that a sync recorded where it ended.
 */
package com.cydavan.mztool.ideas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.IdeaActivity;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;
import com.cydavan.mztool.bean.idea.IdeaInfo;
import com.cydavan.mztool.bean.idea.IdeaUserInfo;
import com.cydavan.mztool.fragment.LingGanFragment;
import com.cysalin.library.wmview.WMEditText;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Idea sync with the server as the ideas tab runs it (LingGanFragment): latest version, changes since, upload in batches of 10. */
public class IdeaSyncTest extends IdeasBase {

    /**
     * Reads the server's current wholeversionid from getidealatestversioninfo, the value a
     * finished sync should leave in IdeaUserInfo.
     */
    private String serverVersion() {
        return call("idea", "getidealatestversioninfo", new JsonBean()).getJSONObject("data").getString("wholeversionid");
    }

    @Test
    public void ideasWrittenOfflineGoUpInBatchesOfTen() {
        loginNewUser();
        ideasTab();   // the first sync keeps the server's version record
        // Going offline first means every class and idea below exists only locally until the tab
        // opens online again.
        setOnline(false);
        IdeaClassInfo people = newClass("人物");
        IdeaClassInfo places = newClass("地点");
        List<String> uuids = new ArrayList<>();
        // Fifteen ideas, more than one batch of ten, alternate between the classes: even numbers
        // go to 人物, odd ones to 地点.
        for (int i = 1; i <= 15; i++) {
            uuids.add(newIdea(i % 2 == 0 ? people : places, "灵感" + i).getUuid());
        }

        setOnline(true);
        LingGanFragment tab = ideasTab();
        // All 15 on the server means both batches, 10 and then 5, have arrived.
        assertTrue(idleUntil(() -> server().getJSONArray("contentlist").size() == 15, 8000));
        JSONObject server = server();
        assertEquals(2, server.getJSONArray("classlist").size());
        // Each idea is matched by uuid, so content and class must both arrive unchanged.
        for (String uuid : uuids) {
            JSONObject idea = byUuid(server.getJSONArray("contentlist"), uuid);
            assertEquals(local(uuid).getContent(), idea.getString("content"));
            assertEquals(local(uuid).getClassuuid(), idea.getString("classuuid"));
        }
        assertEquals("人物", byUuid(server.getJSONArray("classlist"), people.getUuid()).getString("classname"));
        assertEquals(15, tab.getView().<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.recyclerview).getAdapter().getItemCount());
        // The last batch's version is kept, and the progress popup closes.
        assertTrue(idleUntil(() -> serverVersion().equals(IdeaUserInfo.getIdeaUserInfo(app).getWholeversionid()), 3000));
        assertEquals("2", serverVersion());
        // arc_view is part of the progress popup; find returning null means the popup has closed.
        assertNull(find(R.id.arc_view));

        // A pull-down with nothing new to send closes its popup too.
        pullDown(tab.getView().findViewById(R.id.refreshLayout));
        // The idle gives the pull-down's sync time to finish before the popup is checked.
        idle(1500);
        assertNull(find(R.id.arc_view));
    }

    /** Another device of the same user uploads class c0ffee01 with idea c0ffee02. */
    private void uploadFromAnotherDevice() {
        JSONObject c = new JSONObject();
        // Fixed uuids let the tests look the class and idea up locally; the idea's classuuid
        // points at this class, and isdel "0" keeps both live.
        c.put("uuid", "c0ffee01");
        c.put("classname", "远方");
        c.put("isdel", "0");
        c.put("uptime", "2024-05-01 10:00:00");
        c.put("logtime", "2024-05-01 10:00:00");
        JSONObject idea = new JSONObject();
        idea.put("uuid", "c0ffee02");
        idea.put("classuuid", "c0ffee01");
        idea.put("bookuuid", "0");
        // The content is HTML in a div of class mz_p; the tab's titles show only its text, as the
        // test below expects.
        idea.put("content", "<div class=\"mz_p\">来自平板的灵感</div>");
        idea.put("bgcolor", "#E6EDF7");
        idea.put("istop", "0");
        idea.put("isdel", "0");
        idea.put("uptime", "2024-05-01 10:00:00");
        idea.put("logtime", "2024-05-01 10:00:00");
        JsonBean batch = new JsonBean();
        // The batch fields describe one non-whole upload: order 1 of a total of 1, with
        // batchwholesynctime "0".
        batch.addjsonitem("iswholesync", "0");
        batch.addjsonitem("classlist", new JSONArray(List.of(c)));
        batch.addjsonitem("contentlist", new JSONArray(List.of(idea)));
        batch.addjsonitem("batchwholesynctime", "0");
        batch.addjsonitem("batchtotalcount", "1");
        batch.addjsonitem("batchorder", "1");
        // Code 0 in the reply means the server accepted the batch.
        assertEquals(0, call("idea", "batchuploadideadata", batch).getIntValue("code"));
    }

    @Test
    public void ideasFromAnotherDeviceComeDown() {
        loginNewUser();
        uploadFromAnotherDevice();
        // Opening the tab with an empty local store pulls the class and idea down.
        LingGanFragment tab = ideasTab();
        assertEquals("来自平板的灵感", titles(tab));
        assertEquals("远方", IdeaClassInfo.getClassName(app, "c0ffee01"));
        IdeaInfo local = local("c0ffee02");
        // The colour and logtime must arrive as uploaded rather than being set locally.
        assertEquals("#E6EDF7", local.getBgcolor());
        assertEquals("2024-05-01 10:00:00", local.getLogtime());
        assertEquals(serverVersion(), IdeaUserInfo.getIdeaUserInfo(app).getWholeversionid());
    }

    /** An idea saved in the editor brings down what another device uploaded since the last sync. */
    @Test
    public void ideaSavedInTheEditorBringsDownAnotherDevicesIdea() {
        loginNewUser();
        // The first opening records the server version, so the later upload counts as a change
        // since that version.
        ideasTab();
        newClass("人物");
        uploadFromAnotherDevice();
        IdeaActivity a = launch(IdeaActivity.class, new Intent());
        ((WMEditText) a.findViewById(R.id.edittext)).getText().insert(0, "手机上的灵感");
        // Pressing ll_right saves the typed idea; that save must also fetch what the other device
        // uploaded.
        a.findViewById(R.id.ll_right).performClick();
        assertTrue(idleUntil(() -> local("c0ffee02") != null, 5000));
        assertEquals("远方", IdeaClassInfo.getClassName(app, "c0ffee01"));
    }

    @Test
    public void bothSidesChangedMeetInOnePullDown() {
        loginNewUser();
        ideasTab();
        uploadFromAnotherDevice();
        setOnline(false);
        // Each side now holds something the other lacks: the server has the other device's idea,
        // and this device has one made offline.
        IdeaInfo mine = newIdea(newClass("人物"), "手机上的灵感");

        setOnline(true);
        LingGanFragment tab = ideasTab();
        assertTrue(idleUntil(() -> byUuid(server().getJSONArray("contentlist"), mine.getUuid()) != null, 8000));
        String shown = titles(tab);
        // The message argument prints the shown titles if the check fails.
        assertTrue(shown, shown.contains("来自平板的灵感") && shown.contains("手机上的灵感"));
        assertTrue(idleUntil(() -> find(R.id.arc_view) == null, 3000));
    }

    /** Offline the tab shows what is stored here and asks the server nothing. */
    @Test
    public void offlineTabShowsLocalIdeas() {
        loginNewUser();
        IdeaClassInfo people = newClass("人物");
        newIdea(people, "老船长");
        setOnline(false);
        LingGanFragment tab = ideasTab();
        assertEquals("老船长", titles(tab));
        // The stored version is still "0" and the server's contentlist stays empty, showing that
        // no sync ran.
        assertEquals("0", IdeaUserInfo.getIdeaUserInfo(app).getWholeversionid());
        assertEquals(0, server().getJSONArray("contentlist").size());
    }
}
