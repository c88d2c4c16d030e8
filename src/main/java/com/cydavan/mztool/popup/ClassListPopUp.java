/*
 * Shows a category picker as a dropdown list inside a full-screen, transparent popup, with the
 * list positioned below the caller's toolbar. Rows come from the caller's IdeaClassInfo list, and
 * the row whose uuid matches selectedid is highlighted. Tapping a row stores its uuid in
 * selectedid, redraws the rows and sends the chosen item as obj with what 10000003 to the caller's
 * Handler. It then closes the popup. Tapping the header view closes it without sending anything.
 * The inner adapter reads the outer selectedid directly, so the highlight follows the current
 * selection.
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
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;
import com.cydavan.mztool.utility.DisplayUtility;

import java.util.List;

/**
 * 分类列表
 */

public class ClassListPopUp extends BasePopUp {

    private Handler callback;
    private LinearLayout header;
    private LinearLayout popup_downlist;
    private ListView listview;
    private XCDropDownListAdapter adapter = null;
    /**
     * Height of the caller's toolbar in pixels; it is added to the dropdown's top margin.
     */
    private int height_toolbar = 0;
    private List<IdeaClassInfo> list = null;
    /**
     * Uuid of the highlighted row. getView compares it case-insensitively, and a row tap replaces
     * it.
     */
    private String selectedid = "";

    public static ClassListPopUp instance;

    public ClassListPopUp(Context context, Handler mhHandler, List<IdeaClassInfo> list, String selectedid, int height) {
        super(context);
        super.Init();
        this.ctx = context;
        this.callback = mhHandler;
        this.list = list;
        this.height_toolbar = height;
        this.selectedid = selectedid;
        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.dropdownlist_popupwindow, null);
        setContentView(popupview);
        instance = this;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The background is fully transparent (alpha 0), so whatever lies behind stays visible
        // around the list.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setClippingEnabled(false);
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

        // The cast requires the dropdown's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) popup_downlist.getLayoutParams();
        // Top margin = toolbar height + 129/1280 of the real screen height + 80dp. Multiplying
        // before dividing keeps integer precision. For a 1920 px screen the middle term is 193
        // (193.5 truncated); with a toolbar of 100 and 80dp converting to 240 px, the margin is
        // 533.
        layoutParams.topMargin = height_toolbar + DisplayUtility.getScreenRealHeight(ctx) * 129 / 1280 + DisplayUtility.dip2px(ctx, 80);
        layoutParams.rightMargin = DisplayUtility.dip2px(ctx, 20);
        layoutParams.leftMargin = DisplayUtility.dip2px(ctx, 90);
        // The list area has a fixed height of 280dp; longer lists scroll inside the ListView.
        layoutParams.height = DisplayUtility.dip2px(ctx, 280);
        popup_downlist.setLayoutParams(layoutParams);
    }

    @Override
    public void InitPopupData() {
        // The adapter holds the same list reference, so positions in item clicks match the
        // caller's list.
        adapter = new XCDropDownListAdapter(ctx, list);
        listview.setAdapter(adapter);
    }

    @Override
    public void InitPopupListener() {
        // A click on the header view closes the popup without reporting a selection.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideCurrentPopup();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IdeaClassInfo mzIdeaClassInfo = (IdeaClassInfo) adapter.getItem(position);
                selectedid = mzIdeaClassInfo.getUuid();
                // The rows are redrawn so the highlight moves to the tapped row.
                adapter.notifyDataSetChanged();
                Message message = new Message();
                // The handler receives the whole IdeaClassInfo, not just its uuid.
                message.obj = mzIdeaClassInfo;
                message.what = 10000003;
                callback.sendMessage(message);

                // The popup closes after the message is queued, so the choice is delivered even
                // though the window goes away.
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
     * 隐藏当前视图
     */
    public static void HidePopup() {
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * This is a non-static inner class so getView can read the outer selectedid field.
     */
    public class XCDropDownListAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;
        private List<IdeaClassInfo> list;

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
        public Object getItem(int index) {
            return list.get(index);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are recycled: a new row is inflated and its children cached in a
            // ViewHolder only when no reusable view is passed. Otherwise the cached holder comes
            // from the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.dropdown_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.item_title = (TextView) view
                        .findViewById(R.id.item_title);
                viewHolder.layout = (LinearLayout) view.findViewById(R.id.layout_container);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            //设置内容
            if (list.get(index).getUuid().equalsIgnoreCase(selectedid)) {
                viewHolder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.color_fafafa));
                viewHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_2571ee));
            } else {
                viewHolder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.white_color));
                viewHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_222222));
            }
            viewHolder.item_title.setText(list.get(index).getClassname());
            return view;
        }

        /**
         * Caches the row's title and container so they are not looked up again on each bind.
         */
        private class ViewHolder {
            TextView item_title;
            LinearLayout layout;
        }

    }
}
