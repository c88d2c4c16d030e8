/*
 * Receives a dialog's results: onSubmit gets outline, plot, role and other info together, onCancel
 * a dismissal, onUpdataBookIntro an updated book.
 */
package com.cydavan.mztool.Interface;

import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;

public interface NoticeDialogListener {
    void onSubmit(OutLineInfo outline, PlotInfo plot, RoleInfo role, OtherInfo other);

    void onCancel();

    void onUpdataBookIntro(BookInfo mBookinfo);
}
