// Stand-in for the Weibo SDK: the picture part of a Weibo post, by local file path.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;

    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
