/*
 * Shows a drop-down pop-up, placed below a toolbar, for choosing a sex code from a list of
 * strings. The inner adapter shows the codes "0", "1" and "2" as 女, 男 and 未知. It highlights the
 * row equal to the outer sex field, so adapter and pop-up share that state. Tapping a row stores
 * the code, sends it to the caller's Handler with code 10000006 and dismisses. Tapping the header
 * sends code 10000046 and dismisses.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.utility.DisplayUtility;

import java.util.List;

/**
 * 性别对话框
 */
public class SexPopUp extends BasePopUp {

    /**
     * Last constructed pop-up, used by the static HidePopup.
     */
    public static SexPopUp instance;

    /**
     * 上下文属性表
     */
    private List<String> list;

    private XCDropDownListAdapter adapter = null;
    /**
     * The currently selected code; the "1" default is overwritten by the constructor. The adapter
     * compares each row against it to pick the highlight.
     */
    private String sex = "1";
    private Handler callback;
    /**
     * Used directly as the list's top margin in pixels, so the drop-down starts just below the
     * toolbar.
     */
    private int height_toolbar;
    /**
     * Used directly as the list's left margin in pixels.
     */
    private int leftMargin;

    private LinearLayout header;
    private LinearLayout popup_downlist;
    private ListView listview;


    /**
     * list must be non-null, because the adapter calls list.size() and list.get() on it.
     */
    public SexPopUp(Context context, Handler callback, List<String> list, String sex, int height_toolbar,int leftMargin) {
        super(context);
        Init();
        this.ctx = context;
        this.callback = callback;
        this.list = list;
        this.sex = sex;
        this.height_toolbar = height_toolbar;
        this.leftMargin = leftMargin;
        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.dropdownlist_popupwindow, null);
        setContentView(popupview);
        instance = this;
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setClippingEnabled(false);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        InitUI();
        InitData();
        InitListener();
    }

    public void InitPopupUI() {
        header = (LinearLayout) popupview.findViewById(R.id.header);
        popup_downlist = (LinearLayout) popupview.findViewById(R.id.popup_downlist);
        listview = (ListView) popupview.findViewById(R.id.listview);
        LinearLayout.LayoutParams paramsdownlist = (LinearLayout.LayoutParams) popup_downlist.getLayoutParams();
        paramsdownlist.topMargin = height_toolbar;
        paramsdownlist.rightMargin = DisplayUtility.dip2px(ctx, 15);
        paramsdownlist.leftMargin=leftMargin;
        // The height scales with the screen's real width at a ratio of 270/720. The multiplication
        // comes before the integer division, so a 1080-pixel-wide screen gives 1080*270/720 = 405
        // pixels.
        paramsdownlist.height = DisplayUtility.getScreenRealWidth(ctx) * 270 / 720;
        popup_downlist.setLayoutParams(paramsdownlist);
    }

    public void InitPopupData() {
        adapter = new XCDropDownListAdapter(ctx, list);
        listview.setAdapter(adapter);
    }

    public void InitPopupListener() {
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header is a separate tap area that closes the drop-down without choosing a
                // row.
                callback.sendEmptyMessage(10000046);
                HideCurrentPopup();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The code string is read from the adapter's list at the tapped position and
                // stored in the outer field the adapter highlights from.
                sex = (String) adapter.getItem(i);
                adapter.notifyDataSetChanged();
                Message message = new Message();
                message.obj = sex;
                message.what = 10000006;
                callback.sendMessage(message);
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
            if (instance != null) {
                if (instance.isShowing()) {
                    instance.dismiss();
                    instance = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    /**
     * 项目选择适配器
     */
    public class XCDropDownListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context mContext;
        private List<String> list;

        /**
         * Keeps the caller's list reference, so getCount and getItem reflect that list as it
         * stands.
         */
        public XCDropDownListAdapter(Context context, List<String> list) {
            this.mContext = context;
            this.list = list;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Standard view recycling: a new row is inflated only when there is no view to reuse,
            // and its ViewHolder is kept in the tag so findViewById runs once per inflated row.
            ViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.dropdown_list_item, null);
                holder = new ViewHolder();
                holder.item_title = (TextView) view.findViewById(R.id.item_title);
                holder.layout = (LinearLayout) view.findViewById(R.id.layout_container);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Both branches set the colours because recycled rows would otherwise keep the
            // highlight of the row they last showed. The comparison is case-insensitive against
            // the outer sex field.
            if (list.get(i).equalsIgnoreCase(sex)) {
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_fafafa));
                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_2571ee));
            } else {
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_222222));
            }
            // This local shadows the outer sex field; from here on, sex is this row's code. Values
            // other than "0", "1" and "2" set no text here.
            String sex = list.get(i);
            if (sex.equalsIgnoreCase("0")) {
                holder.item_title.setText("女");
            }
            else if(sex.equalsIgnoreCase("1")){
                holder.item_title.setText("男");
            }
            else if(sex.equalsIgnoreCase("2")){
                holder.item_title.setText("未知");
            }
            return view;
        }

        /**
         * Caches the title and container views of one inflated row.
         */
        private class ViewHolder {
            TextView item_title;
            LinearLayout layout;
        }
    }
}
