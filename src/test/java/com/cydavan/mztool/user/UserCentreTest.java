/*
 * Drives the user centre tab of MainActivity. Each test logs in a fresh user, reports writing
 * sessions through the server API, opens the tab and reads its views. The tests cover the profile
 * name, id and word counts, the invite-code and certification popups, and the activity each menu
 * entry starts. They also cover counts shown in units of ten thousand, the stored profile when
 * offline, and the share popup's channels, copy and cancel.
 */
package com.cydavan.mztool.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.KeFuActivity;
import com.cydavan.mztool.activity.MessageActvity;
import com.cydavan.mztool.activity.SettingsActivity;
import com.cydavan.mztool.activity.UserUpdateActivity;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.fragment.UserFragment;

import org.junit.Test;

/** The user centre tab (UserFragment, CertificatePopUp) and the app share popup. */
public class UserCentreTest extends UserTestBase {

    /**
     * Returns the text of the first clip item. It throws if nothing has been copied yet, because
     * getPrimaryClip then gives null.
     */
    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void profileCountsCertificateAndMenu() {
        UserInfo user = loginNewUser();
        // Two sessions, 1200 + 600 = 1800 words, so the today, month and total counts below all
        // read 1800.
        report(1200, 1800);
        report(600, 600);
        // Binding a gift code first is what makes the invite-code entry below answer that one is
        // already bound.
        call("user", "bindusergiftcode", "giftcode", "MZ2024");
        FragmentActivity main = mainOnTab(R.id.ll_wd);
        View page = fragment(main, UserFragment.class).getView();
        // A new user's nickname is the fixed prefix followed by the user id.
        assertEquals("码字用户" + user.getUserid(), text(page, R.id.user_nickname));
        assertEquals("码字号：" + user.getUserid(), text(page, R.id.user_userid));
        assertEquals("1800字", text(page, R.id.user_todaycnt) + text(page, R.id.tv_unit_today));
        assertEquals("1800", text(page, R.id.user_monthcnt));
        assertEquals("1800", text(page, R.id.user_totalcnt));

        page.findViewById(R.id.tv_bindinvitecode).performClick();     // already bound: not offered again
        assertEquals("您已经绑定过邀请码，无需再次绑定！", toast());
        assertNull(nextStarted());

        page.findViewById(R.id.user_renzheng).performClick();         // not certified: how to apply
        // The popup appears asynchronously, so this polls for up to 5000 ms before reading it.
        assertTrue(idleUntil(() -> find(R.id.popup_weixin) != null, 5000));
        assertEquals("码字助手公众号微信号：mazi_helper", text(find(R.id.popup_weixin).getRootView(), R.id.popup_weixin));
        find(R.id.popup_copy).performClick();
        // Copy puts only the account id on the clipboard, not the whole label checked above.
        assertEquals("mazi_helper", clipboard());
        find(R.id.popup_close).performClick();
        assertNull(find(R.id.popup_weixin));

        // These two arrays are parallel: clicking menu[i] must start opens[i], so keep their order
        // and length matched.
        int[] menu = {R.id.user_wdxx, R.id.user_lxkf, R.id.iv_more, R.id.user_settings};
        Class<?>[] opens = {MessageActvity.class, KeFuActivity.class, UserUpdateActivity.class, SettingsActivity.class};
        for (int i = 0; i < menu.length; i++) {
            page.findViewById(menu[i]).performClick();
            // Each click has to start exactly one activity, which nextStarted takes in turn.
            assertEquals(opens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void largeCountsShowInTenThousands() {
        loginNewUser();
        report(100000, 36000);     // a boundary belongs to the higher unit
        View page = fragment(mainOnTab(R.id.ll_wd), UserFragment.class).getView();
        // 100000 / 10000 gives "10.0", with one decimal.
        assertEquals("10.0万字", text(page, R.id.user_todaycnt) + text(page, R.id.tv_unit_today));
        // The total becomes 123456, shown as 12.3456 rounded to two decimals, "12.35".
        report(23456, 0);
        // The main activity is launched again so the tab reloads its counts from the second
        // report.
        page = fragment(mainOnTab(R.id.ll_wd), UserFragment.class).getView();
        assertEquals("12.35万字", text(page, R.id.user_todaycnt) + text(page, R.id.tv_unit_today));
    }

    @Test
    public void offlineShowsTheStoredProfile() {
        UserInfo user = loginNewUser();
        // Only the locally stored profile gets the new nickname; going offline afterwards makes
        // the tab show the stored copy.
        user.setNickname("离线作者");
        app.SetUserInfo(app, user);
        setOnline(false);
        View page = fragment(mainOnTab(R.id.ll_wd), UserFragment.class).getView();
        assertEquals("离线作者", text(page, R.id.user_nickname));
        assertEquals("码字号：" + user.getUserid(), text(page, R.id.user_userid));
    }

    @Test
    public void appSharePopupShowsHowEachChannelAnswers() {
        loginNewUser();
        View page = fragment(mainOnTab(R.id.ll_wd), UserFragment.class).getView();
        page.findViewById(R.id.user_appshare).performClick();
        assertNotNull(find(R.id.popup_intro));
        // The intro text is kept to compare with what the system share and the copy button hand
        // on.
        String content = text(find(R.id.popup_intro).getRootView(), R.id.popup_intro);

        find(R.id.tv_share_qqhy).performClick();                      // no QQ here: the stand-in answers an error
        assertEquals("分享失败", toast());
        find(R.id.tv_share_xtfx).performClick();                      // the system's own share sheet
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, and that intent carries the
        // shared text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(content, send.getStringExtra(Intent.EXTRA_TEXT));
        find(R.id.popup_copy).performClick();
        assertEquals(content, clipboard());
        assertEquals("复制成功", toast());

        find(R.id.popup_cancel).performClick();
        // Cancel closes the popup, so its views are no longer found.
        assertNull(find(R.id.popup_intro));
    }
}
