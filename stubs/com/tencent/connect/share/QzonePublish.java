// Stand-in for the QQ open SDK: the keys of a publish-to-Qzone request's Bundle (plain names of its own; the stand-in reads none).
package com.tencent.connect.share;

public class QzonePublish {
    public static final String PUBLISH_TO_QZONE_KEY_TYPE = "type";
    public static final int PUBLISH_TO_QZONE_TYPE_PUBLISHMOOD = 0;
    public static final String PUBLISH_TO_QZONE_IMAGE_URL = "images";
}
