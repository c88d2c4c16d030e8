/*
 * Reports a batch idea upload's outcome, either its data or an error string.
 */
package com.cydavan.mztool.Interface;

import com.cydavan.mztool.bean.idea.BatchUploadIdeaDataInfo;

public interface BatchUploadIdeaCallBack {
    void success(BatchUploadIdeaDataInfo dataInfo);

    void error(String err);
}
