/*
 * Binds one saved version of a book or chapter to a history row and lets the user restore it. Each
 * row shows the version's time. It then shows either a chapter word count or the book's total
 * words and chapter count, depending on the flag set through setParam. Tapping the recover view
 * opens a RecoverPopUp built from the adapter's handler, the stored name and that row's item.
 */
package com.cydavan.mztool.adapter;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.BookVersionInfo;
import com.cydavan.mztool.popup.RecoverPopUp;

import java.util.List;

public class HistoryAdapter extends BaseQuickAdapter<BookVersionInfo,BaseViewHolder> {
    /**
     * Passed to every RecoverPopUp; only the Handler constructor sets it.
     */
    private Handler handler = null;
    private String name;
    private boolean ischapter;

    public HistoryAdapter(int layoutResId, Handler mHandler) {
        super(layoutResId);
        this.handler = mHandler;
    }

    public HistoryAdapter(int layoutResId, List<BookVersionInfo> data) {
        super(layoutResId, data);
    }

    public HistoryAdapter(List<BookVersionInfo> data) {
        super(data);
    }

    /**
     * Call this before rows bind, since convert reads name and ischapter on each bind; ischapter
     * stays false until set.
     */
    public void setParam(String bookname, boolean ischapter) {
        this.name = bookname;
        this.ischapter = ischapter;
    }


    @Override
    protected void convert(BaseViewHolder helper, final BookVersionInfo item) {
        TextView textview_item_time = helper.getView(R.id.item_time);
        TextView textview_item_intro = helper.getView(R.id.item_intro);
        TextView textview_item_recover = helper.getView(R.id.item_recover);
        TextView textview_item_words = helper.getView(R.id.item_words);

        textview_item_time.setText(item.getDatatime());
        // Both branches set the visibility of both views because rows are reused. For example,
        // wordcnt 12000 and chaptercnt 30 give 总字数：12000字 | 章节数：30章.
        if (ischapter) {
            textview_item_intro.setVisibility(View.GONE);
            textview_item_words.setVisibility(View.VISIBLE);
            textview_item_words.setText(item.getChapterwordcnt() + "字");
        } else {
            textview_item_intro.setVisibility(View.VISIBLE);
            textview_item_words.setVisibility(View.GONE);
            textview_item_intro.setText("总字数：" + item.getWordcnt() + "字 | 章节数：" + item.getChaptercnt() + "章");
        }
        textview_item_recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecoverPopUp recoverpop = new RecoverPopUp(mContext, handler, name, item);
                recoverpop.ShowPopupFromButton(mContext);
            }
        });
    }

}
