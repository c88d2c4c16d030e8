/*
 * Checks the message screen's three lists, with-me, active and system: their unread counts, item
 * titles and read labels. Opening an item runs its command, such as starting a screen or showing a
 * toast, and marks it read both on screen and on the server.
 */
package com.cydavan.mztool.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.AboutActivity;
import com.cydavan.mztool.activity.MessageActvity;
import com.cydavan.mztool.fragment.ActiveMessageFragment;
import com.cydavan.mztool.fragment.SystemMessageFragment;
import com.cydavan.mztool.fragment.WithMeFragment;

import org.junit.Test;

import java.util.List;

/** MessageActvity's three lists; opening a message runs its command and marks it read. */
public class MessageTest extends UserTestBase {

    @Test
    public void threeListsAndOpeningOneMarksItRead() {
        loginNewUser();
        MessageActvity m = launch(MessageActvity.class, new Intent());
        // The counters sit outside the fragments, so they are read from the root view.
        View top = m.findViewById(R.id.toolbar).getRootView();
        // Waits for the system count, since the counts arrive from the server.
        assertTrue(idleUntil(() -> text(top, R.id.tv_systemmescnt).equals("2"), 5000));
        assertEquals("1", text(top, R.id.tv_actionmescnt));
        assertEquals("1", text(top, R.id.tv_mymescnt));

        // The with-me list is the one shown first.
        RecyclerView withme = fragment(m, WithMeFragment.class).getView().findViewById(R.id.recyclerview);
        assertEquals(List.of("欢迎加入"), column(withme, R.id.item_title));

        m.findViewById(R.id.tab3).performClick();
        RecyclerView system = fragment(m, SystemMessageFragment.class).getView().findViewById(R.id.recyclerview);
        assertEquals(List.of("欢迎使用", "时光机上线"), column(system, R.id.item_title));
        assertEquals(List.of("未读", "未读"), column(system, R.id.item_isread));
        // This notice carries no command: after a second, nothing has been started.
        system.getChildAt(1).performClick();                   // a notice with nothing to open
        idle(1000);
        assertNull(nextStarted());
        system.getChildAt(0).performClick();                   // opens the about page
        // Opening the first notice marks it read, then starts the about screen.
        assertTrue(idleUntil(() -> column(system, R.id.item_isread).get(0).equals("已读"), 5000));
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());

        m.findViewById(R.id.tab2).performClick();
        RecyclerView active = fragment(m, ActiveMessageFragment.class).getView().findViewById(R.id.recyclerview);
        // The active message's command shows a toast instead of starting a screen.
        active.getChildAt(0).performClick();                   // shows its message
        assertTrue(idleUntil(() -> column(active, R.id.item_isread).get(0).equals("已读"), 5000));
        assertEquals("去福利页签到吧", toast());

        // Afterwards the server reports zero unread for both list types, so reading was sent back,
        // not only shown.
        assertEquals("0", call("message", "getmymessagelist", "listtype", "0").getJSONObject("data").getString("systemmescnt"));
        assertEquals("0", call("message", "getmymessagelist", "listtype", "1").getJSONObject("data").getString("actionmescnt"));
    }
}
