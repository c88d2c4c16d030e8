/*
 * Presents a volume picker as a dropdown list inside a full-screen transparent window, with the
 * list box placed topMargin pixels from the top. The constructor stores the handler, list, current
 * selection id and margin, then runs the UI, data and listener setup. The UI step sizes the list
 * box, the data step binds the inner adapter, and the listener step makes the header close the
 * popup and list taps select a volume. A selection updates selectedid, which the adapter reads to
 * highlight the matching row, then broadcasts the chosen volume and hides the popup.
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
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.DisplayUtility;

import java.util.List;

public class VolumeListPopUp extends BasePopUp {
    // 单例
    public static VolumeListPopUp instance = null;

    private LinearLayout header;
    private LinearLayout popup_downlist;
    private ListView listview;
    private XCDropDownListAdapter adapter = null;

    private Handler callback;
    private List<BookVolumeInfo> list;
    /**
     * Uuid of the highlighted row. The inner adapter shares it and compares each row's uuid
     * against it, ignoring case; null matches no row.
     */
    private String selectedid;
    /**
     * Applied as-is in pixels, while the side margins and height below are converted from dp.
     */
    private int topMargin;

    public VolumeListPopUp(Context ctx, Handler handler, List<BookVolumeInfo> list, String selectedid, int topMargin) {
        super(ctx);
        Init();
        this.ctx = ctx;
        this.callback = handler;
        this.list = list;
        this.topMargin = topMargin;
        this.selectedid = selectedid;
        inflater = LayoutInflater.from(this.ctx);
        popupview = inflater.inflate(R.layout.dropdownlist_popupwindow, null);
        this.setContentView(popupview);
        instance = this;

        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        //当弹出软键盘后，避免顶起pop布局
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置点击窗外消失
        this.setClippingEnabled(false);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);

        // 初始化UI
        InitUI();
        // 初始化数据
        InitData();
        // 初始化监听器
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        header = (LinearLayout) popupview.findViewById(R.id.header);
        popup_downlist = (LinearLayout) popupview.findViewById(R.id.popup_downlist);
        listview = (ListView) popupview.findViewById(R.id.listview);

        // The cast requires popup_downlist's layout params to be LinearLayout params. The dp
        // values go through DisplayUtility.dip2px; topMargin does not.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) popup_downlist.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = DisplayUtility.dip2px(ctx, 30);
        layoutParams.leftMargin = DisplayUtility.dip2px(ctx, 30);
        layoutParams.height = DisplayUtility.dip2px(ctx, 280);
        popup_downlist.setLayoutParams(layoutParams);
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
                // Closes without a selection, so no broadcast is sent.
                HideCurrentPopup();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as the list index; getItemId returns that same
                // position.
                BookVolumeInfo info = (BookVolumeInfo) adapter.getItem(position);
                selectedid = info.getUuid();
                // Rebinds the rows so the highlight moves to the tapped volume before the window
                // closes.
                adapter.notifyDataSetChanged();

                // Receivers registered for this action get the chosen BookVolumeInfo under the
                // "info" extra. The popup does not notify the handler.
                Intent onCheckSelectedIntent = new Intent("android.intent.action.volume.move");
                onCheckSelectedIntent.putExtra("info", info);
                ctx.sendBroadcast(onCheckSelectedIntent);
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
     * 关闭窗口(静态)
     */
    public static void HidePopup() {
        // Dismisses only a showing instance, then clears it; exceptions are printed and swallowed.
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
     * A non-static inner class, so getView can read the outer selectedid. It keeps its own
     * reference to the list it was given, and list changes show after notifyDataSetChanged.
     */
    public class XCDropDownListAdapter extends BaseAdapter {
        private List<BookVolumeInfo> list;
        private LayoutInflater inflater;
        private Context mContext;

        public XCDropDownListAdapter(Context context, List<BookVolumeInfo> list) {
            this.mContext = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list throws here, so the constructor's list must be non-null.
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
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered, and its views are cached in
            // a ViewHolder tag. Because recycled rows keep their old colours, both branches below
            // must set the background and text colour on every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dropdown_list_item, null);
                holder = new ViewHolder();
                holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // equalsIgnoreCase is called on the row's uuid, so a row with a null uuid throws. A
            // null selectedid simply matches nothing.
            if (list.get(position).getUuid().equalsIgnoreCase(selectedid)) {
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_fafafa));
                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_2571ee));
            } else {
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_222222));
            }

            holder.item_title.setText(list.get(position).getVolumename());
            return convertView;
        }

        private class ViewHolder {
            TextView item_title;
            LinearLayout layout;
        }
    }
}
