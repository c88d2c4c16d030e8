/*
 * Shows a dropdown list of books inside a full-screen, transparent popup and highlights the row
 * whose uuid matches selectedid. The panel is placed below the toolbar by a margin worked out from
 * the toolbar height, the real screen height and a dp offset, and it has a fixed height. Picking a
 * row records its uuid, refreshes the rows, sends the BookInfo to the caller's Handler as message
 * 10000002 and closes the popup. Tapping the header only closes it. The static instance field lets
 * HidePopup close the latest popup.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.utility.DisplayUtility;

import java.util.List;

public class BookListPopUp extends BasePopUp {

    /**
     * Latest popup, reached by the static HidePopup and cleared once dismiss succeeds.
     */
    public static BookListPopUp instance = null;
    private LinearLayout header, popup_downlist;
    private ListView listview;

    private List<BookInfo> list = null;
    private XCDropDownListAdapter adapter = null;
    private Handler callback = null;
    /**
     * May be null. equalsIgnoreCase(null) returns false, so then no row is highlighted.
     */
    private String selectedid = null;
    /**
     * Added as it is to the top margin, so it must be given in pixels.
     */
    private int height_toolbar;

    public BookListPopUp(Context ctx, Handler callback, List<BookInfo> list, String selectedid,int height_toolbar) {
        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.callback = callback;
        this.list = list;
        this.height_toolbar = height_toolbar;
        this.selectedid = selectedid;
        inflater = (LayoutInflater) LayoutInflater.from(this.ctx);
        popupview = inflater.inflate(R.layout.dropdownlist_popupwindow, null);
        this.setContentView(popupview);

        instance = this;
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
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
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) popup_downlist.getLayoutParams();
        // Multiplying before dividing keeps integer truncation under one pixel. A real height of
        // 2560 gives 2560*99/1280 = 198, and 1280 gives 99. The toolbar height and 40 dp are then
        // added.
        lp.topMargin = height_toolbar + DisplayUtility.getScreenRealHeight(ctx) * 99 / 1280 + DisplayUtility.dip2px(ctx, 40);
        lp.rightMargin = DisplayUtility.dip2px(ctx, 20);
        lp.leftMargin = DisplayUtility.dip2px(ctx, 90);
        // Fixed at 280 dp, so longer lists scroll inside the ListView and shorter ones leave empty
        // panel space.
        lp.height = DisplayUtility.dip2px(ctx, 280);
        popup_downlist.setLayoutParams(lp);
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
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookInfo info = (BookInfo) adapter.getItem(position);
                // Updates the outer field that getView compares against, so the refresh below
                // moves the highlight to the tapped row.
                selectedid = info.getUuid();
                adapter.notifyDataSetChanged();
                Message msg = new Message();
                msg.obj = info;
                msg.what = 10000002;
                // Queued for later, so HideCurrentPopup runs before the handler reads what and
                // obj. callback must be non-null.
                callback.sendMessage(msg);
                HideCurrentPopup();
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
        HidePopup();
    }

    public static void HidePopup() {
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the same list reference the popup was given, not a copy, so changes the caller makes
     * appear after notifyDataSetChanged.
     */
    public class XCDropDownListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private List<BookInfo> list;

        public XCDropDownListAdapter(Context context, List<BookInfo> list) {
            super();
            mContext = context;
            this.list = list;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // The list must be non-null; an empty list shows no rows.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position stands in for the id, and the click handler looks rows up by position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates and caches a holder only for new rows. Recycled rows get their holder back
            // from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dropdown_list_item, null);
                holder = new ViewHolder();
                holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every uuid must be non-null, because the call is made on it. Both branches set both
            // colours, because a recycled row would otherwise keep the highlight of the row it
            // last showed.
            if (list.get(position).getUuid().equalsIgnoreCase(selectedid)){
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_fafafa));
                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_2571ee));
            }else {
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_222222));
            }
            // The title is reset on every bind, for the same recycling reason as the colours.
            holder.item_title.setText(list.get(position).getBookname());
            return convertView;
        }

        private class ViewHolder {
            TextView item_title;
            LinearLayout layout;
        }
    }
}
