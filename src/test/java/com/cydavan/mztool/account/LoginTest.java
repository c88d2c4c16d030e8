/*
 * These tests drive LoginActivity through password login, online and offline, and through the
 * auto-login choice and form validation. accountWithPassword creates a server account with a
 * password and then makes another user current, so each login must switch accounts. loginWith
 * launches the form, makes any extra taps, fills both fields, ticks the agreement and sends. The
 * offline tests rely on users already stored locally by earlier logins. They cut connectivity
 * before sending, so the app checks the password against the local user table.
 */
package com.cydavan.mztool.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cydavan.mztool.MainActivity;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.BindPhoneActivity;
import com.cydavan.mztool.activity.LoginActivity;
import com.cydavan.mztool.activity.SplashActivity;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.utility.DeviceUtility;
import com.cydavan.mztool.utility.Md5Utility;

import org.junit.Test;

/** Log in with phone and password, online and offline against the local user table. */
public class LoginTest extends AccountTestBase {

    /** An account with a phone and a password on the server; afterwards another user is current. */
    private UserInfo accountWithPassword(String nickname, String password) {
        UserInfo user = loginNewUser();
        // Sets the nickname and the MD5 of the plain password on the current account's server
        // record.
        call("user", "perfectusernickname", json("nickname", nickname, "userpass", Md5Utility.md5_32_lower(password), "referercode", ""));
        // A second new account becomes current, so the account with the password is no longer the
        // one logged in.
        loginNewUser();
        return user;
    }

    /** Fills in and sends the login form, after tapping firstTaps (the 自动登录 box, say). */
    private LoginActivity loginWith(String phone, String password, int... firstTaps) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // These taps come before typing; passing R.id.ll_autologin turns auto-login off, as the
        // test of that name relies on.
        for (int id : firstTaps) {
            tap(login, id);
        }
        type(login, R.id.login_input_phone, phone);
        type(login, R.id.login_input_pw, password);
        // The agreement box toggles: one tap ticks it, a second tap unticks it.
        tap(login, R.id.login_agree);
        tap(login, R.id.tv_login);
        return login;
    }

    @Test
    public void logsInOnlineThenOfflineWithPhoneAndPassword() {
        UserInfo user = accountWithPassword("晚风", "secret88");

        // One wrong character in the password is enough for the server to reject the login.
        LoginActivity login = loginWith(user.getPhone(), "secret89");
        assertTrue(toastShown("手机号或密码错误"));
        // The form stays open after the rejection, so only the password is retyped; tap waits out
        // the click guard.
        type(login, R.id.login_input_pw, "secret88");
        tap(login, R.id.tv_login);
        assertEquals(MainActivity.class.getName(), started(awaitStarted()));
        // The online login replaced the current user with the account, including the nickname set
        // earlier.
        UserInfo current = app.GetUserInfo(app);
        assertEquals(user.getUserid(), current.getUserid());
        assertEquals("晚风", current.getNickname());
        assertEquals(user.getPhone(), current.getPhone());

        // Offline the password is checked against the hash the online login stored.
        loginNewUser();
        goOffline();
        // The earlier online login stored this user locally, which is what the offline check
        // compares against.
        LoginActivity offline = loginWith(user.getPhone(), "secret88");
        Intent next = awaitStarted();
        assertEquals(user.getUserid(), app.GetUserInfo(app).getUserid());
        // The local table keeps no needbindphone flag, so the app offers to bind a phone first;
        // coming back from there opens the main screen.
        assertEquals(BindPhoneActivity.class.getName(), started(next));
        // Returning 1001 mimics a successful phone binding; the login screen answers by opening
        // the main screen.
        shadowOf(offline).receiveResult(next, 1001, null);
        assertEquals(MainActivity.class.getName(), started(awaitStarted()));
    }

    @Test
    public void withoutAutoLoginTheNextStartAsksToLogInAgain() {
        UserInfo user = accountWithPassword("晚风", "secret88");
        loginWith(user.getPhone(), "secret88", R.id.ll_autologin);
        assertEquals(MainActivity.class.getName(), started(awaitStarted()));

        idle(1000);                                           // past the double-click guard
        // Clicking the countdown skips the splash wait; with auto-login off the splash goes to the
        // login screen.
        launch(SplashActivity.class, new Intent()).findViewById(R.id.splash_countdown).performClick();
        assertEquals(LoginActivity.class.getName(), started(awaitStarted()));
    }

    @Test
    public void offlineLoginNeedsTheStoredPhoneAndTheRightPassword() {
        UserInfo user = loginNewUser();
        // Example: MD5 of "secret88", then the device id and the user hash appended, then MD5 of
        // the whole string; SetUserInfo stores this hash locally.
        user.setPasshash(Md5Utility.md5_32_lower(Md5Utility.md5_32_lower("secret88") + DeviceUtility.getIMEI(app) + user.getUserhash()));
        app.SetUserInfo(app, user);
        // This other account stays current, and a failed offline login must not replace it.
        UserInfo other = loginNewUser();
        goOffline();

        LoginActivity offline = loginWith(user.getPhone(), "secret89");
        // The short idle lets any wrongly started activity reach the queue before nextStarted is
        // checked.
        idle(300);
        assertNull("a wrong password logs nobody in", nextStarted());
        assertTrue("a wrong password is told", toastShown("登录失败，账号或密码错误！"));
        assertEquals(other.getUserid(), app.GetUserInfo(app).getUserid());

        // A fresh number has no local row, so the error asks to go online instead of reporting a
        // wrong password.
        type(offline, R.id.login_input_phone, newPhone());
        tap(offline, R.id.tv_login);
        assertTrue("a phone never used here can't log in offline", toastShown("登录失败，请联网后重试！"));
    }

    @Test
    public void loginChecksItsFieldsAndTheTermsBeforeSending() {
        UserInfo user = accountWithPassword("晚风", "secret88");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // With the form empty, the phone is checked first, then the password, then the agreement.
        tap(login, R.id.tv_login);
        assertTrue(toastShown("请输入手机号"));
        type(login, R.id.login_input_phone, user.getPhone());
        tap(login, R.id.tv_login);
        assertTrue(toastShown("请输入密码"));
        type(login, R.id.login_input_pw, "secret88");
        tap(login, R.id.tv_login);
        assertTrue(toastShown("请先阅读并同意协议"));
        tap(login, R.id.login_agree);
        tap(login, R.id.login_agree);
        tap(login, R.id.tv_login);
        assertTrue("a second tap withdraws the agreement", toastShown("请先阅读并同意协议"));
        // None of the attempts started an activity.
        assertNull(nextStarted());
    }
}
