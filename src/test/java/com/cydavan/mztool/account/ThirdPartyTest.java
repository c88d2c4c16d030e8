package com.cydavan.mztool.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.BindPhoneActivity;
import com.cydavan.mztool.activity.LoginActivity;
import com.cydavan.mztool.activity.ThirdAccountBindActivity;
import com.cydavan.mztool.bean.user.UserInfo;
import com.cydavan.mztool.receiver.QuickLoginReceiver;
import com.cydavan.mztool.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * WeChat / QQ login and binding. Neither app is on this device: the tests show the app's
 * handling of the stand-ins' answers, and hand on a sign-in answer the way WXEntryActivity and
 * the QQ callbacks do (QuickLoginReceiver).
 */
public class ThirdPartyTest extends AccountTestBase {

    @Test
    public void logsInWithWeChatThenBindsQq() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        tap(login, R.id.login_wechat);
        assertTrue(toastShown("未安装微信"));
        tap(login, R.id.login_qq);
        idle(300);
        assertNull("QQ's stand-in answers with an error: nothing happens", nextStarted());

        // WeChat's answer, handed on as WXEntryActivity does after a "wechat_login" request.
        String openid = "wx-" + newPhone();
        new QuickLoginReceiver().LoginApp(login, "weixin", openid, "竹影", "http://127.0.0.1:18080/file/get/head.png", "0");
        Intent next = awaitStarted();
        UserInfo user = app.GetUserInfo(app);
        assertEquals("竹影", user.getNickname());
        assertEquals("0", user.getSex());
        assertEquals("a new WeChat account has no phone yet", BindPhoneActivity.class.getName(), started(next));

        ThirdAccountBindActivity binding = launch(ThirdAccountBindActivity.class, new Intent());
        assertTrue(idleUntil(() -> text(binding, R.id.bind_weixin).equals("已绑定"), 5000));
        assertEquals("未绑定", text(binding, R.id.bind_qq));
        tap(binding, R.id.thirdbind_weixin);
        assertTrue(toastShown("您已绑定微信，无需再次绑定！"));
        tap(binding, R.id.thirdbind_qq);
        idle(300);
        assertEquals("未绑定", text(binding, R.id.bind_qq));

        // QQ's answer for a bind, handed on as the QQ union-id callback does.
        String unionid = "qq-" + newPhone();
        new QuickLoginReceiver().UserBindQuickLogin(binding, "qq", unionid, "竹影", "", "0");
        assertTrue(toastShown("绑定成功"));
        assertTrue(idleUntil(() -> text(binding, R.id.bind_qq).equals("已绑定"), 5000));

        // Both sign-ins now reach the same account.
        for (String[] site : new String[][]{{"weixin", openid}, {"qq", unionid}}) {
            UserInfo again = call("user", "userlogin", json("logintype", "3", "opensite", site[0], "openid", site[1],
                    "nickname", "", "headimg", "", "sex", "", "deviceid", "t")).getObject("data", UserInfo.class);
            assertEquals(user.getUserid(), again.getUserid());
        }
    }

    /**
     * WeChat's answers that need no network. A granted sign-in goes on to api.weixin.qq.com for the
     * token and then the user info (getUserInfoByToken with the openid): that host isn't reachable
     * here, so that path has no test.
     */
    @Test
    public void weChatEntryShowsRefusedSignInsAndShareResults() {
        String[][] cases = {{"auth", "" + BaseResp.ErrCode.ERR_USER_CANCEL, "您取消了授权"},
                {"auth", "" + BaseResp.ErrCode.ERR_AUTH_DENIED, "您拒绝了授权"},
                {"share", "" + BaseResp.ErrCode.ERR_OK, "分享成功"},
                {"share", "" + BaseResp.ErrCode.ERR_USER_CANCEL, "分享取消"},
                {"share", "" + BaseResp.ErrCode.ERR_SENT_FAILED, "未知错误"}};
        for (String[] c : cases) {
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
            BaseResp resp = c[0].equals("auth") ? new SendAuth.Resp() : new SendMessageToWX.Resp();
            resp.errCode = Integer.parseInt(c[1]);
            entry.onResp(resp);
            assertTrue(c[2], toastShown(c[2]));
            assertTrue(entry.isFinishing());
        }
    }
}
