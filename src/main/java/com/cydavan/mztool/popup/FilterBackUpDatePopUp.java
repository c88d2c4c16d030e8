/*
 * Shows a full-screen, transparent drop-down popup that lists backup archive files by their
 * last-modified date and reports the tapped file to the caller's Handler. The constructor stores
 * its inputs, inflates the drop-down layout and configures the window. It then looks up views,
 * attaches the adapter and wires listeners, in that order, because the later steps use the views
 * found first. The static instance field points at the most recently built popup, so HidePopup can
 * close it from anywhere. The inner adapter reads the outer selectfile field on every redraw, so
 * changing that field and notifying the adapter moves the highlight.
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
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.FileUtility;

import java.io.File;
import java.util.List;

public class FilterBackUpDatePopUp extends BasePopUp {
    /**
     * Every caller shares this field, and each new popup overwrites it. HidePopup clears it after
     * a successful dismiss, and ClearInstance clears it directly.
     */
    public static FilterBackUpDatePopUp instance;
    private LinearLayout popup_downlist,header;
    private ListView listview;
    private XCDropDownListAdapter adapter = null;
    private List<File> ziplist = null;
    private Handler callback;
    /**
     * The archive currently chosen. Rows whose formatted date equals this file's date are drawn
     * highlighted.
     */
    private File selectfile = null;
    private int height_toolbar;
    private int leftMargin;

    /**
     * height_toolbar and leftMargin are pixel offsets that place the list below the toolbar.
     * ziplist is kept as passed and later handed to the adapter.
     */
    public FilterBackUpDatePopUp(Context context, Handler callback, List<File> ziplist, File selectfile,int height_toolbar,int leftMargin) {
        super(context);
        super.Init();
        this.ctx = context;
        this.callback = callback;
        this.ziplist = ziplist;
        this.selectfile = selectfile;
        this.height_toolbar = height_toolbar;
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
        // The top offset is the toolbar height plus a 16 dp gap and a 40 dp band. For example, a
        // 150 px toolbar with dip2px giving 48 and 120 puts the list's top at 318 px.
        mlayoutParams.topMargin = height_toolbar+ DisplayUtility.dip2px(ctx,16)  + DisplayUtility.dip2px(ctx,40);
        mlayoutParams.rightMargin = DisplayUtility.dip2px(ctx,15);
        mlayoutParams.leftMargin = leftMargin;
        // The list has a fixed height of 280 dp, so a longer archive list scrolls inside the
        // ListView.
        mlayoutParams.height = DisplayUtility.dip2px(ctx,280);
        popup_downlist.setLayoutParams(mlayoutParams);
    }

    @Override
    public void InitPopupData() {
        // This needs the listview found in InitPopupUI, so it must run after that step.
        adapter = new XCDropDownListAdapter(ctx,ziplist);
        listview.setAdapter(adapter);
    }

    @Override
    public void InitPopupListener() {
        // Tapping the header closes the popup without sending any message, so the caller's
        // selection stays as it was.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideCurrentPopup();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The outer field is updated first so that the adapter highlights the new choice
                // when the rows redraw.
                selectfile = (File) adapter.getItem(position);
                adapter.notifyDataSetChanged();
                Message msg = new Message();
                msg.obj = selectfile;
                // The caller's Handler tells this result apart by its what code, and msg.obj
                // carries the chosen File.
                msg.what = 10000074;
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
     * Dismisses the popup and clears the static reference only when a popup is showing. If none is
     * showing, the reference is kept. Any exception from dismiss is printed rather than thrown,
     * and in that case the reference is also kept.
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
        private List<File> list;
        private LayoutInflater inflater;

        public XCDropDownListAdapter(Context mContext, List<File> list) {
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
            // A recycled row reuses its cached holder, and only new rows are inflated, which saves
            // repeated findViewById lookups while scrolling.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dropdown_list_item, null);
                holder = new ViewHolder();
                holder.item_title = convertView.findViewById(R.id.item_title);
                holder.layout = convertView.findViewById(R.id.layout_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The match is on the formatted date string, not on the file itself, so every archive
            // sharing the selected file's last-modified day is highlighted.
            if(FileUtility.getFileLastModifiedTimeyyyymmdd(list.get(position)).equalsIgnoreCase(FileUtility.getFileLastModifiedTimeyyyymmdd(selectfile))){
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_fafafa));
                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_2571ee));
            }else {
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_222222));
            }
            // The row label is the same date string used in the highlight test above.
            holder.item_title.setText(FileUtility.getFileLastModifiedTimeyyyymmdd(list.get(position)));
            return convertView;
        }

        private class ViewHolder {
            TextView item_title;
            LinearLayout layout;
        }
    }
}
