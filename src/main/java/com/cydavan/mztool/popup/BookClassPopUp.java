/*
 * Shows a grid of book classes inside a full-screen, focusable dropdown whose panel is pushed down
 * by a margin the caller gives. The inner adapter reads the outer list field directly and shows
 * each entry's name in one cell. Tapping a cell sends the chosen BookClassInfo to the caller's
 * Handler as message 10000009 and then closes the popup. Tapping the header area only closes it.
 * The static instance field tracks the latest popup so HidePopup can close it without a reference.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BookClassInfo;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.widget.noscroll.NoScrollGridView;

import java.util.List;

public class BookClassPopUp extends BasePopUp {

    /**
     * Set in the constructor to the latest popup and cleared on dismiss or by ClearInstance.
     */
    public static BookClassPopUp instance = null;
    private LinearLayout header, popup_downlist;
    private NoScrollGridView gridview;


    /**
     * The adapter reads this field directly and keeps no copy, so it must be non-null; an empty
     * list gives an empty grid.
     */
    private List<BookClassInfo> list = null;
    private XCDropDownListAdapter adapter = null;
    private Handler callback = null;
    /**
     * Copied straight into the panel's layout topMargin, so it is in pixels, while the 15 dp side
     * margins are converted below.
     */
    private int topMargin = 0;

    public BookClassPopUp(Context ctx, Handler callback, List<BookClassInfo> list, int topMargin) {
        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.callback = callback;
        this.list = list;
        this.topMargin = topMargin;
        inflater = (LayoutInflater) LayoutInflater.from(this.ctx);
        popupview = inflater.inflate(R.layout.popup_gridview, null);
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
        // Focusable, so the popup gets key events such as back, unlike the progress popup.
        this.setFocusable(true);

        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        header = (LinearLayout) popupview.findViewById(R.id.header);
        popup_downlist = (LinearLayout) popupview.findViewById(R.id.popup_downlist);
        gridview = (NoScrollGridView) popupview.findViewById(R.id.gridview);
        // Keeps the existing params and changes only the margins. The cast requires
        // popup_downlist's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) popup_downlist.getLayoutParams();
        lp.topMargin = this.topMargin;
        lp.rightMargin = DisplayUtility.dip2px(ctx, 15);
        lp.leftMargin = DisplayUtility.dip2px(ctx, 15);
        popup_downlist.setLayoutParams(lp);
    }

    @Override
    public void InitPopupData() {
        adapter = new XCDropDownListAdapter(ctx);
        gridview.setAdapter(adapter);
    }

    @Override
    public void InitPopupListener() {
        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into list through the adapter, so the object sent is
                // the same entry the caller passed in.
                BookClassInfo info = (BookClassInfo) adapter.getItem(position);
                Message msg = new Message();
                msg.obj = info;
                msg.what = 10000009;
                // sendMessage only queues the message, so the popup is hidden before the handler
                // sees it. callback must be non-null, and the receiver has to match what against
                // 10000009.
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
     * Inner, not static, so it can read the outer list field. Cells follow that list in order.
     */
    public class XCDropDownListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;

        public XCDropDownListAdapter(Context context) {
            super();
            mContext = context;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because entries have no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only new views are inflated and given a holder. Recycled views bring their holder
            // back through the tag, which skips repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.griditem_bookclasslist, null);
                holder = new ViewHolder();
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The name is set on every call, because a recycled cell still shows the text of its
            // last position.
            holder.item_name.setText(list.get(position).getName());
            return convertView;
        }

        private class ViewHolder {
            TextView item_name;
        }
    }
}
