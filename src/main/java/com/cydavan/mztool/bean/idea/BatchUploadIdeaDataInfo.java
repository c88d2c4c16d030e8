/*
 * Pairs an IdeaUserInfo, stored under the field wholeverion, with a UserIdeaSyncDataInfo stored
 * under changedata. The class only holds the two references and does no merging or checks.
 */
package com.cydavan.mztool.bean.idea;

import java.io.Serializable;

public class BatchUploadIdeaDataInfo implements Serializable {
    private IdeaUserInfo wholeverion;

    public IdeaUserInfo getWholeverion() {
        return wholeverion;
    }

    public void setWholeverion(IdeaUserInfo wholeverion) {
        this.wholeverion = wholeverion;
    }

    private UserIdeaSyncDataInfo changedata;

    public UserIdeaSyncDataInfo getChangedata() {
        return changedata;
    }

    public void setChangedata(UserIdeaSyncDataInfo changedata) {
        this.changedata = changedata;
    }
}
