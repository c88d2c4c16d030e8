/*
 * Shows word-count statistics: figures for today, yesterday, yesterday's rank and a total, plus a
 * line chart over the last 7, 15 or 30 days. initData checks the network and asks
 * StatisticalDataPresenter for data. The answer arrives in onSuccessStatisticalData, which stores
 * it in info and calls HandlePageData to fill the text views, cut the day list into three ranges
 * and draw the 7-day chart. The 7/15/30 tabs then redraw from those cached lists without a new
 * request. Every draw first builds ylist, the y-axis labels, and a top value, then hands both to
 * setBrokenLine.
 */
package com.cydavan.mztool.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpFragment;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.StatisticalData;
import com.cydavan.mztool.bean.statistics.DayDatas;
import com.cydavan.mztool.contract.StatisticalDataContract;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.StatisticalDataPresenter;
import com.cydavan.mztool.utility.CalcUtils;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.widget.brokenline.ChartView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WordsFragment extends BaseMvpFragment<MultiPresenter> implements StatisticalDataContract.View {

    @BindView(R.id.todaydata)
    TextView todaydata;
    @BindView(R.id.yesterdaydata)
    TextView yesterdaydata;
    @BindView(R.id.yesterdayrank)
    TextView yesterdayrank;
    @BindView(R.id.totaldata)
    TextView totaldata;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.week_daydata)
    TextView week_daydata;
    @BindView(R.id.chartview)
    ChartView chartView;
    @BindView(R.id.tv_7days)
    TextView tv_7days;
    @BindView(R.id.tv_15days)
    TextView tv_15days;
    @BindView(R.id.tv_30days)
    TextView tv_30days;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_todaydate)
    TextView tv_todaydate;
    @BindView(R.id.part_nonetwork_parentview)
    LinearLayout part_nonetwork_parentview;
    @BindView(R.id.part_nonetwork_reload)
    TextView btn_reload;

    /**
     * Last successful response; HandlePageData returns at once while this is null.
     */
    private StatisticalData info = null;
    private StatisticalDataPresenter statisticalDataPresenter;
    /**
     * Y-axis labels handed to ChartView in setBrokenLine, rebuilt before every draw: six values
     * after a scaled draw, or a single 0 when every day has the same value.
     */
    private List<Integer> ylist = null;
    /**
     * Day ranges cut from info's day list by HandlePageData. The 7 and 15 lists are subList views
     * over that list, so they share its entries. They start empty, so a tab tap before the first
     * response returns before drawing.
     */
    private List<DayDatas> daylist7 = new ArrayList<>();
    private List<DayDatas> daylist15 = new ArrayList<>();
    private List<DayDatas> daylist30 = new ArrayList<>();

    @Override
    protected MultiPresenter createPresenter() {
        // The MultiPresenter wraps the statistics presenter, and the field keeps a direct handle
        // for getstatisticaldata, so no request can be made before this method has run.
        MultiPresenter presenter = new MultiPresenter(this);
        statisticalDataPresenter = new StatisticalDataPresenter();
        presenter.addPresenter(statisticalDataPresenter);
        return presenter;
    }

    /**
     * Puts the highlight back on the 7-day tab and reloads; HandlePageData sets the same highlight
     * again once the data arrives.
     */
    public void refresh() {
        tv_7days.setBackgroundResource(R.drawable.bg_time_s_statistics);
        tv_15days.setBackground(null);
        tv_30days.setBackground(null);

        initData();
    }

    @Override
    protected void initImmersionBar() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_words;
    }

    @Override
    public void dealBeforeInitView() {}

    @Override
    public void dealAfterInitView() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) chartView.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 1920-pixel screen gives 1920 *
        // 621 / 1280 = 931 pixels of chart height.
        layoutParams.height = DisplayUtility.getScreenRealHeight(hostactivity) * 621  / 1280;
        chartView.setLayoutParams(layoutParams);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {
        // Without a network the placeholder with its reload button replaces the whole content, and
        // no request is sent.
        if (!hasNetWork()) {
            part_nonetwork_parentview.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
            return;
        }

        part_nonetwork_parentview.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        getstatisticaldata();
    }

    private void getstatisticaldata() {
        // The request body is the JSON object with listtype set to word; SignUtility turns it into
        // signed request parameters for the getstatisticaldata call plus the body, and the reply
        // comes back through onSuccessStatisticalData or onError.
        JsonBean jsonbean = new JsonBean();
        jsonbean.addjsonitem("listtype", "word");
        String jsonparam = jsonbean.getjsonstring();
        String beaststring = SignUtility.GetRequestParams(hostactivity, "getstatisticaldata", jsonparam);
        statisticalDataPresenter.getstatisticaldata(hostactivity, beaststring, SignUtility.getbody(jsonparam));
    }

    @Override
    protected void initListener() {
        // A pull-to-refresh goes through initData, so it gets the same network check; the spinner
        // stops in onSuccessStatisticalData or onError.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });

        // Each tab redraws from the cached day list rather than asking the server, yet it still
        // refuses to act while offline.
        tv_7days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                tv_title.setText("7日码字字数统计图");

                tv_7days.setBackgroundResource(R.drawable.bg_time_s_statistics);
                tv_15days.setBackground(null);
                tv_30days.setBackground(null);

                // ylist is replaced before the empty check, so an empty range leaves no labels
                // while the chart keeps its last drawing.
                ylist = new ArrayList<>();
                if (daylist7 == null || daylist7.size() == 0)
                    return;

                int cnt = daylist7.size();
                Integer[] list = new Integer[cnt];
                int allwordsnum =0;
                for (int i = 0; i < daylist7.size(); i++) {
                    // A null or empty value counts as 0, as in setBrokenLine; any other value must
                    // be an integer string.
                    String vv = StringUtility.isNotNull(daylist7.get(i).getDatavalue()) ? daylist7.get(i).getDatavalue() : "0";
                    list[i] = Integer.parseInt(vv);
                    allwordsnum += list[i];
                }

                week_daydata.setText("7日总码字字数：" + allwordsnum);

                if (cnt == 0)
                    return;
                List<Integer> numbers = Arrays.asList(list);

                // The smallest and largest daily counts set the scale; each value must parse as an
                // int or parseInt throws.
                Integer minScroe = Collections.min(numbers);
                Integer maxScroe = Collections.max(numbers);

                // Five intervals separate the six labels, so the raw step is a fifth of the range:
                // for min 100 and max 325 it is 45.0.
                double step = (maxScroe - minScroe) * 1.0 / 5.0;
                // When all days are equal there is nothing to scale, so the chart is cleared to a
                // single 0 label.
                if (step == 0) {
                    ylist.add(0);
                    setBrokenLine(0.0, daylist7);
                    return;
                }

                // Round the step up to a tidy value for the y-axis labels
                String steps = String.valueOf(step).replaceAll("\\.", "");
                // For a step below 1 the text starts with zeros, which are dropped; otherwise a
                // point goes after the first digit, so 45.0 becomes 450 and then 4.50.
                if (steps.startsWith("0")) {
                    steps = steps.replaceAll("^(0+)", "");
                } else {
                    steps = steps.substring(0, 1) + "." + steps.substring(1,steps.length());
                }

                // Rounding that leading-digit number up and scaling back keeps the magnitude:
                // ceil(4.50) = 5, and 5 * (45.0 / 4.50) gives re_steps 50.
                double re_steps = Math.ceil(Double.parseDouble(steps)) * (step / Double.parseDouble(steps));
                // The top label is the minimum plus five rounded steps: 5 * 50 + 100 = 350, which
                // covers the maximum of 325.
                double hightpoint = CalcUtils.multiply(Double.valueOf(Double.parseDouble("5")), Double.valueOf(re_steps)) + minScroe;
                double yvalue = 0;
                int compare_ret = Double.compare(minScroe, re_steps);
                // The lowest label is the largest multiple of re_steps at or below the minimum,
                // and only when the minimum is above one step: floor(100 / 50) * 50 = 100, so the
                // labels run 100, 150, 200, 250, 300, 350.
                if (minScroe > re_steps) {
                    yvalue = Math.floor((double)minScroe / re_steps) * re_steps;
                }
                ylist.add((int) yvalue);
                double ystep = yvalue;
                // The four middle labels count up by re_steps from the lowest label. For min 200
                // and re_steps 300 the labels are 0, 300, 600, 900, 1200, 1700.
                for (int i = 0; i < 4; i++) {
                    ystep = CalcUtils.add(Double.valueOf(ystep), Double.valueOf(re_steps));
                    ylist.add((int) ystep);
                }
                ylist.add((int) hightpoint);

                // The top label is also the value that setBrokenLine maps to the top edge of the
                // chart.
                setBrokenLine(hightpoint, daylist7);
            }
        });

        // Same calculation as the 7-day tab, over the 15-day range with its own title and total.
        tv_15days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                tv_title.setText("15日码字字数统计图");

                tv_7days.setBackground(null);
                tv_15days.setBackgroundResource(R.drawable.bg_time_s_statistics);
                tv_30days.setBackground(null);

                ylist = new ArrayList<>();
                if (daylist15 == null || daylist15.size() == 0)
                    return;

                int cnt = daylist15.size();
                Integer[] list = new Integer[cnt];
                int allwordsnum =0;
                for (int i = 0; i < daylist15.size(); i++) {
                    String vv = StringUtility.isNotNull(daylist15.get(i).getDatavalue()) ? daylist15.get(i).getDatavalue() : "0";
                    list[i] = Integer.parseInt(vv);
                    allwordsnum += list[i];
                }

                week_daydata.setText("15日总码字字数：" + allwordsnum);

                if (cnt == 0)
                    return;
                List<Integer> numbers = Arrays.asList(list);

                Integer minScroe = Collections.min(numbers);
                Integer maxScroe = Collections.max(numbers);

                double step = (maxScroe - minScroe) * 1.0 / 5.0;
                if (step == 0) {
                    ylist.add(0);
                    setBrokenLine(0.0, daylist15);
                    return;
                }

                String steps = String.valueOf(step).replaceAll("\\.", "");
                if (steps.startsWith("0")) {
                    steps = steps.replaceAll("^(0+)", "");
                } else {
                    steps = steps.substring(0, 1) + "." + steps.substring(1,steps.length());
                }

                double re_steps = Math.ceil(Double.parseDouble(steps)) * (step / Double.parseDouble(steps));

                double hightpoint = CalcUtils.multiply(Double.valueOf(Double.parseDouble("5")), Double.valueOf(re_steps)) + minScroe;
                double yvalue = 0;
                int compare_ret = Double.compare(minScroe, re_steps);
                if (minScroe > re_steps) {
                    yvalue = Math.floor((double)minScroe / re_steps) * re_steps;
                }
                ylist.add((int) yvalue);
                double ystep = yvalue;
                for (int i = 0; i < 4; i++) {
                    ystep = CalcUtils.add(Double.valueOf(ystep), Double.valueOf(re_steps));
                    ylist.add((int) ystep);
                }
                ylist.add((int) hightpoint);

                setBrokenLine(hightpoint, daylist15);
            }
        });

        // Same calculation again, over the whole 30-day list.
        tv_30days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                tv_title.setText("30日码字字数统计图");

                tv_7days.setBackground(null);
                tv_15days.setBackground(null);
                tv_30days.setBackgroundResource(R.drawable.bg_time_s_statistics);

                ylist = new ArrayList<>();
                if (daylist30 == null || daylist30.size() == 0)
                    return;

                int cnt = daylist30.size();
                Integer[] list = new Integer[cnt];
                int allwordsnum =0;
                for (int i = 0; i < daylist30.size(); i++) {
                    String vv = StringUtility.isNotNull(daylist30.get(i).getDatavalue()) ? daylist30.get(i).getDatavalue() : "0";
                    list[i] = Integer.parseInt(vv);
                    allwordsnum += list[i];
                }

                week_daydata.setText("30日总码字字数：" + allwordsnum);

                if (cnt == 0)
                    return;
                List<Integer> numbers = Arrays.asList(list);

                Integer minScroe = Collections.min(numbers);
                Integer maxScroe = Collections.max(numbers);

                double step = (maxScroe - minScroe) * 1.0 / 5.0;
                if (step == 0) {
                    ylist.add(0);
                    setBrokenLine(0.0, daylist30);
                    return;
                }

                String steps = String.valueOf(step).replaceAll("\\.", "");
                if (steps.startsWith("0")) {
                    steps = steps.replaceAll("^(0+)", "");
                } else {
                    steps = steps.substring(0, 1) + "." + steps.substring(1,steps.length());
                }

                double re_steps = Math.ceil(Double.parseDouble(steps)) * (step / Double.parseDouble(steps));
                double hightpoint = CalcUtils.multiply(Double.valueOf(Double.parseDouble("5")), Double.valueOf(re_steps)) + minScroe;
                double yvalue = 0;
                int compare_ret = Double.compare(minScroe, re_steps);
                if (minScroe > re_steps) {
                    yvalue = Math.floor((double)minScroe / re_steps) * re_steps;
                }
                ylist.add((int) yvalue);
                double ystep = yvalue;
                for (int i = 0; i < 4; i++) {
                    ystep = CalcUtils.add(Double.valueOf(ystep), Double.valueOf(re_steps));
                    ylist.add((int) ystep);
                }
                ylist.add((int) hightpoint);

                setBrokenLine(hightpoint, daylist30);
            }
        });

        // The reload button on the offline placeholder repeats the network check and, if it
        // passes, sends the request.
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable e) {
        // Both finish calls stop the refresh spinner even after a failure; the previous figures
        // and chart stay on screen.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onSuccessStatisticalData(BaseObjectBean<StatisticalData> result) {
        // Only a result with code 0 replaces info; any other code leaves the old data and just
        // stops the spinner.
        if (result != null && result.getCode() == 0) {
            info = result.getData();
            HandlePageData();
        }

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void HandlePageData() {
        if (info == null)
            return;

        tv_todaydate.setText(DateUtility.getCurrentDate());
        todaydata.setText(info.getTodaydata());
        yesterdaydata.setText(info.getYesterdaydata());
        if (StringUtility.isNotNull(info.getYesterdayrank())) {
            // The rank must be an integer string when present; anything above 10000 is shown as
            // 10000+, and an empty value is passed through unchanged.
            int rank = Integer.parseInt(info.getYesterdayrank());
            if (rank > 10000)
                yesterdayrank.setText("10000+");
            else
                yesterdayrank.setText(info.getYesterdayrank());
        } else {
            yesterdayrank.setText(info.getYesterdayrank());
        }

        totaldata.setText(info.getTotaldata());

        ylist = new ArrayList<>();

        // The last 7 and 15 entries of the 30-day list
        List<DayDatas> tmplist = info.getDaydatas();
        // The day list must hold at least 30 entries or subList throws; the ranges are the last 7
        // and last 15 of the first 30, so the list is taken to run oldest to newest.
        daylist7 = tmplist.subList(23, 30);
        daylist15 = tmplist.subList(15, 30);

        daylist30 = tmplist;

        if (daylist7 ==null || daylist7.size() == 0)
            return;

        int cnt = daylist7.size();
        Integer[] list = new Integer[cnt];
        int allwordsnum =0;
        for (int i = 0; i < daylist7.size(); i++) {
            String vv = StringUtility.isNotNull(daylist7.get(i).getDatavalue()) ? daylist7.get(i).getDatavalue() : "0";
            list[i] = Integer.parseInt(vv);
            allwordsnum += list[i];
        }

        // A reload always shows the 7-day range, whichever tab was picked last, and moves the
        // highlight back to the 7-day tab.
        tv_title.setText("7日码字字数统计图");
        tv_7days.setBackgroundResource(R.drawable.bg_time_s_statistics);
        tv_15days.setBackground(null);
        tv_30days.setBackground(null);

        week_daydata.setText("7日总码字字数：" + allwordsnum);
        if (cnt == 0)
            return;

        List<Integer> numbers = Arrays.asList(list);
        Integer minScroe = Collections.min(numbers);
        Integer maxScroe = Collections.max(numbers);

        double step = (maxScroe - minScroe) * 1.0 / 5.0;

        String steps = String.valueOf(step).replaceAll("\\.", "");
        if (steps.startsWith("0")) {
            steps = steps.replaceAll("^(0+)", "");
        } else {
            steps = steps.substring(0, 1) + "." + steps.substring(1,steps.length());
        }

        double hightpoint = 0;
        // There is no step == 0 branch here. When every day is equal, step is 0.0, its digits are
        // all zeros and the strip leaves an empty string; when this check skips the block, only
        // the single label from hightpoint 0 is added and setBrokenLine draws no points.
        if (StringUtility.isNotNull(steps)) {
            double re_steps = Math.ceil(Double.parseDouble(steps)) * (step / Double.parseDouble(steps));
            hightpoint = CalcUtils.multiply(Double.valueOf(Double.parseDouble("5")), Double.valueOf(re_steps)) + minScroe;
            double yvalue = 0;
            int compare_ret = Double.compare(minScroe, re_steps);
            if (minScroe > re_steps) {
                yvalue = Math.floor((double) minScroe / re_steps) * re_steps;
            }
            ylist.add((int) yvalue);
            double ystep = yvalue;
            for (int i = 0; i < 4; i++) {
                ystep = CalcUtils.add(Double.valueOf(ystep), Double.valueOf(re_steps));
                ylist.add((int) ystep);
            }
        }
        ylist.add((int) hightpoint);

        setBrokenLine(hightpoint, daylist7);
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Subscriptions bound with this converter are disposed when the fragment reaches
        // ON_DESTROY, so a late response is not delivered to released views.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    /**
     * Plots each day as a fraction measured down from the chart's top edge. A maxnum of 0 produces
     * no points, yet the labels are still passed on and the chart restarts.
     */
    private void setBrokenLine(Double maxnum, List<DayDatas> daydatas) {
        List<ChartView.ChartData> chartData = new ArrayList<>();

        if (maxnum != 0) {
            Double addnum = 1.0 / maxnum;
            for (int i = 0; i < daydatas.size(); i++) {
                String vv = "0";
                if (StringUtility.isNotNull(daydatas.get(i).getDatavalue()))
                    vv = daydatas.get(i).getDatavalue();

                // y = 1 - value / maxnum, so the maximum sits at 0 and zero sits at 1: with maxnum
                // 350, a day of 175 gets 0.5. An empty value is plotted as 0.
                Double yyy = CalcUtils.sub(Double.parseDouble("1"), CalcUtils.multiply(addnum, Double.valueOf(Double.parseDouble(vv))));
                // The x label is the last two characters of the day's time string, and that string
                // must not be null.
                String date = daydatas.get(i).getDatatime().substring(daydatas.get(i).getDatatime().length() - 2, daydatas.get(i).getDatatime().length());
                chartData.add(new ChartView.ChartData(yyy.floatValue(), "", date));
            }
        }
        // Labels and points are set before startChart, which draws from them.
        chartView.setYlist(ylist);
        chartView.setData(chartData);
        chartView.startChart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            onHidden();
        }
    }

    private void onHidden() {
    }

    private void onVisible() {
    }
}
