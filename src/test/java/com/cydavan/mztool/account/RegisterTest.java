/*
 * Walks the account screens that rest on SMS codes. These are register step one (phone and code),
 * register step two (nickname and password), the branch where a phone that already has a password
 * logs straight in, the step-two password checks, and password reset from account safety. Each
 * code flow first sends a wrong code to see it refused, then the code obtained from smsCode. The
 * end state is confirmed both through the app's stored user info and through a fresh password
 * login against the server.
 */
package com.cydavan.mztool.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.MainActivity;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.AccountSafeActivity;
import com.cydavan.mztool.activity.ForgetPassWordActivity;
import com.cydavan.mztool.activity.LoginActivity;
import com.cydavan.mztool.activity.RegisterActivity;
import com.cydavan.mztool.activity.RegisterTwoActivity;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.utility.Md5Utility;

import org.junit.Test;

/** Register with an SMS code then nickname and password; reset the password. */
public class RegisterTest extends AccountTestBase {

    /**
     * Gives a six-digit code that surely differs from the real one: "000000", unless the real code
     * is "000000", in which case "111111".
     */
    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void registersWithSmsCodeThenNicknameAndPassword() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        tap(login, R.id.login_register);
        // The register screen is launched with the Intent the login screen started, so any extras
        // it set carry over.
        RegisterActivity reg = launch(RegisterActivity.class, awaitStarted());

        String phone = newPhone();
        type(reg, R.id.register_input_phone, phone);
        tap(reg, R.id.register_yzm);
        assertTrue(toastShown("验证码已发送"));
        // Sending starts a countdown during which the send button stays disabled.
        assertFalse("the send button waits out its countdown", reg.findViewById(R.id.register_yzm).isEnabled());
        // The first argument differs by flow: "4" here for registration, "2" for the password
        // reset below.
        String code = smsCode("4", phone);
        type(reg, R.id.register_input_yzm, wrong(code));
        // The terms box is ticked so that the refusal that follows can come from the code alone.
        tap(reg, R.id.register_agree_terms);
        tap(reg, R.id.tv_register);
        assertTrue(toastShown("验证码错误或已过期"));

        type(reg, R.id.register_input_yzm, code);
        tap(reg, R.id.tv_register);
        Intent next = awaitStarted();
        assertEquals(RegisterTwoActivity.class.getName(), started(next));
        assertEquals(phone, next.getStringExtra("phone"));
        assertTrue(reg.isFinishing());
        // Step one already yields an account: the app stores its user info, and that id is passed
        // on to step two in the "userid" extra.
        int userid = app.GetUserInfo(app).getUserid();
        assertEquals(userid, next.getIntExtra("userid", 0));

        RegisterTwoActivity two = launch(RegisterTwoActivity.class, next);
        // Step two pre-fills the nickname field from the "nickname" extra of the Intent that
        // started it.
        assertEquals(next.getStringExtra("nickname"), text(two, R.id.registertwo_input_nickname));
        type(two, R.id.registertwo_input_nickname, "青灯");
        type(two, R.id.registertwo_input_password, "secret88");
        type(two, R.id.registertwo_input_verify_password, "secret88");
        tap(two, R.id.registertwo_register);
        // Step two finishes only after the server accepts the nickname and password, so the test
        // waits for it.
        assertTrue(idleUntil(two::isFinishing, 5000));

