// Stand-in for the QQ open SDK: the keys of a share-to-Qzone request's Bundle (plain names of its own; the stand-in reads none).
package com.tencent.connect.share;

public class QzoneShare {
    public static final String SHARE_TO_QZONE_KEY_TYPE = "type";
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 0;
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "url";
}
