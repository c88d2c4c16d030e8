/*
 * Shows a user's writing-duration statistics: today, yesterday, yesterday's rank, the running
 * total, and a line chart over the last 7, 15 or 30 days. initData checks the network and asks
 * StatisticalDataPresenter for the "time" list. The answer arrives in onSuccessStatisticalData,
 * which stores it in info and calls HandlePageData to fill the labels, slice the day lists and
 * draw the 7-day chart. The three tab handlers redraw from those stored slices without a new
 * request, so they do nothing until a successful load has filled them. Each redraw first rebuilds
 * ylist, the y-axis labels, then calls setBrokenLine, which hands ylist and the scaled points to
 * ChartView.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 码字时长
 */
public class DurationFragment extends BaseMvpFragment<MultiPresenter> implements StatisticalDataContract.View {

    /**
     * Line chart whose height is set in dealAfterInitView and whose labels and points come from
     * setBrokenLine.
     */
    @BindView(R.id.chartview)
    ChartView chartView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Set to the current date each time HandlePageData runs.
     */
    @BindView(R.id.tv_todaydate)
    TextView tv_todaydate;

    /**
     * The today, yesterday and total values and their units come from getdata, which splits a
     * duration into a number and a 分钟 or 小时 unit.
     */
    @BindView(R.id.todaydata)
    TextView todaydata;

    @BindView(R.id.todaydataunit)
    TextView todaydataunit;

    @BindView(R.id.yesterdaydata)
    TextView yesterdaydata;

    @BindView(R.id.yesterdaydataunit)
    TextView yesterdaydataunit;

    /**
     * Holds the raw rank string, or "10000+" when the rank is above 10000.
     */
    @BindView(R.id.yesterdayrank)
    TextView yesterdayrank;

    @BindView(R.id.totaldata)
    TextView totaldata;

    @BindView(R.id.totaldataunit)
    TextView totaldataunit;

    /**
     * Shows the summed duration of whichever 7, 15 or 30 day range is selected.
     */
    @BindView(R.id.week_daydata)
    TextView week_daydata;

    /**
     * The three range tabs; the selected one gets bg_time_s_statistics as background and the other
     * two get none.
     */
    @BindView(R.id.tv_7days)
    TextView tv_7days;

    @BindView(R.id.tv_15days)
    TextView tv_15days;

    @BindView(R.id.tv_30days)
    TextView tv_30days;

    /**
     * Title above the chart, changed together with the selected range.
     */
    @BindView(R.id.tv_title)
    TextView tv_title;


    /**
     * Placeholder shown instead of refreshLayout when initData finds no network; btn_reload inside
     * it calls initData again.
     */
    @BindView(R.id.part_nonetwork_parentview)
    LinearLayout part_nonetwork_parentview;

    @BindView(R.id.part_nonetwork_reload)
    TextView btn_reload;

    /**
     * Kept alongside the MultiPresenter so getstatisticaldata can call its request method
     * directly.
     */
    private StatisticalDataPresenter statisticalDataPresenter;

    /**
     * Last successful response; HandlePageData returns at once while it is null.
     */
    private StatisticalData info = null;
    /**
     * Y-axis labels handed to ChartView. Normally six values, but a single 0 when all values in
     * the range are equal; rebuilt before every setBrokenLine call.
     */
    private List<Integer> ylist = null;
    /**
     * Start empty so the tab handlers return early before data arrives. HandlePageData then
     * replaces them with subList views of info's day list.
     */
    private List<DayDatas> daylist7 = new ArrayList<>();
    private List<DayDatas> daylist15 = new ArrayList<>();
    private List<DayDatas> daylist30 = new ArrayList<>();

    @Override
    protected void initView(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_duration;
    }

    @Override
    protected void initImmersionBar() {

    }

