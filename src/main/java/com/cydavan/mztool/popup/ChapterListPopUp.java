/*
 * Shows a drop-down list of a book's chapters below a caller-given offset and reports the chapter
 * the user picks. The constructor stores the list, the selected chapter id and the top margin,
 * inflates the layout, then runs InitUI, InitData and InitListener in that order. The inner
 * adapter draws each row and reads the outer selectedid to decide which row is highlighted.
 * Tapping a row updates that id, broadcasts the chosen chapter as an "info" extra, and hides the
 * popup through the static instance. Tapping the header area only hides it.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.DisplayUtility;

import java.util.List;

public class ChapterListPopUp extends BasePopUp {

    /**
     * Holds the newest popup built. HidePopup nulls it only after dismissing a showing popup.
     */
    public static ChapterListPopUp instance = null;
    private XCDropDownListAdapter adapter = null; // 适配器
    private List<BookChapterInfo> list = null;//显示的数据
    private Handler callback = null;
    private LinearLayout header = null;
    //下拉列表主界面
    private LinearLayout popup_downlist = null;
    private ListView listview = null;
    /**
     * UUID of the highlighted chapter. The adapter compares it case-insensitively against each
     * row, and a row tap overwrites it.
     */
    private String selectedid = null;
    /**
     * Pixel distance from the top of the window to the list panel, supplied by the caller so the
     * panel can sit under the view that opened it.
     */
    private int topMargin = 0;

    /**
     * The list is passed to the adapter without a copy, so changes the caller makes to it show up
     * on the next redraw.
     */
    public ChapterListPopUp(Context ctx, Handler callback, List<BookChapterInfo> list, String selectedid, int topMargin) {
        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.callback = callback;
        this.list = list;
        this.topMargin = topMargin;
        this.selectedid = selectedid;
        this.inflater = LayoutInflater.from(this.ctx);
        this.popupview = this.inflater.inflate(R.layout.dropdownlist_popupwindow, null);
        this.setContentView(this.popupview);
        instance = this;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x00));
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setClippingEnabled(false);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        header = (LinearLayout) popupview.findViewById(R.id.header);
        popup_downlist = (LinearLayout) popupview.findViewById(R.id.popup_downlist);
        listview = (ListView) popupview.findViewById(R.id.listview);
        // The panel is inset 30 dp on each side and fixed at 280 dp high, with dip2px converting
        // these to pixels for the device density.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) popup_downlist.getLayoutParams();
        params.topMargin = topMargin;
        params.rightMargin = DisplayUtility.dip2px(ctx, 30);
        params.leftMargin = DisplayUtility.dip2px(ctx, 30);
        params.height = DisplayUtility.dip2px(ctx, 280);
        popup_downlist.setLayoutParams(params);
    }

    @Override
    public void InitPopupData() {
        adapter = new XCDropDownListAdapter(ctx, list);
        listview.setAdapter(adapter);
    }

    @Override
    public void InitPopupListener() {
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChapterListPopUp.HidePopup();
            }
        });

        // The index i maps straight into the list, because getItemId returns the position and
        // getItem indexes the same list.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BookChapterInfo info = (BookChapterInfo) adapter.getItem(i);
                selectedid = info.getUuid();
                // Refreshes the rows so the highlight moves to the tapped chapter before the popup
                // closes.
                adapter.notifyDataSetChanged();
                // Any receiver registered for this action gets the chosen chapter under the "info"
                // key. The popup itself never posts to the stored Handler for a selection.
                Intent intent = new Intent("android.intent.action.chaptervolume.move");
                intent.putExtra("info", info);
                ctx.sendBroadcast(intent);
                ChapterListPopUp.HidePopup();
                return;
            }
        });
    }

    @Override
    public BasePopUp GetInstance() {
        return instance;
    }

    @Override
    public void ClearInstance() {
        instance = null;
    }

    @Override
    public void HideCurrentPopup() {
        ChapterListPopUp.HidePopup();
    }

    /**
     * Dismisses only a popup that is showing and then clears the static reference. Exceptions
     * during dismiss are printed and dropped.
     */
    public static void HidePopup() {
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    //继承自BaseAdapter的XCDropDownListAdapter
    public class XCDropDownListAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        private List<BookChapterInfo> list;

        public XCDropDownListAdapter(Context context, List<BookChapterInfo> list) {
            this.mContext = context;
            this.list = list;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // The list must not be null, because its size is read directly here.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when no recycled view is given. Otherwise the cached
            // TextView and container come from the tag, avoiding repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dropdown_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.item_title = (TextView) convertView.findViewById(R.id.item_title);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout_container);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //判断该条目是否为选中的章节
            if (list.get(position).getUuid().equalsIgnoreCase(ChapterListPopUp.this.selectedid)) {
                viewHolder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_fafafa));
                viewHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_2571ee));
            } else {
                viewHolder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
                viewHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_222222));
            }
            // Looks up the volume name for each row on every bind. A chapter in volume "Vol 1"
            // named "Ch 3" displays as "[Vol 1] Ch 3".
            String volumename = BookVolumeInfo.getVolumeNameById(ChapterListPopUp.this.ctx, list.get(position).getBookuuid(), list.get(position).getVolumeuuid());
            viewHolder.item_title.setText("[" + volumename + "] " + list.get(position).getChaptername());
            return convertView;
        }

        private class ViewHolder {
            TextView item_title;//条目显示的内容
            LinearLayout layout;//条目布局
        }
    }

}
