/*
 * Hosts four statistics pages (words, duration, speed and calendar) in a ViewPager under a styled
 * tab strip. initData builds the four tab titles, then HandlePageData creates one fragment per
 * title, pairs each title with its fragment by index in FragmentBean objects and hands them to
 * ViewPageAdapter. dealAfterInitView lets ImmersionBar fit the toolbar under the status bar and
 * styles the tab strip with sizes scaled from the screen. When this fragment is shown again, a
 * flag on the application object decides whether all four pages refresh.
 */
package com.cydavan.mztool.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpFragment;
import com.cydavan.mztool.bean.FragmentBean;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.widget.tab.PagerSlidingTabStrip;
import com.uber.autodispose.AutoDisposeConverter;

import java.util.ArrayList;
import java.util.List;

public class TongJiFragment extends BaseMvpFragment<MultiPresenter> {
    @BindView(R.id.tabstrip)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    View toolbar;



    /**
     * Tab order is the order of this list; getItem, getCount and getPageTitle all read from it.
     */
    private List<FragmentBean> mBeans;
    private List<String>  list;
    /**
     * Index-aligned with list: fragments[i] is the page whose tab title is list.get(i).
     */
    private Fragment[] fragments;

    /**
     * Kept as fields so onVisible can call refresh on each page directly.
     */
    private WordsFragment     wordsfragment;
    private DurationFragment  durationfragment;
    private SpeedFragment     speedfragment;
    private CalendarFragment  calendarfragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tongji;
    }

    @Override
    protected void initView(View view) {

    }


    @Override
    protected void initImmersionBar() {

    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void dealAfterInitView() {
        ImmersionBar.setTitleBar(hostactivity, toolbar);
        setTabPagerIndicator();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        //fragmentbean：  id,title,fragment
        //这儿设置每个fragment的标题及fragment
        list = new ArrayList<String>();
        // Title order must match the fragment order in setFragmnetsArgs, since setFragmentList
        // pairs them by index.
        list.add("字数"     );
        list.add("时长"     );
        list.add("速度"     );
        list.add("日历"     );
        HandlePageData();
    }

    @Override
    protected MultiPresenter createPresenter() {
        return new MultiPresenter(this);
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
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return null;
    }

    private void setTabPagerIndicator() {
        mTabStrip.setTextColorResourceSelector(R.drawable.selector_tab_tj);
        mTabStrip.setTextSize(13);
        mTabStrip.setTextSizeSelected(13);
        // Width is scaled from a 720-pixel design, multiplying before dividing in integers: a
        // 1080-pixel screen gives 1080*52/720 = 78.
        mTabStrip.setIndicatorWidth(DisplayUtility.getScreenWidth(hostactivity)*52/720);
        // Same 720 base, split between both sides: 1080*64/720 = 96, halved to 48 on each side.
        mTabStrip.setTabPaddingLeftRight(DisplayUtility.getScreenWidth(hostactivity)*64/720 / 2);
        // The factor of 0 makes this padding 0 on any screen height.
        mTabStrip.setIndicatortabTextPadding(DisplayUtility.getScreenHeight(hostactivity)*0/1280 );
        mTabStrip.setUnderlineColor(getResources().getColor(R.color.touming_background));
        mTabStrip.setIndicatorColor(getResources().getColor(R.color.color_2571ee));
        mTabStrip.setTextColor(getResources().getColor(R.color.color_999999));
    }

    /**
     * 设置fragment对象
     */
    private void setFragmnetsArgs() {

        // Holds exactly four entries; a title list longer than four would make setFragmentList
        // index past the end of this array.
        fragments = new Fragment[4];

        wordsfragment = new WordsFragment();
        durationfragment = new DurationFragment();
        speedfragment = new SpeedFragment();
        calendarfragment = new CalendarFragment();

        fragments[0] = wordsfragment;
        fragments[1] = durationfragment;
        fragments[2] = speedfragment;
        fragments[3] = calendarfragment;
    }

    /**
     * 设置fragment的list集合
     */
    private void setFragmentList() {
        mBeans = new ArrayList<FragmentBean>();
        for (int i = 0; i < list.size(); i++) {
            FragmentBean bean = new FragmentBean();
            // The id is simply the tab position.
            bean.setId(i);
            bean.setTitle(list.get(i));
            bean.setFragment(fragments[i]);
            mBeans.add(bean);
        }
    }

    private void HandlePageData() {
        setFragmnetsArgs();
        setFragmentList();
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        mViewPager.setAdapter(new ViewPageAdapter(getChildFragmentManager()));
        //设置Fragment预加载的数量 setOffscreenPageLimit方法
        mViewPager.setOffscreenPageLimit(mBeans.size());
        //设置viewpager‘
        mViewPager.setCurrentItem(0);//设置当前显示标签
        // Tab 0 is selected before the strip is attached, matching the pager's current item.
        mTabStrip.setSelectedPosition(0);
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }



    /**
     * viewpager填充页面的适配器
     */
    public class ViewPageAdapter extends FragmentPagerAdapter {

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same prebuilt instance every time rather than creating a new page.
            return mBeans.get(position).getFragment();
        }

        @Override
        public int getCount() {
            return mBeans.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mBeans.get(position).getTitle();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the hidden state changes, so the first display does not pass through
        // onVisible.
        if (!hidden){
            onVisible();
        }else{
            onHidden();
        }
    }


    private void onVisible(){
        // HandlePageData must have run first, since the four page fields are null until then; the
        // flag is cleared after refreshing so the next show skips the refresh unless something
        // sets it again.
        if(application.getTongjirefresh()){
            wordsfragment.refresh();
            durationfragment.refresh();
            speedfragment.refresh();
            calendarfragment.refresh();
            application.setTongjirefresh(false);
        }
    }

    private void onHidden(){

    }
}