    @Override
    protected MultiPresenter createPresenter() {
        // Only the statistics presenter is registered in the MultiPresenter returned to the base
        // class.
        MultiPresenter p = new MultiPresenter(this);
        statisticalDataPresenter = new StatisticalDataPresenter();
        p.addPresenter(statisticalDataPresenter);
        return p;
    }

    //重置为7日视图并重新加载
    public void refresh() {
        // Moves the highlight back to the 7-day tab before reloading, matching the 7-day chart
        // that HandlePageData draws.
        tv_7days.setBackgroundResource(R.drawable.bg_time_s_statistics);
        tv_15days.setBackground(null);
        tv_30days.setBackground(null);
        initData();
    }

    @Override
    public void dealAfterInitView() {
        // Sets the chart height to 621/1280 of the real screen height using integer math. For
        // example, a 1920-pixel screen gives 1920 * 621 / 1280 = 931 (931.5 truncated).
        LinearLayout.LayoutParams brokenlineparams = (LinearLayout.LayoutParams) chartView.getLayoutParams();
        brokenlineparams.height = DisplayUtility.getScreenRealHeight(hostactivity) * 621 / 1280;
        chartView.setLayoutParams(brokenlineparams);
    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    protected void initData() {

        // With no network the list area is hidden and no request is sent. The data stays hidden
        // until a later call finds a connection.
        if (!hasNetWork()) {
            part_nonetwork_parentview.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
            return;
        } else {
            // Restores the list area in case an earlier call hid it.
            part_nonetwork_parentview.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        getstatisticaldata();

    }

    private void getstatisticaldata() {
        // The request body is a JSON object with listtype set to "time".
        JsonBean paramlist = new JsonBean();
        paramlist.addjsonitem("listtype", "time");
        String jsonstring = paramlist.getjsonstring();

        // The signing helper gets the method name and the same JSON string that is sent as the
        // body. The result comes back through onSuccessStatisticalData or onError.
        String astocken = SignUtility.GetRequestParams(hostactivity, "getstatisticaldata", jsonstring);
        statisticalDataPresenter.getstatisticaldata(hostactivity, astocken, SignUtility.getbody(jsonstring));
    }

    @Override
    protected void initListener() {

        // Pull-to-refresh reloads through initData; the spinner is stopped in
        // onSuccessStatisticalData or onError.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
            }
        });

