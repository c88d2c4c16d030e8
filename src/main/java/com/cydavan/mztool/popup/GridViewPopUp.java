/*
 * A full-screen transparent popup that places a dropdown panel at a computed offset below a
 * toolbar and closes when its header is tapped. The constructor stores the caller's Handler, the
 * category, class and tag lists and the toolbar height, inflates the layout, records itself as the
 * static instance, and then runs the view and listener setup. InitPopupUI sizes and places the
 * panel from the toolbar height and the screen height. The inner adapter draws IdeaClassInfo rows
 * and highlights the row whose uuid matches selectedid. HidePopup dismisses the showing instance
 * and clears the static reference.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BookCategoryInfo;
import com.cydavan.mztool.bean.book.BookClassInfo;
import com.cydavan.mztool.bean.book.BookTagInfo;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.widget.noscroll.NoScrollGridView;

import java.util.List;

/**
 * 网格布局弹窗的通用类
 */
public class GridViewPopUp extends BasePopUp {
    /**
     * Set by each constructor and cleared by HidePopup or ClearInstance, so it always points at
     * the latest popup.
     */
    public static GridViewPopUp instance = null;
    private Handler callback = null;
    private String selectedid;
    private List<BookCategoryInfo> categorys;
    private List<BookClassInfo> classs;
    private List<BookTagInfo> tags;
    /**
     * Pixel offset added to the panel's top margin in InitPopupUI.
     */
    private int height_toolbar = 0;

    private LinearLayout header;
    private NoScrollGridView gridview;
    private LinearLayout popup_downlist;

    private XCDropDownListAdapter adapter = null;

    public GridViewPopUp(Context ctx, Handler hand_callback, List<BookCategoryInfo> categorys, List<BookClassInfo> classs, List<BookTagInfo> tags, int height_toolbar) {
        super(ctx);
        Init();
        this.ctx = ctx;
        this.callback = hand_callback;
        this.categorys = categorys;
        this.classs = classs;
        this.tags = tags;
        // Stored before the view setup runs, because InitPopupUI reads it to compute the top
        // margin.
        this.height_toolbar = height_toolbar;
        this.selectedid = selectedid;
        this.inflater = LayoutInflater.from(this.ctx);
        this.popupview = inflater.inflate(R.layout.dropdownlist_popupwindow, null);
        this.setContentView(popupview);

        instance = this;

        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With clipping off, the full-screen window may extend past the screen edges.
        this.setClippingEnabled(false);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);

        // 初始化界面逻辑
        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        header = (LinearLayout) popupview.findViewById(R.id.header);
        popup_downlist = (LinearLayout) popupview.findViewById(R.id.popup_downlist);
        gridview = (NoScrollGridView) popupview.findViewById(R.id.gridview);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) popup_downlist.getLayoutParams();
        // The multiplication runs before the division, so truncation happens once: with a real
        // height of 1920, 1920 * 129 / 1280 = 193. Adding a toolbar of 150 gives 343, plus the 80
        // dp value from dip2px.
        layoutParams.topMargin = height_toolbar + DisplayUtility.getScreenRealHeight(ctx) * 129 / 1280 + DisplayUtility.dip2px(ctx, 80.0F);
        layoutParams.rightMargin = DisplayUtility.dip2px(ctx, 20.0F);
        layoutParams.leftMargin = DisplayUtility.dip2px(ctx, 90.0F);
        layoutParams.height = DisplayUtility.dip2px(ctx, 280.0F);
        popup_downlist.setLayoutParams(layoutParams);
    }

    @Override
    public void InitPopupListener() {
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header dismisses through the same static path as outside callers.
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
     * It dismisses only a popup that is showing; otherwise instance is kept, and any exception is
     * printed, not thrown.
     */
    public static void HidePopup() {
        try {
            if (GridViewPopUp.instance != null
                    && GridViewPopUp.instance.isShowing()) {
                GridViewPopUp.instance.dismiss();
                GridViewPopUp.instance = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void InitPopupData() {

    }

    /**
     * @ClassName: XCDropDownListAdapter
     * @Description: 下拉列表适配器
     */
    public class XCDropDownListAdapter extends BaseAdapter {
        private Context mContext;
        private List<IdeaClassInfo> list;
        private LayoutInflater inflater;

        /**
         * Rows are read straight from the given list, so changes to that list show on the next
         * redraw.
         */
        public XCDropDownListAdapter(Context mContext, List<IdeaClassInfo> list) {
            this.mContext = mContext;
            this.list = list;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The item id is the row position.
            return arg0;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no view is recycled; the ViewHolder stored as the
            // tag avoids repeating the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dropdown_list_item, null);
                holder = new ViewHolder();
                holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The uuid is compared to selectedid ignoring case. Both branches set the colors, so a
            // recycled row never keeps an earlier row's highlight.
            if (list.get(pos).getUuid().equalsIgnoreCase(selectedid)) {
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_fafafa));
                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_2571ee));
            } else {
                holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_222222));
            }

            holder.item_title.setText(list.get(pos).getClassname());
            return convertView;
        }

        private class ViewHolder {
            TextView item_title;
            LinearLayout layout;
        }
    }
}
