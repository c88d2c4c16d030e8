/*
 * Binds one volume row of a book outline: its name, its chapter count, an expand/collapse look,
 * and a nested vertical list of its chapters fetched through BookChapterInfo on each bind. Taps
 * are not handled here; they become Messages sent to the callback Handler, for adding a chapter,
 * tapping a chapter with its screen position, or long-pressing one, which also opens a
 * ChapterManagePopUp. The current chapter id is handed to each nested ChapterListAdapter.
 */
package com.cydavan.mztool.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.popup.ChapterManagePopUp;

import java.util.List;

public class VolumeListAdapter extends BaseQuickAdapter<BookVolumeInfo, BaseViewHolder> {

    private Handler callback = null;

    /**
     * This is passed to each new ChapterListAdapter at bind time, so rows already bound see a
     * change only when they are rebound.
     */
    private String currentchapterid;

    public VolumeListAdapter(List<BookVolumeInfo> list) {
        super(list);
    }

    public VolumeListAdapter(int layoutResId, List<BookVolumeInfo> list) {
        super(layoutResId, list);
    }

    public VolumeListAdapter(int layoutResId, Handler callback) {
        super(layoutResId);
        this.callback = callback;
    }

    public void setCurrentchapterid(String currentchapterid) {
        this.currentchapterid = currentchapterid;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookVolumeInfo item) {
        ImageView iv_blacktriangle = (ImageView) helper.getView(R.id.iv_blacktriangle);
        TextView item_name = (TextView) helper.getView(R.id.item_name);
        TextView item_chapters = (TextView) helper.getView(R.id.item_chapters);
        ImageView item_add = (ImageView) helper.getView(R.id.item_add);
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerview);

        item_name.setText(item.getVolumename());

        // Chapters are fetched even for a collapsed volume, because the count text below needs
        // them.
        List<BookChapterInfo> chapterlist = BookChapterInfo.getBookChapterList(mContext, item.getBookuuid(), item.getUuid(), null, null);

        // isExpand only switches the triangle icon, the name colour and the nested list's
        // visibility; the nested adapter is built either way.
        if (item.isExpand()) {
            iv_blacktriangle.setImageResource(R.mipmap.bluetriangle);
            item_name.setTextColor(mContext.getResources().getColor(R.color.color_2571ee));

            recyclerView.setVisibility(View.VISIBLE);
        } else {
            iv_blacktriangle.setImageResource(R.mipmap.blacktriangle);
            item_name.setTextColor(mContext.getResources().getColor(R.color.color_333333));

            recyclerView.setVisibility(View.GONE);
        }

        // For example, 12 chapters gives "共12章".
        item_chapters.setText("共" + chapterlist.size() + "章");

        // A new nested adapter is made per bind, so the listeners below capture this volume's own
        // chapter list.
        ChapterListAdapter adapter = new ChapterListAdapter(R.layout.item_chapterlist, callback);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter.setCurrentchapterid(currentchapterid);
        adapter.setNewData(chapterlist);
        recyclerView.setAdapter(adapter);

        //添加章节
        item_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Message message = new Message();
                // The volume uuid tells the receiver which volume the chapter belongs to; the
                // message is tagged 10000018.
                message.obj = item.getUuid();
                message.what = 10000018;
                callback.sendMessage(message);

            }
        });

        adapter.setOnItemClickListener((BaseQuickAdapter adapter1, View view, int position) -> {

            BookChapterInfo bookChapter = (BookChapterInfo) adapter1.getData().get(position);

            //计算在屏幕上的位置
            RelativeLayout item_parentview = view.findViewById(R.id.item_parentview);
            int[] location = new int[2];
            // getLocationOnScreen fills the array with [x, y] of the row's parent view. The
            // chapter carries that pair so the receiver of 10000034 can read it from message.obj.
            item_parentview.getLocationOnScreen(location);
            bookChapter.setLocation(location);

            Message message = new Message();
            message.obj = bookChapter;
            message.what = 10000034;
            callback.sendMessage(message);
        });

        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Here the chapter is taken from the captured chapterlist, the list given to
                // setNewData above.
                BookChapterInfo bookChapter = (BookChapterInfo) chapterlist.get(position);

                //计算在屏幕上的位置
                RelativeLayout item_parentview = view.findViewById(R.id.item_parentview);
                int[] location = new int[2];
                item_parentview.getLocationOnScreen(location);
                // Only the vertical screen position is kept for the popup. The 10000064 message is
                // sent before the popup is shown.
                int y = location[1];

                Message message = new Message();
                message.obj = bookChapter;
                message.what = 10000064;
                callback.sendMessage(message);

                ChapterManagePopUp popup = new ChapterManagePopUp(mContext, callback, y, bookChapter);
                popup.ShowPopupFromButton(mContext);

                // Returning true consumes the press, so releasing it does not run the item
                // click above.
                return true;
            }
        });
    }
}