        tv_7days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check only guards the tab switch; the chart is rebuilt from stored
                // data and no request is sent.
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }
                if (daylist7.isEmpty())
                    return;
                tv_7days.setBackgroundResource(R.drawable.bg_time_s_statistics);
                tv_15days.setBackground(null);
                tv_30days.setBackground(null);

                // A new list is made so labels from the previous chart are not added to.
                ylist = new ArrayList<>();

                // Collections.min and max below need at least one value, so the switch is skipped
                // above until HandlePageData has filled the lists; they start empty.
                Integer[] logs = new Integer[daylist7.size()];
                int sum7 = 0;
                for (int i = 0; i < daylist7.size(); i++) {
                    String strdata = "0";
                    // Missing values count as 0; a non-numeric value makes Integer.parseInt throw.
                    if (StringUtility.isNotNull(daylist7.get(i).getDatavalue()))
                        strdata = daylist7.get(i).getDatavalue();
                    logs[i] = Integer.parseInt(strdata);
                    sum7 = sum7 + Integer.parseInt(strdata);
                }

                tv_title.setText("7日码字时长统计图");
                Map<String, String> weekdata = getdata(String.valueOf(sum7));
                // getdata shows minutes below 3600 and hours from 3600 upward, so the sum is
                // formatted like the single-day values.
                week_daydata.setText("7日总码字时长：" + weekdata.get("time").toString() + weekdata.get("unit").toString());

                int min = (int) Collections.min(Arrays.asList(logs));
                // jiange is a fifth of max minus min. For values from 600 to 2100 it is 300.0.
                double jiange = (Integer.valueOf((int) Collections.max(Arrays.asList(logs))) - min) * 1.0 / 5;
                // Dropping the dot keeps only the digits: 300.0 becomes "3000", 46.0 becomes
                // "460", and 0.4 becomes "04".
                String jiangefenshu = String.valueOf(jiange).replaceAll("\\.", "");

                String xedushu = "";
                // Otherwise a dot goes after the first digit: "3000" becomes "3.000" and "460"
                // becomes "4.60". A leading-zero string such as "04" becomes "4".
                if (jiangefenshu.startsWith("0"))//去掉开头为0的情况，05，51这样
                    xedushu = jiangefenshu.replaceAll("^(0+)", "");
                else
                    xedushu = jiangefenshu.substring(0, 1) + "." + jiangefenshu.substring(1, jiangefenshu.length());

                // Equal values give a range of 0.0, which leaves no digits, so the chart is
                // redrawn with a 0 axis and no points, as in HandlePageData.
                if (StringUtility.isNullOrEmpty(xedushu)) {
                    ylist.add(0);
                    setBrokenLine(0.0, daylist7);
                    return;
                }

                // Rounding up the first digit and scaling back gives the step. For 46.0: 4.60
                // becomes 5, so yvalue is 5 * (46 / 4.6) = 50. For 300.0: 3.000 stays 3, so yvalue
                // stays 300.
                double yyyy = Math.ceil(Double.parseDouble(xedushu));//1.2 变成2
                double yvalue = yyyy * (jiange / Double.parseDouble(xedushu));

                // The axis top is min plus six steps, e.g. 600 + 6 * 300 = 2400. Since yvalue is
                // at least jiange, this lies above the largest value.
                double maxxzhou = min + (CalcUtils.multiply(Double.parseDouble("6"), yvalue));
                double minxzhou = 0;
                // The bottom snaps down to a multiple of the step only when min exceeds one step;
                // otherwise it stays 0. With min 600 and step 300 it is 600.
                if (min > yvalue) {
                    minxzhou = Math.floor(min / yvalue) * yvalue;
                }
                // Labels are the bottom, four steps up from it, then the top: 600, 900, 1200,
                // 1500, 1800, 2400. The last gap is twice the others.
                ylist.add((int) minxzhou);
                double ystep = minxzhou;
                for (int i = 0; i < 4; i++) {
                    ystep = CalcUtils.add(ystep, yvalue);
                    ylist.add((int) ystep);
                }
                ylist.add((int) maxxzhou);

                // setBrokenLine scales each day by maxxzhou, so the points line up with the top
                // label.
                setBrokenLine(maxxzhou, daylist7);
            }
        });

        // Same steps as the 7-day handler, over the 15 entries in daylist15.
        tv_15days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }
                // Empty until HandlePageData has run, which keeps Collections.min below from
                // throwing.
                if (daylist15.isEmpty())
                    return;
                tv_7days.setBackground(null);
                tv_15days.setBackgroundResource(R.drawable.bg_time_s_statistics);
                tv_30days.setBackground(null);

                ylist = new ArrayList<>();

                Integer[] logs = new Integer[daylist15.size()];
                int sum15 = 0;
                for (int i = 0; i < daylist15.size(); i++) {
                    String strdata = "0";
                    if (StringUtility.isNotNull(daylist15.get(i).getDatavalue()))
                        strdata = daylist15.get(i).getDatavalue();
                    logs[i] = Integer.parseInt(strdata);
                    sum15 = sum15 + Integer.parseInt(strdata);
                }

                tv_title.setText("15日码字时长统计图");
                Map<String, String> weekdata = getdata(String.valueOf(sum15));
                week_daydata.setText("15日总码字时长：" + weekdata.get("time").toString() + weekdata.get("unit").toString());

                int min = (int) Collections.min(Arrays.asList(logs));
                double jiange = (Integer.valueOf((int) Collections.max(Arrays.asList(logs))) - min) * 1.0 / 5;
                String jiangefenshu = String.valueOf(jiange).replaceAll("\\.", "");

                String xedushu = "";
                if (jiangefenshu.startsWith("0"))//去掉开头为0的情况，05，51这样
                    xedushu = jiangefenshu.replaceAll("^(0+)", "");
                else
                    xedushu = jiangefenshu.substring(0, 1) + "." + jiangefenshu.substring(1, jiangefenshu.length());

                // An all-equal range gives range 0.0 and no digits, so the chart gets a 0 axis and
                // no points.
                if (StringUtility.isNullOrEmpty(xedushu)) {
                    ylist.add(0);
                    setBrokenLine(0.0, daylist15);
                    return;
                }

                double yyyy = Math.ceil(Double.parseDouble(xedushu));//1.2 变成2
                double yvalue = yyyy * (jiange / Double.parseDouble(xedushu));

                double maxxzhou = min + (CalcUtils.multiply(Double.parseDouble("6"), yvalue));
                double minxzhou = 0;
                if (min > yvalue) {
                    minxzhou = Math.floor(min / yvalue) * yvalue;
                }
                ylist.add((int) minxzhou);
                double ystep = minxzhou;
                for (int i = 0; i < 4; i++) {
                    ystep = CalcUtils.add(ystep, yvalue);
                    ylist.add((int) ystep);
                }
                ylist.add((int) maxxzhou);

                setBrokenLine(maxxzhou, daylist15);
            }
        });

        // Same steps again, over every entry of daylist30.
        tv_30days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }
                // Empty until HandlePageData has run, which keeps Collections.min below from
                // throwing.
                if (daylist30.isEmpty())
                    return;
                tv_7days.setBackground(null);
                tv_15days.setBackground(null);
                tv_30days.setBackgroundResource(R.drawable.bg_time_s_statistics);

                ylist = new ArrayList<>();

                Integer[] logs = new Integer[daylist30.size()];
                int sum30 = 0;
                for (int i = 0; i < daylist30.size(); i++) {
                    String strdata = "0";
                    if (StringUtility.isNotNull(daylist30.get(i).getDatavalue()))
                        strdata = daylist30.get(i).getDatavalue();
                    logs[i] = Integer.parseInt(strdata);
                    sum30 = sum30 + Integer.parseInt(strdata);
                }

                tv_title.setText("30日码字时长统计图");
                Map<String, String> weekdata = getdata(String.valueOf(sum30));
                week_daydata.setText("30日总码字时长：" + weekdata.get("time").toString() + weekdata.get("unit").toString());

                int min = (int) Collections.min(Arrays.asList(logs));
                double jiange = (Integer.valueOf((int) Collections.max(Arrays.asList(logs))) - min) * 1.0 / 5;
                String jiangefenshu = String.valueOf(jiange).replaceAll("\\.", "");

                String xedushu = "";
                if (jiangefenshu.startsWith("0"))//去掉开头为0的情况，05，51这样
                    xedushu = jiangefenshu.replaceAll("^(0+)", "");
                else
                    xedushu = jiangefenshu.substring(0, 1) + "." + jiangefenshu.substring(1, jiangefenshu.length());

                if (StringUtility.isNullOrEmpty(xedushu)) {
                    ylist.add(0);
                    setBrokenLine(0.0, daylist30);
                    return;
                }

                double yyyy = Math.ceil(Double.parseDouble(xedushu));//1.2 变成2
                double yvalue = yyyy * (jiange / Double.parseDouble(xedushu));

                double maxxzhou = min + (CalcUtils.multiply(Double.parseDouble("6"), yvalue));
                double minxzhou = 0;
                if (min > yvalue) {
                    minxzhou = Math.floor(min / yvalue) * yvalue;
                }
                ylist.add((int) minxzhou);
                double ystep = minxzhou;
                for (int i = 0; i < 4; i++) {
                    ystep = CalcUtils.add(ystep, yvalue);
                    ylist.add((int) ystep);
                }
                ylist.add((int) maxxzhou);

                setBrokenLine(maxxzhou, daylist30);
            }
        });

        //重新加载
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public void onError(Throwable throwable) {

        // Stops both the refresh and load-more indicators so a failed request does not leave them
        // running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onSuccessStatisticalData(BaseObjectBean<StatisticalData> data) {

        // Only a non-null response with code 0 updates info and the screen; any other result still
        // ends the refresh below.
        if (data != null && data.getCode() == 0) {
            info = data.getData();
            HandlePageData();
        }

        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

    }

    //====================处理返回的数据==========================================
    private void HandlePageData() {
        // getData() can leave info null, and then nothing on screen changes.
        if (info == null)
            return;

        tv_todaydate.setText(DateUtility.getCurrentDate());

        //今天
        Map<String, String> todaydatas = getdata(info.getTodaydata());
        todaydata.setText(todaydatas.get("time").toString());
        todaydataunit.setText(todaydatas.get("unit").toString());

        //昨日
        Map<String, String> yesterdaydatas = getdata(info.getYesterdaydata());
        yesterdaydata.setText(yesterdaydatas.get("time").toString());
        yesterdaydataunit.setText(yesterdaydatas.get("unit").toString());


        // Ranks above 10000 are shown as "10000+". A present rank must be numeric or parseInt
        // throws.
        if (StringUtility.isNotNull(info.getYesterdayrank()) && (Integer.parseInt(info.getYesterdayrank()) > 10000))
            yesterdayrank.setText("10000+");
        else
            yesterdayrank.setText(info.getYesterdayrank());


        //累计
        Map<String, String> totaldatas = getdata(info.getTotaldata());
        totaldata.setText(totaldatas.get("time").toString());
        totaldataunit.setText(totaldatas.get("unit").toString());

        ylist = new ArrayList<>();

        List<DayDatas> logs_all = info.getDaydatas();
        // Needs at least 30 entries or subList throws. With exactly 30, indexes 23..29 are the
        // last 7 and 15..29 the last 15. The slices are views onto info's list, not copies.
        daylist7 = logs_all.subList(23, 30);//7天的数据
        daylist15 = logs_all.subList(15, 30);//15天的数据
        daylist30 = logs_all;//30

        // Draws the 7-day chart by default, with the same steps as the 7-day tab handler.
        Integer[] logs = new Integer[daylist7.size()];
        int sum7 = 0;
        for (int i = 0; i < daylist7.size(); i++) {
            String strdata = "0";
            if (StringUtility.isNotNull(daylist7.get(i).getDatavalue()))
                strdata = daylist7.get(i).getDatavalue();
            logs[i] = Integer.parseInt(strdata);
            sum7 = sum7 + Integer.parseInt(strdata);
        }

        tv_title.setText("7日码字时长统计图");
        // Resets the tab highlight, since every load shows the 7-day range.
        tv_7days.setBackgroundResource(R.drawable.bg_time_s_statistics);
        tv_15days.setBackground(null);
        tv_30days.setBackground(null);
        Map<String, String> weekdata = getdata(String.valueOf(sum7));
        week_daydata.setText("7日总码字时长：" + weekdata.get("time").toString() + weekdata.get("unit").toString());

        int min = (int) Collections.min(Arrays.asList(logs));
        double jiange = (Integer.valueOf((int) Collections.max(Arrays.asList(logs))) - min) * 1.0 / 5;
        String jiangefenshu = String.valueOf(jiange).replaceAll("\\.", "");

        String xedushu = "";
        if (jiangefenshu.startsWith("0"))//去掉开头为0的情况，05，51这样
            xedushu = jiangefenshu.replaceAll("^(0+)", "");
        else
            xedushu = jiangefenshu.substring(0, 1) + "." + jiangefenshu.substring(1, jiangefenshu.length());

        // Both stay 0 unless the branch below runs. With maxxzhou 0, setBrokenLine adds no points.
        double maxxzhou = 0;
        double minxzhou = 0;
        if (StringUtility.isNotNull(xedushu)) {
            double yyyy = Math.ceil(Double.parseDouble(xedushu));//1.2 变成2
            double yvalue = yyyy * (jiange / Double.parseDouble(xedushu));

            maxxzhou = min + (CalcUtils.multiply(Double.parseDouble("6"), yvalue));

            if (min > yvalue) {
                minxzhou = Math.floor(min / yvalue) * yvalue;
            }
            ylist.add((int) minxzhou);
            // The four middle labels count up from minxzhou, e.g. 900, 1200, 1500, 1800 from 600.
            // The (int) casts truncate fractional steps.
            double ystep = minxzhou;
            for (int i = 0; i < 4; i++) {
                ystep = CalcUtils.add(ystep, yvalue);
                ylist.add((int) ystep);
            }
        }
        // The top label is added whether or not the branch ran.
        ylist.add((int) maxxzhou);

        setBrokenLine(maxxzhou, daylist7);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Requests bound with this converter are disposed at ON_DESTROY, so a late response does
        // not reach a destroyed view.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    //===============折线图=======================================
    private void setBrokenLine(Double ddd, List<DayDatas> daylist) {

        List<ChartView.ChartData> chartDataList = new ArrayList<>();

        // A zero top gives no scale, so ChartView receives an empty point list and the division
        // below is never reached.
        if (ddd != 0) {
            Double base = 1.0 / ddd;

            for (int i = 0; i < daylist.size(); i++) {
                String strdata = "0";
                if (StringUtility.isNotNull(daylist.get(i).getDatavalue()))
                    strdata = daylist.get(i).getDatavalue();

                // Each value maps to 1 - value / top: 600 with top 2400 gives 0.75, 2400 gives 0
                // and a value of 0 gives 1.
                Double y_value = CalcUtils.sub(Double.parseDouble("1"), CalcUtils.multiply(base, Double.parseDouble(strdata)));
                // The x-axis label is the last two characters of getDatatime(), which therefore
                // needs at least two characters.
                String x_label = daylist.get(i).getDatatime().substring(daylist.get(i).getDatatime().length() - 2, daylist.get(i).getDatatime().length());
                ChartView.ChartData xxx = new ChartView.ChartData(y_value.floatValue(), "", x_label);
                chartDataList.add(xxx);//y轴的值，文字标注，x轴的坐标值
            }
        }
        // ylist is passed as the caller left it, so it must be rebuilt before this call.
        chartView.setYlist(ylist);
        chartView.setData(chartDataList);
        chartView.startChart();
    }
    //===============折线图=======================================

    //===============隐藏fragment===============================
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding or showing the fragment calls onHidden or onVisible, both empty here.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();//相当于Fragment的onResume
        } else {
            onHidden();//相当于Fragment的onPause
        }
    }

    private void onVisible() {

    }

    private void onHidden() {

    }

    //===============隐藏fragment===============================

    private Map<String, String> getdata(String seconds) {
        // Null or empty input counts as zero; other non-numeric input makes parseInt throw.
        if (StringUtility.isNullOrEmpty(seconds))
            seconds = "0";
        Map<String, String> retdata = new HashMap<>();
        String durationstring = "";
        String durationunit = "";
        // Below 3600, e.g. 600, the value is formatted by DateUtility.getMins with unit 分钟. From
        // 3600 upward it is formatted by getDurationInString with unit 小时.
        if (Integer.parseInt(seconds) < 3600) {
            durationstring = DateUtility.getMins(Long.parseLong(seconds));
            durationunit = "分钟";
        } else {
            durationstring = DateUtility.getDurationInString(Long.parseLong(seconds));
            durationunit = "小时";
        }
        // Both keys are always set, so callers read "time" and "unit" without null checks.
        retdata.put("time", durationstring);
        retdata.put("unit", durationunit);
        return retdata;
    }
}
