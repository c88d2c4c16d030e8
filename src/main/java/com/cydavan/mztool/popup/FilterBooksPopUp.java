/*
 * Shows a full-screen, transparent drop-down popup that lists books by name and reports the tapped
 * BookInfo to the caller's Handler. The constructor stores its inputs, inflates the drop-down
 * layout and configures the window. It then looks up views, attaches the adapter and wires
 * listeners, in that order, because later steps depend on the views found first. The static
 * instance field points at the most recently built popup, so HidePopup can close it from anywhere.
 * The inner adapter reads the outer bookuuid field on each redraw, so updating that field and
 * notifying the adapter moves the highlight.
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

public class FilterBooksPopUp extends BasePopUp {
    /**
     * Each construction replaces this field. It is cleared only by HidePopup after a dismiss, or
     * by ClearInstance.
     */
    public static FilterBooksPopUp instance;
    private LinearLayout popup_downlist,header;
    private ListView listview;
    private XCDropDownListAdapter adapter = null;
    private List<BookInfo> list;
    private Handler callback;
    /**
     * The UUID of the highlighted book. A null value matches no row, because equalsIgnoreCase
     * returns false for null.
     */
    private String bookuuid;
    private int height_toolbar;
    private int leftMargin;

    /**
     * The pixel offsets height_toolbar and leftMargin position the list. The list of books is
     * passed straight to the adapter.
     */
    public FilterBooksPopUp(Context context,Handler callback,List<BookInfo> list,String bookuuid,int height_toolbar,int leftMargin) {
        super(context);
        super.Init();
        this.ctx = context;
        this.callback = callback;
        this.list = list;
        this.height_toolbar = height_toolbar;
        this.bookuuid = bookuuid;
        this.leftMargin = leftMargin;
        this.inflater = LayoutInflater.from(this.ctx);
        this.popupview = inflater.inflate(R.layout.dropdownlist_popupwindow, null);
        this.setContentView(this.popupview);
        // Set before the views and listeners are built, so from this point a static HidePopup call
        // targets this popup.
        instance = this;
        //设置弹框宽高
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // The window fills the screen, and InitPopupUI places the visible list inside it using
        // margins.
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        //设置成透明背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setClippingEnabled(false);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        // 设置弹出窗体可聚焦
        this.setFocusable(true);
        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        header = (LinearLayout)popupview.findViewById(R.id.header);
        popup_downlist = (LinearLayout) popupview.findViewById(R.id.popup_downlist);
        listview = (ListView) popupview.findViewById(R.id.listview);
        LinearLayout.LayoutParams mlayoutParams = (LinearLayout.LayoutParams) popup_downlist.getLayoutParams();
        // The top offset is the toolbar height plus 19 dp and 40 dp. For example, a 150 px toolbar
        // with dip2px giving 57 and 120 puts the list's top at 327 px.
        mlayoutParams.topMargin = height_toolbar+DisplayUtility.dip2px(ctx,19)  + DisplayUtility.dip2px(ctx,40);
        mlayoutParams.rightMargin = DisplayUtility.dip2px(ctx,15);
        mlayoutParams.leftMargin = leftMargin;
        // The list has a fixed height of 280 dp, so a long book list scrolls within the ListView.
        mlayoutParams.height = DisplayUtility.dip2px(ctx,280);
        popup_downlist.setLayoutParams(mlayoutParams);
    }

    @Override
    public void InitPopupData() {
        // This depends on the listview found in InitPopupUI, so it must run after that step.
        adapter = new XCDropDownListAdapter(ctx,list);
        listview.setAdapter(adapter);
    }

    @Override
    public void InitPopupListener() {
        // Tapping the header closes the popup without sending a message.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideCurrentPopup();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookInfo bookinfo = (BookInfo) adapter.getItem(position);
                // The UUID is stored before notifyDataSetChanged so that the redrawn rows compare
                // against the new selection.
                bookuuid = bookinfo.getUuid();
                adapter.notifyDataSetChanged();
                Message msg = new Message();
                // The whole BookInfo is sent, not just its UUID. The what code lets the receiving
                // Handler recognise which popup replied.
                msg.obj = bookinfo;
                msg.what = 10000006;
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


    /**
     * Dismisses the popup and nulls the static reference only when a popup is showing. Otherwise
     * the reference stays. Exceptions from dismiss are printed rather than thrown.
     */
    public static void HidePopup(){
        try {
            if(instance != null && instance.isShowing()){
                instance.dismiss();
                instance = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public class XCDropDownListAdapter extends BaseAdapter {

        private Context mContext;
        private List<BookInfo> list;
        private LayoutInflater inflater;

        public XCDropDownListAdapter(Context mContext, List<BookInfo> list) {
            this.mContext = mContext;
            this.list = list;
            this.inflater = LayoutInflater.from(mContext);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse their cached holder, and only new rows are inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dropdown_list_item, null);
                holder = new ViewHolder();
                holder.item_title = convertView.findViewById(R.id.item_title);
                holder.layout = convertView.findViewById(R.id.layout_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The UUID comparison ignores case. When bookuuid is null, every row is drawn
            // unhighlighted.
            if(list.get(position).getUuid().equalsIgnoreCase(bookuuid)){
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_fafafa));
                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_2571ee));
            }else {
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_222222));
            }
            // The label shows the book name, while the selection is tracked by UUID, so two books
            // with the same name still highlight separately.
            holder.item_title.setText(list.get(position).getBookname());
            return convertView;
        }

        private class ViewHolder {
            TextView item_title;
            LinearLayout layout;
        }
    }
}
