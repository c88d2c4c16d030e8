// Stand-in for the QQ open SDK: the signed-in QQ session (access token and its end, open id).
package com.tencent.connect.auth;

public class QQToken {
    private String accessToken;
    private long expiresAt;
    private String openId;

    /** expiresIn: seconds from now, as text. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }
}