        UserInfo current = app.GetUserInfo(app);
        assertEquals(userid, (int) current.getUserid());
        assertEquals("青灯", current.getNickname());
        assertEquals(phone, current.getPhone());
        // The login sends the lowercase 32-character MD5 of the password; code 0 in the reply
        // means the login succeeded.
        JSONObject again = passwordLogin(phone, Md5Utility.md5_32_lower("secret88"));
        assertEquals(0, (int) again.getInteger("code"));
        assertEquals(userid, again.getJSONObject("data").getIntValue("userid"));
        assertEquals("青灯", again.getJSONObject("data").getString("nickname"));
    }

    @Test
    public void registeringAPhoneThatHasAPasswordLogsStraightIn() {
        UserInfo user = loginNewUser();
        // Gives the first user a nickname and password through the server, so its phone counts as
        // fully registered.
        call("user", "perfectusernickname", json("nickname", "老用户", "userpass", Md5Utility.md5_32_lower("secret88"), "referercode", ""));
        // A second login swaps the app's current user, so the final checks show that the register
        // flow itself switched back to the first account.
        loginNewUser();
        LoginActivity login = launch(LoginActivity.class, new Intent());
        tap(login, R.id.login_register);
        RegisterActivity reg = launch(RegisterActivity.class, awaitStarted());
        type(reg, R.id.register_input_phone, user.getPhone());
        tap(reg, R.id.register_yzm);
        assertTrue(toastShown("验证码已发送"));
        type(reg, R.id.register_input_yzm, smsCode("4", user.getPhone()));
        tap(reg, R.id.register_agree_terms);
        tap(reg, R.id.tv_register);
        // With a password already set, step two is skipped and the main screen opens directly.
        assertEquals(MainActivity.class.getName(), started(awaitStarted()));
        assertTrue(reg.isFinishing());
        assertEquals(user.getUserid(), app.GetUserInfo(app).getUserid());
        assertEquals("老用户", app.GetUserInfo(app).getNickname());
    }

    @Test
    public void secondStepChecksThePasswords() {
        loginNewUser();
        Intent intent = new Intent();
        intent.putExtra("phone", newPhone());
        RegisterTwoActivity two = launch(RegisterTwoActivity.class, intent);
        // Tapping with nothing typed is refused for the missing password first.
        tap(two, R.id.registertwo_register);
        assertTrue(toastShown("请输入密码"));
        // Five characters are refused; six, as in "abc123" below, pass the length rule and reach
        // the match check.
        type(two, R.id.registertwo_input_password, "abc12");
        tap(two, R.id.registertwo_register);
        assertTrue(toastShown("请设置6位以上的密码"));
        type(two, R.id.registertwo_input_password, "abc123");
        type(two, R.id.registertwo_input_verify_password, "abc124");
        tap(two, R.id.registertwo_register);
        assertTrue(toastShown("两次密码不一致"));
        // After all three refusals the screen is still open.
        assertFalse(two.isFinishing());
    }

    @Test
    public void resetsThePasswordFromAccountSafety() {
        UserInfo user = loginNewUser();
        AccountSafeActivity safe = launch(AccountSafeActivity.class, new Intent());
        tap(safe, R.id.accountsafe_changepw);
        ForgetPassWordActivity forget = launch(ForgetPassWordActivity.class, awaitStarted());

        type(forget, R.id.input_phonenum, user.getPhone());
        tap(forget, R.id.forgetpw_verifycodesend);
        assertTrue(toastShown("验证码已发送"));
        String code = smsCode("2", user.getPhone());
        // Both new-password fields are filled, so only the code can cause the refusal.
        type(forget, R.id.input_verifycode, wrong(code));
        type(forget, R.id.input_password, "newpass66");
        type(forget, R.id.input_verify_password, "newpass66");
        tap(forget, R.id.submit);
        assertTrue(toastShown("验证码错误或已过期"));
        // Code 1 from a login with the new password shows that the wrong code changed nothing on
        // the server.
        assertEquals(1, (int) passwordLogin(user.getPhone(), Md5Utility.md5_32_lower("newpass66")).getInteger("code"));
        type(forget, R.id.input_verifycode, code);
        tap(forget, R.id.submit);
        assertTrue(toastShown("密码重置成功"));
        assertTrue(forget.isFinishing());

        // After the reset, the same login returns code 0.
        assertEquals(0, (int) passwordLogin(user.getPhone(), Md5Utility.md5_32_lower("newpass66")).getInteger("code"));
    }
}
