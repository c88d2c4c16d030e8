/*
 * Receives callbacks from the WeChat SDK and reacts to their results. The launching intent is
 * handed to the SDK in onCreate, and any reused intent in onNewIntent; the SDK then calls onResp.
 * A successful auth response starts two chained background GETs: getTokenByCode turns the code
 * into an access token and ids, then getUserInfoByToken fetches the profile. The profile is handed
 * to QuickLoginReceiver for login or bind, chosen by the state string. Share results and failed
 * auths only show a centred toast. finish() is called as soon as a response is handled, while
 * those lookups keep running.
 */
package com.cydavan.mztool.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.CustumApplication;
import com.cydavan.mztool.receiver.QuickLoginReceiver;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.StringUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	private CustumApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		application = (CustumApplication) getApplication();
		// Built with the app id from resources and signature checking turned off; the same api
		// object is reused by onNewIntent.
		api = WXAPIFactory.createWXAPI(this,
				getResources().getString(R.string.wxappid), false);
		// The SDK reads the intent and calls back onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent returns the latest one when the activity is
		// reused instead of recreated.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Only the send-auth command is treated as login; every other response type falls into the
		// share branch.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// 授权
			// Error codes other than these three show nothing in the auth branch, unlike the share
			// branch, which has a default toast.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
				final String code = sendAuthResp.code;
				// State is the tag the caller put on the auth request; it is carried through both
				// lookups and later picks login or bind.
				String state = sendAuthResp.state;
				// 换取accessToken
				getTokenByCode(code, state);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				CustomToAst.showCentreToast(this, "您取消了授权", Toast.LENGTH_SHORT);
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				CustomToAst.showCentreToast(this, "您拒绝了授权",
						Toast.LENGTH_SHORT);
				break;
			}
			finish();
		} else {// 分享
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// A duration of 0 is the value of Toast.LENGTH_SHORT.
				CustomToAst.showCentreToast(this, "分享成功", 0);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				CustomToAst.showCentreToast(this, "分享取消", 0);
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				CustomToAst.showCentreToast(this, "分享失败", 0);
				break;
			default:
				CustomToAst.showCentreToast(this, "未知错误", 0);
				break;
			}

			finish();
		}
	}

	// --------------------------------------------------------
	// 换取accessToken
	private void getTokenByCode(final String code, final String state) {
		// doInBackground does the network GET off the main thread; onPostExecute parses the reply
		// on the main thread.
		new AsyncTask<Object, Object, String>() {
			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				// 取得accessToken和openid
				try {
					JSONObject jsonObject = new JSONObject(s);
					// getString throws JSONException when a key is missing, including when the
					// reply is an error object; that lands in the catch and shows the failure
					// toast.
					String openid = jsonObject.getString("openid");
					String unionId = jsonObject.getString("unionid");
					String token = jsonObject.getString("access_token");

					getUserInfoByToken(openid, token, state); // 根据accessToken获取用户信息
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToAst.showCentreToast(WXEntryActivity.this,
							"微信授权失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			protected String doInBackground(Object... params) {
				String requestUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
						+ getResources().getString(R.string.wxappid)
						+ "&secret="
						+ getResources().getString(R.string.wxappsecret)
						+ "&code="
						+ code
						+ "&grant_type=authorization_code";
				String res = NetUtility.request_get(requestUrl);
				return res;
			}
		}.execute();
	}

	// ---------------------------------------------------------------------------------------------
	// 根据accessToken获取用户信息
	private void getUserInfoByToken(final String openid, final String token,
			final String state) {
		new AsyncTask<Object, Object, String>() {
			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);

				try {
					// 根据返回的json数据, 解析出用户信息
					JSONObject jsonObject = new JSONObject(s);
					// If any of these four keys is missing, no login or bind happens and only the
					// failure toast is shown.
					String headimgurlEntity = jsonObject.getString("headimgurl");
					String nicknameEntity = jsonObject.getString("nickname");
					String sexEntity = jsonObject.getString("sex");
					// The id forwarded to login or bind is the unionid field, not the openid
					// argument of this method.
					String openidEntity = jsonObject.getString("unionid");

					// 性别为空时记为"2"，为"2"时转为"0"，其余原样保留
					String sex = "2";
					if (StringUtility.isNotNull(sexEntity)) {
						if (sexEntity.equalsIgnoreCase("2")) {
							sex = "0";
						} else
							sex = sexEntity;
					}

					QuickLoginReceiver quickLoginReceiver = new QuickLoginReceiver();
					// Any other state value is ignored with no feedback.
					if (state.equals("wechat_login")) {
						quickLoginReceiver.LoginApp(WXEntryActivity.this,
								"weixin", openidEntity, nicknameEntity,
								headimgurlEntity, sex);
					} else if (state.equals("wechat_bind")) {
						quickLoginReceiver.UserBindQuickLogin(
								WXEntryActivity.this, "weixin", openidEntity,
								nicknameEntity, headimgurlEntity, sex);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToAst.showCentreToast(WXEntryActivity.this,
							"获取微信用户信息失败", Toast.LENGTH_SHORT);
				}
			}

			@Override
			protected String doInBackground(Object... params) {
				String access_token = token;
				String open_id = openid;

				String requestUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
						+ access_token + "&openid=" + open_id;
				String res = NetUtility.request_get(requestUrl);
				return res;
			}
		}.execute();
	}

	/**
	 * Logs the string payload of messages whose what is 1024; other message codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int id = msg.what;
			switch (id) {
			case 1024:
				String result = (String) msg.obj;
				Log.e("WXEntryActivity", "result=====" + result);
			}
		};
	};
}
