/*
 * These tests run two binding flows against the local server and then check the server's records.
 * In the first, a WeChat account opens the account binding screen, moves to the phone binding
 * screen and binds a phone after one wrong code is rejected. In the second, a new user enters an
 * empty gift code, an invalid one and then a valid one. The valid code brings up a reward popup,
 * and dismissing it flags the welfare tab for reload.
 */
package com.cydavan.mztool.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.BindInviteCodeActivity;
import com.cydavan.mztool.activity.BindPhoneActivity;
import com.cydavan.mztool.activity.ThirdAccountBindActivity;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.utility.DeviceUtility;

import org.junit.Test;

/** Bind a phone to an account, bind an invite (gift) code. */
public class BindTest extends AccountTestBase {

    /** A WeChat account (no phone), stored as the current user. */
    private UserInfo loginWeChatUser(String openid) {
        // Login type 3 with opensite and openid is sent directly; the reply's data object is
        // parsed into the UserInfo that becomes current.
        UserInfo user = call("user", "userlogin", json("logintype", "3", "opensite", "weixin", "openid", openid,
                "nickname", "微信用户", "headimg", "", "sex", "1", "deviceid", DeviceUtility.getIMEI(app)))
                .getObject("data", UserInfo.class);
        app.SetUserInfo(app, user);
        return user;
    }

    @Test
    public void bindsAPhoneFromTheAccountBindingScreen() {
        // Building the openid from newPhone gives each run a fresh WeChat account, which has no
        // phone yet.
        loginWeChatUser("wx-" + newPhone());
        ThirdAccountBindActivity binding = launch(ThirdAccountBindActivity.class, new Intent());
        // The label is filled in only after the status reply arrives; idleUntil triples the 5000
        // ms, so this waits up to 15 s.
        assertTrue(idleUntil(() -> text(binding, R.id.bind_phone).equals("未绑定"), 5000));
        tap(binding, R.id.thirdbind_phone);
        // The tap only queues an intent; the test then builds that activity itself from the same
        // intent.
        Intent next = awaitStarted();
        assertEquals(BindPhoneActivity.class.getName(), started(next));
        BindPhoneActivity bind = launch(BindPhoneActivity.class, next);

        String phone = newPhone();
        type(bind, R.id.bindphone_input_phone, phone);
        tap(bind, R.id.bindphone_yzm);
        assertTrue(toastShown("验证码已发送"));
        // Phone binding uses verify type 3, whereas loginNewUser requests codes with type 4.
        String code = smsCode("3", phone);
        // The wrong code always differs from the real one: if the server sent 000000, 111111 is
        // typed, otherwise 000000.
        type(bind, R.id.bindphone_input_yzm, code.equals("000000") ? "111111" : "000000");
        tap(bind, R.id.tv_bindphone);
        assertTrue(toastShown("验证码错误或已过期"));
        // A rejected code leaves the binding screen open for another try.
        assertFalse(bind.isFinishing());
        type(bind, R.id.bindphone_input_yzm, code);
        tap(bind, R.id.tv_bindphone);
        assertTrue(idleUntil(bind::isFinishing, 5000));
        // 1001 is the result code the binding screen sets on success; LoginTest feeds the same
        // code back to the login screen.
        assertEquals(1001, shadowOf(bind).getResultCode());
        assertTrue(toastShown("绑定成功"));

        // Checked on the server, apart from the UI: the bind status flag and the stored phone.
        JSONObject status = call("user", "getotheraccoutstatus", json()).getJSONObject("data");
        assertEquals("1", status.getString("bindphonestatus"));
        assertEquals(phone, call("user", "getusercenterinfo", json()).getJSONObject("data").getString("phone"));
    }

    @Test
    public void bindsAnInviteCodeAndShowsTheReward() {
        loginNewUser();
        BindInviteCodeActivity invite = launch(BindInviteCodeActivity.class, new Intent());
        // The field is still empty here, so the first tap only gets the prompt to enter a code.
        tap(invite, R.id.btn_bdyqm);
        assertTrue(toastShown("请输入邀请码！"));
        type(invite, R.id.edit_invitecode, "NOPE42");
        tap(invite, R.id.btn_bdyqm);
        assertTrue(toastShown("礼包码无效"));

        // A code the local server accepts; the assertions below show it is worth 50 gold.
        type(invite, R.id.edit_invitecode, "mz2024");
        tap(invite, R.id.btn_bdyqm);
        // The reward popup lives in its own window, which find searches along with the activity's.
        assertTrue(idleUntil(() -> find(R.id.popup_gold) != null, 5000));
        assertEquals("+50", text(find(R.id.popup_gold)));
        assertEquals("礼包码奖励", text(find(R.id.popup_intro)));
        // The reload flag stays unset while the popup is open; only dismissing it sets the flag.
        assertFalse(app.getFulineedrefresh());
        tap(find(R.id.popup_submit));
        idle(200);
        assertTrue("the welfare tab reloads", app.getFulineedrefresh());
        // find requires isShown, so it returns null once the popup is gone.
        assertEquals(null, find(R.id.popup_gold));

        JSONObject center = call("user", "getusercenterinfo", json()).getJSONObject("data");
        assertEquals("1", center.getString("giftcodebindstatus"));
        // The account is fresh, so its total gold equals the single 50 reward.
        assertEquals("50", call("fuli", "getfuliindex", json()).getJSONObject("data").getString("totalgold"));
    }
}
