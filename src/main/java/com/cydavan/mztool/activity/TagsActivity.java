/*
 * Lets the user pick tags for a work from a grid and hands the chosen ones back to the caller. The
 * tag list comes from the launching intent or, when that is absent or empty, from BookTagInfo's
 * defaults for the given classid, and it is loaded on first window focus. Tapping a cell flips
 * that tag's ischeck flag and adds it to or removes it from selectedtaglist, which Save returns
 * with result code 1004. The adapter reads the activity's list directly, so changing the data and
 * calling notifyDataSetChanged is enough to redraw.
 */
package com.cydavan.mztool.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.bean.book.BookTagInfo;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.widget.noscroll.NoScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagsActivity extends BaseMvpActivity<MultiPresenter> {

    /**
     * Lets onWindowFocusChanged load data only on the first focus gain.
     */
    private Boolean isload = true;

    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.ll_right)
    LinearLayout ll_right;
    @BindView(R.id.tv_right)
    TextView tv_right;
    private String classid;
    private List<BookTagInfo> list;
    /**
     * Holds the tags toggled on in this session, in tap order; only taps made on this screen
     * change it.
     */
    private List<BookTagInfo> selectedtaglist = new ArrayList<>();

    private NoScrollGridView gridview;
    private TagsAdapter adapter = null;

    @Override
    public void BeforeLayoutId() {
        // Both extras are optional and are read before the layout is set.
        if (getIntent().hasExtra("classid")) {
            classid = getIntent().getStringExtra("classid");
        }
        if (getIntent().hasExtra("list")) {
            list = (List<BookTagInfo>) getIntent().getSerializableExtra("list");
        }
    }

    @Override
    public void initView() {
        gridview = (NoScrollGridView) findViewById(R.id.gridview);
    }

    @Override
    protected MultiPresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void dealAfterInitView() {
        center_title.setText("作品标签");
        tv_right.setText("保存");
        tv_right.setTextColor(getResources().getColor(R.color.color_2571ee));
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);
        ll_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Falls back to the defaults for classid when the caller passed no list or an empty one.
        // If that is empty too, HandlePageData sets no adapter and the grid stays blank.
        if (list == null || list.size() == 0) {
            list = BookTagInfo.getBookTagList(this, classid);
        }
        HandlePageData();
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping an unchecked tag at position 2 sets ischeck, appends it to
                // selectedtaglist and redraws it with the selected background. Tapping it again
                // clears the flag and removes that same object.
                if (list.get(position).isIscheck()) {
                    list.get(position).setIscheck(false);
                    selectedtaglist.remove(list.get(position));
                } else {
                    list.get(position).setIscheck(true);
                    selectedtaglist.add(list.get(position));
                }
                adapter.notifyDataSetChanged();
            }
        });

        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ArrayList is Serializable, so the cast holds; the caller receives the picked
                // tags with result code 1004.
                intent.putExtra("list", (Serializable) selectedtaglist);
                setResult(1004, intent);
                finish();
            }
        });
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false);
        immersionBar.init();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tags;
    }

    private void HandlePageData() {
        if (list != null && list.size() != 0) {
            adapter = new TagsAdapter(this);
            gridview.setAdapter(adapter);
        }
    }

    public class TagsAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;

        public TagsAdapter(Context context) {
            this.mContext = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Counts straight from the activity's list, so toggles show after notifyDataSetChanged
         * without copying any data.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Inflates only when no recycled view is offered; otherwise it reuses the holder
            // stored in the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.griditem_bookclasslist, null);
                viewHolder = new ViewHolder();
                viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both branches set color and background because a recycled cell keeps the previous
            // tag's style.
            if (list.get(position).isIscheck()) {
                viewHolder.item_name.setTextColor(mContext.getResources().getColor(R.color.white_color));
                viewHolder.item_name.setBackgroundResource(R.drawable.bg_tag_selected);
            } else {
                viewHolder.item_name.setTextColor(mContext.getResources().getColor(R.color.color_222222));
                viewHolder.item_name.setBackgroundResource(R.drawable.bg_tag_unselected);
            }
            viewHolder.item_name.setText(list.get(position).getName());
            return convertView;
        }

        private class ViewHolder {
            TextView item_name;
        }
    }

}
