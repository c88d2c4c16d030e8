/*
 * Drives the welfare tab, the gold log and the follow-account page. Sign-in and task rewards are
 * claimed through the gift popup, which confirmGift checks and confirms. The tests then poll the
 * tab's gold total and button labels until they update. Some rewards are claimed directly with
 * fuli/reportaction, which makes the app's own claim refused or makes entries appear in the log.
 * The last test checks that a redeemed follow-account code sets the app's welfare refresh flag,
 * and that resuming MainActivity reloads the tab and clears the flag.
 */
package com.cydavan.mztool.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cydavan.mztool.MainActivity;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.GoldLogActivity;
import com.cydavan.mztool.activity.GzhActivity;
import com.cydavan.mztool.fragment.FuLiFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The welfare tab (FuLiFragment, TaskGiftPopUp), the gold log and the follow-account task. */
public class WelfareTest extends UserTestBase {

    /** Confirms the gift popup, checking what it shows first. */
    private static void confirmGift(String gold, String reason) {
        // The popup appears only after the server answers, so this waits up to 5000 ms; the
        // message names the failure if it never shows.
        assertTrue("gift popup", idleUntil(() -> find(R.id.popup_gold) != null, 5000));
        View popup = find(R.id.popup_gold).getRootView();
        assertEquals(gold, text(popup, R.id.popup_gold));
        assertEquals(reason, text(popup, R.id.popup_intro));
        // The tab's labels and totals are checked only after this confirm, never before it.
        find(R.id.popup_submit).performClick();
    }

    /**
     * The index counts shown child views, not data positions, and the row's submit button is
     * returned for clicking.
     */
    private static View row(RecyclerView list, int index) {
        return list.getChildAt(index).findViewById(R.id.item_submit);
    }

    @Test
    public void signInAndTaskRewardsGoThroughTheGiftPopup() {
        loginNewUser();
        report(1200, 1800);                                   // today's 1000-word task is done
        FragmentActivity main = mainOnTab(R.id.ll_fl);
        View page = fragment(main, FuLiFragment.class).getView();
        RecyclerView tasks = page.findViewById(R.id.recyclerview_task);
        RecyclerView newuser = page.findViewById(R.id.recyclerview_newuser);
        // The gold total starts at 0 for a new user.
        assertEquals("0", text(page, R.id.tv_total_gold));
        assertEquals("码币", text(page, R.id.tv_gold_name));
        assertEquals("+5", text(page, R.id.tv_day_gold_1));
        assertEquals("未达标", text(page, R.id.tv_day_status_2));
        // After 1200 words only the first task (1000 words) is claimable; the other three rows are
        // still to do.
        assertEquals(List.of("可领取", "去完成", "去完成", "去完成"), column(tasks, R.id.item_submit));

        page.findViewById(R.id.tv_day_status_2).performClick();   // not yet: its description
        assertEquals("连续签到第2天可领取", toast());
        // Row 1 is not done yet, so clicking it only toasts its 3000-word requirement.
        row(tasks, 1).performClick();
        assertEquals("今天在App内码字满3000字", toast());

        page.findViewById(R.id.tv_day_status_1).performClick();
        confirmGift("+5", "签到第1天");
        assertTrue(idleUntil(() -> text(page, R.id.tv_day_status_1).equals("已领取"), 5000));
        // 0 + 5 = 5 after the day-1 sign-in.
        assertEquals("5", text(page, R.id.tv_total_gold));

        row(tasks, 0).performClick();
        confirmGift("+10", "今日码字1000字");
        assertTrue(idleUntil(() -> column(tasks, R.id.item_submit).get(0).equals("已领取"), 5000));
        row(newuser, 0).performClick();                        // the phone is bound: claimable
        confirmGift("+20", "绑定手机号");
        // 5 + 10 + 20 = 35, polled because the total refreshes after the popup closes.
        assertTrue(idleUntil(() -> text(page, R.id.tv_total_gold).equals("35"), 5000));
        // The server's own total must agree with what the tab shows.
        assertEquals("35", call("fuli", "getfuliindex").getJSONObject("data").getString("totalgold"));
    }

