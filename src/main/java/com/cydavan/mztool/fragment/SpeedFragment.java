/*
 * Shows speed statistics: today's, yesterday's and total figures, yesterday's rank, and a line
 * chart of daily values over the last 7, 15 or 30 days. initData checks connectivity and asks
 * StatisticalDataPresenter for the "speed" list. onSuccessStatisticalData stores the reply in
 * info, and HandlePageData fills the text views, cuts the daily list into three windows and draws
 * the 7-day chart. The three tab listeners redraw from those stored windows without a new request,
 * each building six Y-axis labels in ylist before setBrokenLine hands ylist and the scaled points
 * to ChartView. Pull-to-refresh, the reload button and refresh() all go back through initData.
 */
package com.cydavan.mztool.fragment;

import okhttp3.RequestBody;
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

/**
 * Receives the statistics callbacks declared by StatisticalDataContract.View, with MultiPresenter
 * as its presenter type.
 */
public class SpeedFragment extends BaseMvpFragment<MultiPresenter> implements StatisticalDataContract.View {

    // 我的码速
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

    // 码速走势图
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

    /**
     * Set to DateUtility.getCurrentDate() on each successful load.
     */
    @BindView(R.id.tv_todaydate)
    TextView tv_todaydate;


    /**
     * 缺省页控件定义
     */
    @BindView(R.id.part_nonetwork_parentview)
    LinearLayout part_nonetwork_parentview;
    /**
     * Reload button inside the offline panel.
     */
    @BindView(R.id.part_nonetwork_reload)
    TextView btn_reload;

    /**
     * Called directly by getstatisticaldata; it is assigned inside createPresenter and is null
     * before that runs.
     */
    private StatisticalDataPresenter statisticalDataPresenter;
    /**
     * Last reply with code 0. It is replaced only on success, so a failed refresh leaves the
     * previous data in place.
     */
    private StatisticalData info = null;
    /**
     * Y-axis labels for the chart. Each chart computation replaces it with a new list rather than
     * clearing the old one, and setBrokenLine passes it to ChartView.
     */
    private List<Integer> ylist = null;
    /**
     * The 7, 15 and 30 day windows start empty, so a tab tap before the first successful load
     * returns early. HandlePageData later replaces them with views over one reply list.
     */
    private List<DayDatas> daylist7 = new ArrayList<>();
    private List<DayDatas> daylist15 = new ArrayList<>();
    private List<DayDatas> daylist30 = new ArrayList<>();

    @Override
    protected MultiPresenter createPresenter() {
        // Wraps the single StatisticalDataPresenter in a MultiPresenter. The assignment inside
        // addPresenter is what makes statisticalDataPresenter usable later.
        MultiPresenter multiPresenter = new MultiPresenter(this);
        multiPresenter.addPresenter(statisticalDataPresenter = new StatisticalDataPresenter());
        return multiPresenter;
    }

