package com.cydavan.mztool.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.MessageListBean;
import com.cydavan.mztool.contract.MyMessageListContract;
import com.cydavan.mztool.fragment.ActiveMessageFragment;
import com.cydavan.mztool.fragment.SystemMessageFragment;
import com.cydavan.mztool.fragment.WithMeFragment;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.MyMessageListPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class MessageActvity extends BaseMvpActivity<MultiPresenter> implements MyMessageListContract.View {
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.ll_right)
    LinearLayout ll_right;
    @BindView(R.id.toolbar_viewline)
    ImageView toolbar_viewline;
    @BindView(R.id.tab1)
    RelativeLayout tab1;
    @BindView(R.id.tab2)
    RelativeLayout tab2;
    @BindView(R.id.tab3)
    RelativeLayout tab3;
    @BindView(R.id.tv_tab1)
    TextView tv_tab1;
    @BindView(R.id.tv_tab2)
    TextView tv_tab2;
    @BindView(R.id.tv_tab3)
    TextView tv_tab3;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tv_mymescnt)
    TextView tv_mymescnt;
    @BindView(R.id.tv_actionmescnt)
    TextView tv_actionmescnt;//活动
    @BindView(R.id.tv_systemmescnt)
    TextView tv_systemmescnt;//系统
    private List<Fragment> fragments;
    private Boolean isload = true;

    private MyMessageListPresenter myMessageListPresenter = null;
    private MessageListBean info = null;

//////////////////////////////////////初始化////////////////////

    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter multiPresenter = new MultiPresenter<>(this);
        myMessageListPresenter = new MyMessageListPresenter();
        multiPresenter.addPresenter(myMessageListPresenter);
        return multiPresenter;
    }

    @Override
    public void BeforeLayoutId() {

    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void dealAfterInitView() {
        //定义标题栏高度
        ImmersionBar.setTitleBar(MessageActvity.this, toolbar);

        center_title.setText("我的消息");
        ll_left.setVisibility(View.VISIBLE);

        toolbar_viewline.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }


    @Override
    protected void initData() {
        getmymessagelist();
        InitFragment();
    }

////////////////////////////////////////事件////////////////////////////////

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_tab1.setTextColor(getResources().getColor(R.color.color_2571ee));
                tv_tab2.setTextColor(getResources().getColor(R.color.color_999999));
                tv_tab3.setTextColor(getResources().getColor(R.color.color_999999));

                viewpager.setCurrentItem(0);
            }
        });

        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_tab1.setTextColor(getResources().getColor(R.color.color_999999));
                tv_tab2.setTextColor(getResources().getColor(R.color.color_2571ee));
                tv_tab3.setTextColor(getResources().getColor(R.color.color_999999));

                viewpager.setCurrentItem(1);
            }
        });

        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_tab1.setTextColor(getResources().getColor(R.color.color_999999));
                tv_tab2.setTextColor(getResources().getColor(R.color.color_999999));
                tv_tab3.setTextColor(getResources().getColor(R.color.color_2571ee));

                viewpager.setCurrentItem(2);
            }
        });

    }

    @Override
    public void initView() {

    }

///////////////////////////////////////api//////////////////////////////////////////////////

    private void getmymessagelist() {
        JsonBean jsonBean = new JsonBean();
        jsonBean.addjsonitem("listtype", "2");

        String str = jsonBean.getjsonstring();
        String param = SignUtility.GetRequestParams(this, "getmymessagelist", str);

        myMessageListPresenter.getmymessagelist(this, param, SignUtility.getbody(str));
    }

///////////////////////////////////////公共代码用的/////////////////////////////////////////////

    private void HandlePageData() {
        if (info == null) return;

        if (!StringUtility.isNullOrEmpty(info.getMymescnt()) && !info.getMymescnt().equalsIgnoreCase("0")) {
            tv_mymescnt.setText(info.getMymescnt());
            tv_mymescnt.setVisibility(View.VISIBLE);
        } else
            tv_mymescnt.setVisibility(View.GONE);
        if (!StringUtility.isNullOrEmpty(info.getActionmescnt()) && !info.getActionmescnt().equalsIgnoreCase("0")) {
            tv_actionmescnt.setText(info.getActionmescnt());
            tv_actionmescnt.setVisibility(View.VISIBLE);
        } else
            tv_actionmescnt.setVisibility(View.GONE);
        if (!StringUtility.isNullOrEmpty(info.getSystemmescnt()) && !info.getSystemmescnt().equalsIgnoreCase("0")) {
            tv_systemmescnt.setText(info.getSystemmescnt());
            tv_systemmescnt.setVisibility(View.VISIBLE);
        } else
            tv_systemmescnt.setVisibility(View.GONE);
    }

    private void InitFragment() {
        viewpager.setOnPageChangeListener(new MyPagerChangeListener());

        fragments = new ArrayList<>();//ViewPager的数据源
        fragments.add(new WithMeFragment());
        fragments.add(new ActiveMessageFragment());
        fragments.add(new SystemMessageFragment());

        viewpager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewpager.setOffscreenPageLimit(fragments.size());
        viewpager.setCurrentItem(0);
    }

    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mlist;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> mlist) {
            super(fm);
            this.mlist = mlist;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

    }

    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    tv_tab1.setTextColor(getResources().getColor(R.color.color_2571ee));
                    tv_tab2.setTextColor(getResources().getColor(R.color.color_999999));
                    tv_tab3.setTextColor(getResources().getColor(R.color.color_999999));
                    break;

                case 1://活动
                    tv_tab1.setTextColor(getResources().getColor(R.color.color_999999));
                    tv_tab2.setTextColor(getResources().getColor(R.color.color_2571ee));
                    tv_tab3.setTextColor(getResources().getColor(R.color.color_999999));
                    break;

                case 2://系统
                    tv_tab1.setTextColor(getResources().getColor(R.color.color_999999));
                    tv_tab2.setTextColor(getResources().getColor(R.color.color_999999));
                    tv_tab3.setTextColor(getResources().getColor(R.color.color_2571ee));
                    break;
                default:
                    break;
            }

        }
    }

/////////////////////////////////////事件处理////////////////////////////

    @Override
    public void onSuccess(BaseObjectBean<MessageListBean> BaseBean) {
        if (BaseBean != null) {
            if (BaseBean.getCode() == 0) {
                info = BaseBean.getData();
                HandlePageData();
            } else {
                CustomToAst.ShowToast(MessageActvity.this, BaseBean.getMessage());
            }
        } else {
            CustomToAst.ShowToast(MessageActvity.this, "获取我的消息失败，请稍候重试！");
        }
    }

    @Override
    public void onError(Throwable e) {

    }

//////////////////////////////////////公共代码/////////////////////////////////////////

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f) //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行任何操作。
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //首次获得焦点时加载数据
        if (hasFocus && isload) {
            isload = false;

            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

}