    @Test
    public void aClaimTheServerRefusesShowsItsMessage() {
        loginNewUser();
        FragmentActivity main = mainOnTab(R.id.ll_fl);
        View page = fragment(main, FuLiFragment.class).getView();
        call("fuli", "reportaction", "actiontype", "1", "actioncode", "sign1");   // claimed elsewhere meanwhile

        page.findViewById(R.id.tv_day_status_1).performClick();
        // The server's refusal text is shown as a toast, and no gift popup opens.
        assertTrue(idleUntil(() -> "今日不可领取该签到奖励".equals(toast()), 5000));
        assertNull(find(R.id.popup_gold));
    }

    @Test
    public void goldLogListsRewardsNewestFirstPageByPage() {
        loginNewUser();
        // A fresh user has no rewards, so the list first shows its empty row.
        GoldLogActivity log = launch(GoldLogActivity.class, new Intent());
        RecyclerView list = log.findViewById(R.id.recyclerview);
        assertTrue("empty log", idleUntil(() -> shows(list, "暂无记录"), 5000));

        // sign1 is claimed before nu_bindphone, so the newest-first order below puts the phone
        // reward (+20) ahead of the sign-in (+5).
        call("fuli", "reportaction", "actiontype", "1", "actioncode", "sign1");
        call("fuli", "reportaction", "actiontype", "1", "actioncode", "nu_bindphone");
        drag(log.findViewById(R.id.refreshLayout), 400);      // pull down: reload from page 1
        assertTrue(idleUntil(() -> column(list, R.id.item_gold).equals(List.of("+20", "+5")), 5000));
        assertEquals(List.of("绑定手机号", "签到第1天"), column(list, R.id.item_title));
        assertEquals("码币明细", text(log.findViewById(R.id.toolbar), R.id.center_title));
        assertFalse(shows(list, "暂无记录"));

        idle(300);
        drag(log.findViewById(R.id.refreshLayout), -400);     // pull up: page 2 is empty
        assertTrue(idleUntil(() -> shows(list, "没有更多了"), 5000));
        // The load-more on page 2 added no rows, so the list is unchanged.
        assertEquals(List.of("+20", "+5"), column(list, R.id.item_gold));
    }

    @Test
    public void followAccountCodeRewardsOnceAndRefreshesWelfare() {
        loginNewUser();
        // A controller is used instead of launch so the activity can be paused and resumed further
        // down.
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        mc.get().findViewById(R.id.ll_fl).performClick();
        idle(1500);
        View page = fragment(mc.get(), FuLiFragment.class).getView();
        RecyclerView tasks = page.findViewById(R.id.recyclerview_task);
        // Row 3 is the follow-account task; clicking it starts GzhActivity instead of claiming.
        row(tasks, 3).performClick();                          // 关注公众号: 去完成
        Intent next = nextStarted();
        assertEquals(GzhActivity.class.getName(), next.getComponent().getClassName());

        GzhActivity gzh = launch(GzhActivity.class, next);
        gzh.findViewById(R.id.tv_save).performClick();        // the account's QR code, to the gallery
        assertTrue(idleUntil(() -> "已保存到相册".equals(toast()), 5000));
        EditText code = gzh.findViewById(R.id.edittext);
        // An empty code is refused at once with a toast, with no wait, while the server's answers
        // below are polled for.
        gzh.findViewById(R.id.tv_submit).performClick();
        assertEquals("兑换码不能为空！", toast());
        code.setText("GZH000");
        gzh.findViewById(R.id.tv_submit).performClick();
        // An unknown code is refused by the server with the message polled for here.
        assertTrue(idleUntil(() -> "兑换码无效".equals(toast()), 5000));
        code.setText("gzh888");
        gzh.findViewById(R.id.tv_submit).performClick();
        confirmGift("+50", "关注公众号");
        // Redeeming sets the app's flag that the welfare tab must reload.
        assertTrue(app.getFulineedrefresh());
        gzh.findViewById(R.id.tv_submit).performClick();
        // A code can be redeemed only once; the second submit gets the used-code message.
        assertTrue(idleUntil(() -> "该兑换码已使用".equals(toast()), 5000));

        mc.pause().resume();                                   // back on the welfare tab
        // The reward was 50, so the reloaded total is 0 + 50 = 50, and resuming also clears the
        // refresh flag.
        assertTrue(idleUntil(() -> text(page, R.id.tv_total_gold).equals("50"), 5000));
        assertEquals("已领取", column(tasks, R.id.item_submit).get(3));
        assertFalse(app.getFulineedrefresh());
    }
}