    @Override
    protected void initData() {
        // Without a network, the fallback panel replaces the refresh layout and no request is
        // sent. With a network, the panel is hidden again, which is how the reload button leaves
        // the offline state.
        if (!hasNetWork()) {
            part_nonetwork_parentview.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
            return;
        } else {
            part_nonetwork_parentview.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        // 获取网络统计数据
        getstatisticaldata();
    }

    /**
     * Builds a JSON body with listtype "speed" and hands it to the presenter. The result arrives
     * later in onSuccessStatisticalData or onError.
     */
    private void getstatisticaldata() {
        JsonBean jsonBean = new JsonBean();

        jsonBean.addjsonitem("listtype", "speed");
        String jsondata = jsonBean.getjsonstring();
        // The parameter string and the request body are both derived from the same JSON text, so
        // they describe one request.
        String unsign = SignUtility.GetRequestParams(hostactivity, "getstatisticaldata", jsondata);
        RequestBody body = SignUtility.getbody(jsondata);
        statisticalDataPresenter.getstatisticaldata(hostactivity, unsign, body);
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh reruns the full load. finishRefresh in onSuccessStatisticalData or
        // onError stops the spinner.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
            }
        });

        // Redraws the chart for the 7-day window from already loaded data, without making a
        // request. The 15 and 30 day listeners repeat these steps with their own window and
        // divisor.
        tv_7days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked first even though the chart comes from stored data, so an
                // offline tap only shows a toast.
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                if (daylist7.isEmpty()) {
                    return;
                }

                // Only the tapped tab is highlighted; the other two lose their background.
                tv_7days.setBackgroundResource(R.drawable.bg_time_s_statistics);
                tv_15days.setBackground(null);
                tv_30days.setBackground(null);

                ylist = new ArrayList<>();
                // Expects daylist7 to have been filled by a load. A null or empty datavalue counts
                // as 0, any other must parse as an int, and Collections.min and max below need at
                // least one entry.
                Integer[] dayarray = new Integer[daylist7.size()];
                int sumvalue = 0;
                for (int i = 0; i < daylist7.size(); i++) {
                    String vv = StringUtility.isNotNull(daylist7.get(i).getDatavalue()) ? daylist7.get(i).getDatavalue() : "0";
                    dayarray[i] = Integer.parseInt(vv);
                    sumvalue += dayarray[i];
                }
                tv_title.setText("7日平均码字速度统计图");
                // The window's total is divided by its hours and rounded up. For example, a sum of
                // 1000 over 7 days gives 1000/168 ≈ 5.95, shown as 6.
                Integer averagevalue = (int) Math.ceil((sumvalue * 1.0) / (24 * 7));
                week_daydata.setText("7日总码字平均速度：" + averagevalue + "字/小时");
                int min = Collections.min(Arrays.asList(dayarray));
                int max = Collections.max(Arrays.asList(dayarray));
                double maxdata = max * 1.0;
                double mindata = min * 1.0;
                // One fifth of the value spread is the raw label step. The string handling below
                // rounds it up to a single leading digit.
                double sub = (maxdata - mindata) * 1.0 / 5;
                String subtostring = String.valueOf(sub);
                // Dropping the decimal point keeps only the digits. For example, 24.0 gives "240"
                // and 0.6 gives "06".
                String temp = subtostring.replaceAll("\\.", "");
                String firstNoZeroNumber = "";
                // A leading zero means sub is below 1. Stripping the zeros turns "06" into "6",
                // and the ceil below then leaves the step unchanged.
                if (temp.startsWith("0")) {
                    //去除前置0
                    firstNoZeroNumber = temp.replaceAll("^(0+)", "");
                } else {
                    // Otherwise a point goes after the first digit, so "240" becomes "2.40", the
                    // leading digit followed by the rest.
                    firstNoZeroNumber = temp.substring(0, 1) + "." + temp.substring(1, temp.length());
                }
                // Equal min and max give sub 0.0, then "00", then "". The chart is then redrawn
                // with a single 0 label and no points.
                if (StringUtility.isNullOrEmpty(firstNoZeroNumber)) {
                    ylist.add(0);
                    setBrokenLine(0.0, daylist7);
                    return;
                }
                // The leading part is rounded up and scaled back by the same factor. For example,
                // 2.4 rounds to 3, originalNo is 24.0/2.4 = 10, and yrank becomes 30, so a step of
                // 24 widens to 30.
                double firstNo = Double.parseDouble(firstNoZeroNumber);
                firstNo = Math.ceil(firstNo);
                double originalNo = sub / Double.parseDouble(firstNoZeroNumber);
                double yrank = firstNo * originalNo;

                // maxvalue is the lowest value plus six steps, not init plus five, so the top
                // label sits above the evenly spaced ones. With min 0 and max 120, the labels are
                // 0, 30, 60, 90, 120 and 180.
                double num5 = CalcUtils.multiply(Double.parseDouble("6"), yrank);

                double maxvalue = mindata + num5;
                int temp2 = mindata < yrank ? -1 : (mindata == yrank ? 0 : 1);

                // When min exceeds yrank, the first label is the largest multiple of yrank not
                // above min. For example, min 250 with yrank 100 gives 200. A min at or below
                // yrank starts the labels at 0.
                double init = 0;
                if (mindata > yrank) {
                    double floor = Math.floor(mindata / yrank);
                    init = floor * yrank;
                }

                // The labels are init, then yrank, 2·yrank, 3·yrank and 4·yrank counted up from
                // init, then maxvalue. For example, min 100 and max 600 give [0, 100, 200, 300, 400,
                // 700].
                ylist.add((int) (init));
                double step = init;
                for (int i = 0; i < 4; i++) {
                    step = CalcUtils.add(step, yrank);
                    ylist.add((int) (step));
                }
                ylist.add((int) maxvalue);

                // maxvalue is also the scale for the points, so a day equal to maxvalue maps to 0
                // in setBrokenLine.
                setBrokenLine(maxvalue, daylist7);
            }
        });

        // Same computation as the 7-day listener, over daylist15 and averaging over 24 × 15 hours.
        tv_15days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                if (daylist15.isEmpty()) {
                    return;
                }

                tv_7days.setBackground(null);
                tv_15days.setBackgroundResource(R.drawable.bg_time_s_statistics);
                tv_30days.setBackground(null);

                ylist = new ArrayList<>();
                Integer[] dayarray = new Integer[daylist15.size()];
                int sumvalue = 0;
                for (int i = 0; i < daylist15.size(); i++) {
                    String vv = StringUtility.isNotNull(daylist15.get(i).getDatavalue()) ? daylist15.get(i).getDatavalue() : "0";
                    dayarray[i] = Integer.parseInt(vv);
                    sumvalue += dayarray[i];
                }
                tv_title.setText("15日平均码字速度统计图");
                Integer averagevalue = (int) Math.ceil((sumvalue * 1.0) / (24 * 15));
                week_daydata.setText("15日总码字平均速度：" + averagevalue + "字/小时");
                int min = Collections.min(Arrays.asList(dayarray));
                int max = Collections.max(Arrays.asList(dayarray));
                double maxdata = max * 1.0;
                double mindata = min * 1.0;
                double sub = (maxdata - mindata) * 1.0 / 5;
                String subtostring = String.valueOf(sub);
                String temp = subtostring.replaceAll("\\.", "");
                String firstNoZeroNumber = "";
                if (temp.startsWith("0")) {
                    //去除前置0
                    firstNoZeroNumber = temp.replaceAll("^(0+)", "");
                } else {
                    firstNoZeroNumber = temp.substring(0, 1) + "." + temp.substring(1, temp.length());
                }
                if (StringUtility.isNullOrEmpty(firstNoZeroNumber)) {
                    ylist.add(0);
                    setBrokenLine(0.0, daylist15);
                    return;
                }
                double firstNo = Double.parseDouble(firstNoZeroNumber);
                firstNo = Math.ceil(firstNo);
                double originalNo = sub / Double.parseDouble(firstNoZeroNumber);
                double yrank = firstNo * originalNo;

                double num5 = CalcUtils.multiply(Double.parseDouble("6"), yrank);
                double maxvalue = mindata + num5;
                int temp2 = mindata < yrank ? -1 : (mindata == yrank ? 0 : 1);

                double init = 0;
                if (mindata > yrank) {
                    double floor = Math.floor(mindata / yrank);
                    init = floor * yrank;
                }

                ylist.add((int) (init));
                double step = init;
                for (int i = 0; i < 4; i++) {
                    step = CalcUtils.add(step, yrank);
                    ylist.add((int) (step));
                }
                ylist.add((int) maxvalue);

                setBrokenLine(maxvalue, daylist15);
            }
        });

        // Same computation over daylist30, which is the reply's full daily list, averaging over 24
        // × 30 hours.
        tv_30days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasNetWork()) {
                    CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
                    return;
                }

                if (daylist30.isEmpty()) {
                    return;
                }

                tv_7days.setBackground(null);
                tv_15days.setBackground(null);
                tv_30days.setBackgroundResource(R.drawable.bg_time_s_statistics);

                ylist = new ArrayList<>();
                Integer[] dayarray = new Integer[daylist30.size()];
                int sumvalue = 0;
                for (int i = 0; i < daylist30.size(); i++) {
                    String vv = StringUtility.isNotNull(daylist30.get(i).getDatavalue()) ? daylist30.get(i).getDatavalue() : "0";
                    dayarray[i] = Integer.parseInt(vv);
                    sumvalue += dayarray[i];
                }
                tv_title.setText("30日平均码字速度统计图");
                Integer averagevalue = (int) Math.ceil((sumvalue * 1.0) / (24 * 30));
                week_daydata.setText("30日总码字平均速度：" + averagevalue + "字/小时");
                int min = Collections.min(Arrays.asList(dayarray));
                int max = Collections.max(Arrays.asList(dayarray));
                double maxdata = max * 1.0;
                double mindata = min * 1.0;
                double sub = (maxdata - mindata) * 1.0 / 5;
                String subtostring = String.valueOf(sub);
                String temp = subtostring.replaceAll("\\.", "");
                String firstNoZeroNumber = "";
                if (temp.startsWith("0")) {
                    //去除前置0
                    firstNoZeroNumber = temp.replaceAll("^(0+)", "");
                } else {
                    firstNoZeroNumber = temp.substring(0, 1) + "." + temp.substring(1, temp.length());
                }
                if (StringUtility.isNullOrEmpty(firstNoZeroNumber)) {
                    ylist.add(0);
                    setBrokenLine(0.0, daylist30);
                    return;
                }
                double firstNo = Double.parseDouble(firstNoZeroNumber);
                firstNo = Math.ceil(firstNo);
                double originalNo = sub / Double.parseDouble(firstNoZeroNumber);
                double yrank = firstNo * originalNo;

                double num5 = CalcUtils.multiply(Double.parseDouble("6"), yrank);
                double maxvalue = mindata + num5;
                int temp2 = mindata < yrank ? -1 : (mindata == yrank ? 0 : 1);

                double init = 0;
                if (mindata > yrank) {
                    double floor = Math.floor(mindata / yrank);
                    init = floor * yrank;
                }

                ylist.add((int) (init));
                double step = init;
                for (int i = 0; i < 4; i++) {
                    step = CalcUtils.add(step, yrank);
                    ylist.add((int) (step));
                }
                ylist.add((int) maxvalue);

                setBrokenLine(maxvalue, daylist30);
            }
        });

        // Reruns initData, which hides the offline panel again once a network is available.
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    @Override
    protected void initImmersionBar() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_speed;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void dealAfterInitView() {
        // The cast expects the chart's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chartView.getLayoutParams();
        int height = DisplayUtility.getScreenRealHeight(hostactivity);
        // Chart height is the screen's real height scaled by 621/1280 with integer division. For
        // example, a 1920-pixel screen gives 1192320/1280 = 931.
        params.height = height * 621 / 1280;
        chartView.setLayoutParams(params);
    }

    @Override
    public void dealBeforeInitView() {

    }

    /**
     * Resets the tab highlight to 7 days before reloading, matching the chart HandlePageData
     * draws.
     */
    public void refresh() {
        tv_7days.setBackgroundResource(R.drawable.bg_time_s_statistics);
        tv_15days.setBackground(null);
        tv_30days.setBackground(null);
        initData();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable throwable) {
        // On failure only the refresh spinner is stopped; the views keep what they showed before.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onSuccessStatisticalData(BaseObjectBean<StatisticalData> object) {
        // Only a non-null reply with code 0 replaces info and redraws. The spinner is stopped
        // either way.
        if (object != null && object.getCode() == 0) {
            info = object.getData();
            HandlePageData();
        }
        refreshLayout.finishRefresh();
    }

    /**
     * Fills the summary views from info, cuts the daily list into the three windows and draws the
     * 7-day chart, using the same label steps as the tab listeners.
     */
    private void HandlePageData() {
        if (info == null) {
            return;
        }

        tv_todaydate.setText(DateUtility.getCurrentDate());
        tv_7days.setBackgroundResource(R.drawable.bg_time_s_statistics);
        tv_15days.setBackground(null);
        tv_30days.setBackground(null);

        // An absent value leaves the view's previous text in place rather than clearing it.
        if (StringUtility.isNotNull(info.getTodaydata())) {
            todaydata.setText(info.getTodaydata());
        }

        if (StringUtility.isNotNull(info.getYesterdaydata())) {
            yesterdaydata.setText(info.getYesterdaydata());
        }

        // Ranks above 10000 are shown as "10000+". A non-numeric rank makes parseInt throw, and an
        // absent one goes to the else branch and is set as it is.
        if (StringUtility.isNotNull(info.getYesterdayrank()) && Integer.parseInt(info.getYesterdayrank()) > 10000) {
            yesterdayrank.setText("10000+");
        } else {
            yesterdayrank.setText(info.getYesterdayrank());
        }

        if (StringUtility.isNotNull(info.getTotaldata())) {
            // The total is parsed as a long and turned into text by DateUtility.getMins.
            String totaldata = DateUtility.getMins(Long.parseLong(info.getTotaldata()));
            this.totaldata.setText(totaldata);
        }
        ylist = new ArrayList<>();
        List<DayDatas> daydatas = info.getDaydatas();
        // The windows are subList views of the reply's list, so the list needs at least 30 entries
        // or subList throws. With exactly 30 entries, indices 23 to 29 are the last 7 and 15 to 29
        // the last 15.
        daylist7 = daydatas.subList(23, 30);
        daylist15 = daydatas.subList(15, 30);
        daylist30 = daydatas;

        // Same averaging and step rounding as the tab listeners, here always for the 7-day window.
        Integer[] dayarray = new Integer[daylist7.size()];
        int sumvalue = 0;
        for (int i = 0; i < daylist7.size(); i++) {
            String vv = StringUtility.isNotNull(daylist7.get(i).getDatavalue()) ? daylist7.get(i).getDatavalue() : "0";
            dayarray[i] = Integer.parseInt(vv);
            sumvalue += dayarray[i];
        }
        tv_title.setText("7日平均码字速度统计图");
        Integer averagevalue = (int) Math.ceil((sumvalue * 1.0) / (24 * 7));
        week_daydata.setText("7日总码字平均速度：" + averagevalue + "字/小时");
        int min = Collections.min(Arrays.asList(dayarray));
        int max = Collections.max(Arrays.asList(dayarray));
        double maxdata = max * 1.0;
        double mindata = min * 1.0;
        double sub = (maxdata - mindata) * 1.0 / 5;
        String subtostring = String.valueOf(sub);
        String temp = subtostring.replaceAll("\\.", "");
        String firstNoZeroNumber = "";
        if (temp.startsWith("0")) {
            //去除前置0
            firstNoZeroNumber = temp.replaceAll("^(0+)", "");
        } else {
            firstNoZeroNumber = temp.substring(0, 1) + "." + temp.substring(1, temp.length());
        }

        // As in the tab handlers, an empty step string (min equal to max) still draws. ylist gets
        // only [0], and maxvalue 0 makes setBrokenLine plot no points.
        double maxvalue = 0;
        if (StringUtility.isNotNull(firstNoZeroNumber)) {
            double firstNo = Double.parseDouble(firstNoZeroNumber);
            firstNo = Math.ceil(firstNo);
            double originalNo = sub / Double.parseDouble(firstNoZeroNumber);
            double yrank = firstNo * originalNo;
            double num5 = CalcUtils.multiply(Double.parseDouble("6"), yrank);
            int temp2 = mindata < yrank ? -1 : (mindata == yrank ? 0 : 1);
            double init = 0;
            if (mindata > yrank) {
                double floor = Math.floor(mindata / yrank);
                init = floor * yrank;
            }

            ylist.add((int) (init));
            // maxvalue serves as the running label inside the loop before it is set to min plus
            // six steps.
            maxvalue = init;
            for (int i = 0; i < 4; i++) {
                maxvalue = CalcUtils.add(maxvalue, yrank);
                ylist.add((int) (maxvalue));
            }
            maxvalue = mindata + num5;
        }
        ylist.add((int) maxvalue);
        setBrokenLine(maxvalue, daylist7);
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Streams bound with this converter are disposed when the fragment reaches ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }

    /**
     * 设置折线数据
     */
    private void setBrokenLine(Double max, List<DayDatas> daylist) {
        // Each point is 1 minus value/max. With max 700, a day of 350 gives 0.5, a day of 700
        // gives 0 and a day of 0 gives 1. When max is 0 no points are added, but the labels are
        // still set and the chart is restarted.
        List<ChartView.ChartData> charts = new ArrayList<>();
        if (max != 0) {
            double divisor = 1 / max;
            for (int i = 0; i < daylist.size(); i++) {
                // A missing value counts as 0 here, as in the tab handlers.
                String datavalue = StringUtility.isNotNull(daylist.get(i).getDatavalue()) ? daylist.get(i).getDatavalue() : "0";
                double count = CalcUtils.sub(Double.parseDouble("1"), CalcUtils.multiply(divisor, Double.parseDouble(datavalue) * 1.0));
                // The x label is the last two characters of datatime. A datatime shorter than two
                // characters makes substring throw.
                int start = daylist.get(i).getDatatime().length() - 2;
                int over = daylist.get(i).getDatatime().length();
                String datatime = daylist.get(i).getDatatime().substring(start, over);
                ChartView.ChartData chartData = new ChartView.ChartData((float) count, "", datatime);
                charts.add(chartData);
            }
        }

        // The same ylist object this fragment built is handed to the chart.
        chartView.setYlist(ylist);
        chartView.setData(charts);
        chartView.startChart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing or hiding the fragment is forwarded to onVisible and onHidden, both of which
        // have empty bodies.
        super.onHiddenChanged(hidden);
        if (!hidden) {  // 不隐藏
            onVisible();
        } else {
            onHidden();
        }
    }

    private void onVisible() {

    }

    private void onHidden() {

    }
}
