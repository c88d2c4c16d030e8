/*
 * Holds one sync response for creative content: the list of creative categories and the list of
 * creative items. Both lists are plain fields set and read through accessors, and it is
 * Serializable so it can be passed as a whole.
 */
package com.cydavan.mztool.bean.idea;

import java.io.Serializable;
import java.util.List;

/**
 * 创意的服务器同步数据信息
 */
public class UserIdeaSyncDataInfo implements Serializable {

    // 返回的创意分类列表
    private List<IdeaClassInfo> classlist;
    // 返回的创意列表
    private List<IdeaInfo> contentlist;

    public List<IdeaClassInfo> getClasslist() {
        return classlist;
    }

    public void setClasslist(List<IdeaClassInfo> classlist) {
        this.classlist = classlist;
    }

    public List<IdeaInfo> getContentlist() {
        return contentlist;
    }

    public void setContentlist(List<IdeaInfo> contentlist) {
        this.contentlist = contentlist;
    }
}
