/*
 * Walks the start path: SplashActivity shows the agreement popup, and confirming it leads to
 * LoginActivity when no one is logged in or to MainActivity otherwise. MainActivity's five tab
 * buttons must each show a different fragment, in order. peekNext caches the first started intent
 * so polling can check it repeatedly without consuming later ones.
 */
package com.cydavan.mztool.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydavan.mztool.AppTestBase;
import com.cydavan.mztool.MainActivity;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.LoginActivity;
import com.cydavan.mztool.activity.SplashActivity;
import com.cydavan.mztool.fragment.FuLiFragment;
import com.cydavan.mztool.fragment.LingGanFragment;
import com.cydavan.mztool.fragment.TongJiFragment;
import com.cydavan.mztool.fragment.UserFragment;
import com.cydavan.mztool.fragment.WorksFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The start job: SplashActivity, the agreement, then LoginActivity or MainActivity's five tabs. */
public class StartTest extends AppTestBase {

    @Test
    public void firstRunAsksAgreementThenGoesToLogin() {
        launch(SplashActivity.class, new Intent());
        assertNotNull("agreement popup", find(R.id.popup_confirm));
        find(R.id.popup_confirm).performClick();
        // Start-up may take a while, so the test waits up to 15 s for any activity to be started.
        assertTrue(idleUntil(() -> peekNext() != null, 15000));
        assertEquals(LoginActivity.class.getName(), peekNext().getComponent().getClassName());
    }

    @Test
    public void loggedInUserReachesTheFiveTabs() {
        loginNewUser();
        launch(SplashActivity.class, new Intent());
        find(R.id.popup_confirm).performClick();
        assertTrue(idleUntil(() -> peekNext() != null, 15000));
        Intent next = peekNext();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity main = launch(MainActivity.class, next);
        List<Class<?>> shown = new ArrayList<>();
        // Clicks each tab in bar order and records every visible fragment class the first time it
        // appears. The list thus gives the order in which the tabs' fragments first became
        // visible.
        for (int tab : new int[]{R.id.ll_mzt, R.id.ll_lg, R.id.ll_tj, R.id.ll_fl, R.id.ll_wd}) {
            main.findViewById(tab).performClick();
            idle(300);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && !shown.contains(f.getClass())) {
                    shown.add(f.getClass());
                }
            }
        }
        // Five distinct classes in this exact order. A tab that showed no new fragment would
        // shorten or reorder the list.
        assertEquals(List.of(WorksFragment.class, LingGanFragment.class, TongJiFragment.class,
                FuLiFragment.class, UserFragment.class), shown);
    }

    /**
     * Holds the first started intent. JUnit creates a new test instance per test, so each test
     * starts with it null.
     */
    private Intent peek;

    private Intent peekNext() {
        if (peek == null) {
            peek = nextStarted();
        }
        return peek;
    }
}
