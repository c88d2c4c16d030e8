/*
 * Callback for a batch book upload: one method receives the resulting book info, the other an
 * error message.
 */
package com.cydavan.mztool.Interface;

import com.cydavan.mztool.bean.book.ChangeBookBasicInfo;

public interface BatchUploadBookCallBack {
    void successbatchbook(ChangeBookBasicInfo bean);

    void errorbatchbook(String err);
}
