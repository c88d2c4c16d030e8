// Stand-in for the QQ open SDK: the keys of a share-to-QQ request's Bundle (plain names of its own; the stand-in reads none).
package com.tencent.connect.share;

public class QQShare {
    public static final String SHARE_TO_QQ_KEY_TYPE = "type";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 0;
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 1;
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "url";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "image";
    public static final String SHARE_TO_QQ_APP_NAME = "app";
}
