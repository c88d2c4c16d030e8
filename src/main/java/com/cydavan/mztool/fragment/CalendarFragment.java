/*
 * Shows a month calendar of daily writing counts, plus the total, PC and App counts for the chosen
 * day. The first load and each refresh go through the presenter to onSuccessStatisticalData and
 * HandlePageData. When the calendar moves to a month other than beginTime, updatedata fetches that
 * month on an AsyncTask. Both paths refill info and rebuild linedate, the list of zero-count days
 * painted with a highlight color. removelocaldate keeps the selected day out of that list, and
 * showunmazi decides whether the painter gets the highlight map.
 */
package com.cydavan.mztool.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.MonthCalendar;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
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
import com.cydavan.mztool.painter.LigaturePainter;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.StatisticalDataPresenter;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Annotated view fields are assigned by CalendarFragment_ViewBinding. The shared state below is
 * read and written by listeners and AsyncTask callbacks that all run on the UI thread.
 */
public class CalendarFragment extends BaseMvpFragment<MultiPresenter> implements StatisticalDataContract.View {


    @BindView(R.id.tv_current_date)
    TextView tv_current_date;
    @BindView(R.id.calendarView)
    MonthCalendar mCalendarView;
    @BindView(R.id.iv_previous)
    ImageView iv_previous;
    @BindView(R.id.iv_next)
    ImageView iv_next;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_todaywords)
    TextView tv_todaywords;
    @BindView(R.id.rl_mzdate)
    RelativeLayout rl_mzdate;
    @BindView(R.id.tv_mzdate_left)
    TextView tv_mzdate_left;
    @BindView(R.id.tv_mzdate_right)
    TextView tv_mzdate_right;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_pcwords)
    TextView tv_pcwords;
    @BindView(R.id.tv_appwords)
    TextView tv_appwords;
    @BindView(R.id.part_nonetwork_parentview)
    LinearLayout part_nonetwork_parentview;
    @BindView(R.id.part_nonetwork_reload)
    TextView btn_reload;

    /**
     * True means zero-count days are painted with the highlight map. The rl_mzdate switch toggles
     * it.
     */
    private boolean showunmazi=true;
    /**
     * Last successful statistics response, from either the presenter or updatedata. It is null
     * until one arrives.
     */
    private StatisticalData info =null;
    private List<DayDatas> daydatas=null;
    /**
     * Holds a single entry: the mutable list of zero-count days mapped to the highlight color. The
     * list is edited in place as the selection moves, so the map is only iterated and never looked
     * up by key.
     */
    private Map<List<LocalDate>, Integer> linedate=null;
    private LigaturePainter painter=null;
    /**
     * The zero-count day currently taken out of the list because it is selected. It is put back
     * before the next selected day is removed.
     */
    private LocalDate removelocaldate=null;
    /**
     * Day picked on the calendar. HandlePageData resets it to today, and updatedata reads it to
     * choose the month.
     */
    private LocalDate selectedlocaldate=null;
    /**
     * First day of the month whose data is loaded. updatedata skips the request when the selected
     * month starts on this day, and updates it only after a successful fetch.
     */
    private String beginTime;
    private StatisticalDataPresenter statisticalDataPresenter;

    /**
     * Wraps the single statistics presenter in a MultiPresenter and keeps a direct reference, so
     * getstatisticaldata can send requests to it.
     */
    @Override
    protected MultiPresenter createPresenter() {
        MultiPresenter multiPresenter = new MultiPresenter(this);
        statisticalDataPresenter = new StatisticalDataPresenter();
        multiPresenter.addPresenter(statisticalDataPresenter);
        return multiPresenter;
    }
    /**
     * Public reload entry point. It does the same work as pull-to-refresh and the reload button.
     */
    public void refresh()
    {
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calendar;
    }

    @Override
    protected void initView(View views) {
    }


    @Override
    public void dealBeforeInitView() {


    }

    /**
     * Installs an initial painter built from daydatas, which stays null until a response has been
     * handled.
     */
    @Override
    public void dealAfterInitView() {

        painter = new LigaturePainter(hostactivity, daydatas);
        mCalendarView.setCalendarPainter(painter);
    }

    @Override
    protected void initData() {

        // beginTime comes from the "beginTime" entry of getTimeInfo(5), reformatted with the
        // yyyyMMdd pattern. It is set before the network check, so it has a value even when no
        // request is sent.
        Map tmpde=DateUtility.getTimeInfo(5);
        beginTime = DateUtility.formatDate(DateUtility.yyyyMMdd,  tmpde.get("beginTime").toString());


        // When offline, the reload panel is shown, the calendar is hidden and no request is made.
        // btn_reload calls initData again.
        if (!hasNetWork()) {
            part_nonetwork_parentview.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            CustomToAst.ShowToast(hostactivity, "啊， 好像没有网络了，请检查网络后再试");
            return;
        }else {
            part_nonetwork_parentview.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        getstatisticaldata();
    }

    /**
     * Requests the calendar listing for beginTime through the presenter. The result comes back in
     * onSuccessStatisticalData or onError.
     */
    private void getstatisticaldata() {

        JsonBean body = new JsonBean();
        body.addjsonitem("listtype", "calendar");
        body.addjsonitem("datatime", beginTime);

        String bodyjson=body.getjsonstring();
        // The signed query parameters and the body produced by SignUtility.getbody are passed
        // separately.
        String urlparmes= SignUtility.GetRequestParams(hostactivity, "getstatisticaldata", bodyjson);
        statisticalDataPresenter.getstatisticaldata(hostactivity,urlparmes, SignUtility.getbody(bodyjson));
    }

    @Override
    protected void initImmersionBar() {

    }


    @Override
    protected void initListener() {
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        mCalendarView.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, DateChangeBehavior behavior) {
                // Stored first because updatedata, called below, reads it.
                selectedlocaldate=localDate;

                tv_current_date.setText(year + "年" + month + "月");
                // Zero-pads to two digits: month 7 becomes "07", while 11 stays "11".
                String tmpmonth=month<=9? "0"+month: String.valueOf(month);
                // May start a fetch for the new month. Its onPostExecute runs on the UI thread
                // after this callback returns, so it reads tv_date as set just below.
                updatedata();
                String tmpday= localDate.getDayOfMonth()<=9 ? "0"+localDate.getDayOfMonth(): String.valueOf(localDate.getDayOfMonth());
                tv_date.setText(year + "-" + tmpmonth + "-" + tmpday);
                // Shows the chosen day's counts from the loaded month, with different wording when
                // that day is today. If no entry matches, the previous labels stay.
                if(info != null && info.getDaydatas() != null){

                    daydatas= info.getDaydatas();
                    for(DayDatas di: CalendarFragment.this.daydatas ){
                        if(new LocalDate(di.getDatatime()).equals(localDate) ) {
                            if (new LocalDate(di.getDatatime()).equals(new LocalDate(DateUtility.getCurrentDate()))) {

                                tv_todaywords.setText("今日码字" + di.getDatavalue() + "字");
                            } else {

                                tv_todaywords.setText("当日码字" + di.getDatavalue() + "字");
                            }

                            tv_pcwords.setText("PC码字数：" + di.getPcwritecnt() + "字");
                            tv_appwords.setText("App码字数：" + di.getAppwritecnt() + "字");

                            break;
                        }
                    }

                }

                // linedate is null before the first response. It is empty after updatedata
                // returned early on a month without day entries.
                if(linedate==null || linedate.size()==0  )
                  return;

                // Moves the exclusion: the previously selected zero-count day goes back into the
                // list and the new day is removed. For example, selecting zero-count day 5 and
                // then zero-count day 9 leaves 5 highlighted and 9 not. The edited list is then
                // repainted through a new one-entry map.
                if(showunmazi && linedate != null && linedate.size() > 0 ) {
                    for (Map.Entry<List<LocalDate>, Integer> entry :  linedate.entrySet()) {

                        List<LocalDate> dates = entry.getKey();
                        if (removelocaldate != null && !dates.contains(removelocaldate)) {
                            dates.add(removelocaldate);
                        }
                        if (dates.contains(localDate)) {
                            dates.remove(localDate);
                            removelocaldate = localDate;
                        }

                        Map<List<LocalDate>, Integer> totalMap = new HashMap<>();
                        totalMap.put(dates, Color.parseColor("#FFF1E3"));

                       updateCalendarData(totalMap);

                    }
                }
            }
        });

        // Arrows page the calendar to the previous or next month.
        iv_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendarView.toLastPager();
            }
        });

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendarView.toNextPager();
            }
        });
        // Toggles highlighting of zero-count days. Turning it off paints with daydatas alone.
        // Turning it on re-applies linedate with the selected day excluded, the same way the
        // change listener does.
        rl_mzdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showunmazi) {
                    rl_mzdate.setBackgroundResource(R.drawable.btn_switch_n);
                    showunmazi=false;
                    tv_mzdate_left.setVisibility(View.VISIBLE);
                    tv_mzdate_right.setVisibility(View.GONE);
                    painter = new LigaturePainter(hostactivity, daydatas);
                    mCalendarView.setCalendarPainter(painter);

                } else {
                    rl_mzdate.setBackgroundResource(R.drawable.btn_switch_s);
                    showunmazi=true;
                    tv_mzdate_left.setVisibility(View.GONE);
                    tv_mzdate_right.setVisibility(View.VISIBLE);
                    // There is nothing to highlight until a month with day entries has been
                    // loaded.
                    if(linedate==null || linedate.size()==0 )
                        return;
                    //当前选中码字日期
                    if( linedate != null && linedate.size() > 0 ) {

                        for (Map.Entry<List<LocalDate>, Integer> entry :  linedate.entrySet()) {

                            List<LocalDate> dates = entry.getKey();
                            if (removelocaldate != null && !dates.contains(removelocaldate)) {
                                dates.add(removelocaldate);
                            }
                            if (dates.contains(selectedlocaldate)) {
                                dates.remove(selectedlocaldate);
                                removelocaldate = selectedlocaldate;
                            }

                            Map<List<LocalDate>, Integer> totalMap = new HashMap<>();
                            totalMap.put(dates, Color.parseColor("#FFF1E3"));

                            updateCalendarData(totalMap);

                        }
                    }
                }
            }
        });
        btn_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }
    /**
     * Replaces the painter on every call; the calendar draws with whichever painter was set last.
     */
    private void updateCalendarData( Map<List<LocalDate>, Integer> totalMap) {

        painter = new LigaturePainter(hostactivity, daydatas, totalMap);
        mCalendarView.setCalendarPainter(painter);

    }

    /**
     * Only stops the pull-to-refresh spinner, so labels and painter keep their previous state.
     */
    @Override
    public void onError(Throwable e) {
        refreshLayout.finishRefresh();

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Only code 0 replaces info. The spinner is stopped in every case.
     */
    @Override
    public void onSuccessStatisticalData(BaseObjectBean<StatisticalData> data) {
        if(data != null && data.getCode() ==0)
        {
            info=data.getData();
            HandlePageData();
        }
        refreshLayout.finishRefresh();
    }

    private void HandlePageData() {

        if (info == null)
            return;
        // Rebuilds the zero-count list from scratch. The highlighted days are those whose
        // datavalue string equals "0", ignoring case.
        linedate=new HashMap<>();
        List<LocalDate> dates = new ArrayList<>();
        daydatas = info.getDaydatas();
        if (daydatas != null) {
            for (DayDatas di : daydatas) {
                if (di.getDatavalue().equalsIgnoreCase("0")) {
                    dates.add(new LocalDate(di.getDatatime()));
                }
            }


        }
        linedate.put(dates, Color.parseColor("#FFF1E3"));

                //当前选中码字日期
        selectedlocaldate=new LocalDate(DateUtility.getCurrentDate());

        // Same exclusion step as the change listener, applied to today.
        if( linedate != null && linedate.size() > 0 ) {

            for (Map.Entry<List<LocalDate>, Integer> entry :  linedate.entrySet()) {

                List<LocalDate> dates1 = entry.getKey();
                if (removelocaldate != null && !dates1.contains(removelocaldate)) {
                    dates1.add(removelocaldate);
                }
                if (dates1.contains(selectedlocaldate)) {
                    dates1.remove(selectedlocaldate);
                    removelocaldate = selectedlocaldate;
                }

                Map<List<LocalDate>, Integer> totalMap = new HashMap<>();
                totalMap.put(dates1, Color.parseColor("#FFF1E3"));

                updateCalendarData(totalMap);

            }
        }

        // Repaints with linedate itself, whose list was edited in place above. This painter is the
        // one left on the calendar.
        updateCalendarData( linedate);

        // Header totals come from the response's own fields, not from a day entry. The today label
        // changes only when StringUtility.isNotNull accepts todaydata.
        if(StringUtility.isNotNull(info.getTodaydata()))
            tv_todaywords.setText("今日码字" + info.getTodaydata() + "字");

        tv_pcwords.setText("PC码字数：" + info.getPcwritecnt() + "字");

        tv_appwords.setText("App码字数：" + info.getAppwritecnt() + "字");



    }

    /**
     * Rx streams converted with this are disposed when the fragment reaches ON_DESTROY.
     */
    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));

    }

    /**
     * Fetches the selected day's month over HTTP without the presenter, then updates labels and
     * painter on the UI thread.
     */
    private void updatedata()
    {


        String datatime;

        // Builds the first day of the selected month with a zero-padded month, so month 3 gives
        // "-03-01".
        if(selectedlocaldate.getMonthOfYear()<=9)
        {
            datatime=selectedlocaldate.getYear()+"-0"+selectedlocaldate.getMonthOfYear()+"-01";
        } else {
            datatime=selectedlocaldate.getYear()+"-"+selectedlocaldate.getMonthOfYear()+"-01";
        }

        // Skips the request when that month is already loaded.
        if(new LocalDate(beginTime).equals(new LocalDate(datatime)))
            return;

        JsonBean body = new JsonBean();
        body.addjsonitem("listtype", "calendar");
        body.addjsonitem("datatime", datatime);

        String bodyjson=body.getjsonstring();
        String sign = SignUtility.GetRequestParams(hostactivity, "getstatisticaldata", bodyjson);
        // The signed parameters are appended to the base URL after "data/", and the JSON body is
        // posted separately.
        String requesturl = application.GetBaseUrl(hostactivity) + "data/" + sign;

        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {

                // Runs off the UI thread; the raw response string is handed to onPostExecute.
                String rs = NetUtility.request_post(requesturl, bodyjson);

                return rs;
            }

            @Override
            protected void onPostExecute(final String jsonstr) {
                super.onPostExecute(jsonstr);
                try {

                    // A response that StringUtility.isNotNull rejects changes nothing.
                    if (StringUtility.isNotNull(jsonstr)) {

                        JSONObject json = JSONObject.parseObject(jsonstr);
                        String code = json.getString("code").toString();
                        String msg = json.getString("message").toString();
                        if (code.equalsIgnoreCase("0")) {
                            info = JSONObject.parseObject(json.getString("data").toString(), StatisticalData.class);
                            // Recorded only on success, so a month that failed is requested again
                            // the next time it is selected.
                            beginTime = datatime;

                            linedate=new HashMap<>();
                            List<LocalDate> dates = new ArrayList<>();
                            // With no day entries, this return leaves linedate empty and the
                            // labels unchanged. The toggle and change handlers then skip
                            // repainting.
                            if(info.getDaydatas() == null || info.getDaydatas().size() ==0 )
                                return;
                            daydatas = info.getDaydatas();
                            for (DayDatas di : daydatas) {
                                if (di.getDatavalue().equalsIgnoreCase("0")) {
                                    dates.add(new LocalDate(di.getDatatime()));
                                }
                            }
                            DayDatas selectday=null;
                            // tv_date holds the newly selected day as year-month-day, set by the
                            // change listener after this task was started.
                            String date=tv_date.getText().toString();

                            for (DayDatas di : daydatas) {

                                if(new LocalDate(di.getDatatime()).equals(new LocalDate(date))) {
                                    selectday = di;
                                    break;
                                }

                            }

                            // If the month has no entry for that day, zero counts are shown.
                            if (selectday == null) {
                                tv_todaywords.setText("当日码字0字");
                                tv_pcwords.setText("PC码字数：0字");
                                tv_appwords.setText("App码字数：0字");
                            } else {
                            if (new LocalDate(selectday.getDatatime()).equals(new LocalDate(DateUtility.getCurrentDate()))) {

                                tv_todaywords.setText("今日码字" + selectday.getDatavalue() + "字");
                                } else {

                                tv_todaywords.setText("当日码字" + selectday.getDatavalue() + "字");
                                }

                            tv_pcwords.setText("PC码字数：" + selectday.getPcwritecnt() + "字");
                            tv_appwords.setText("App码字数：" + selectday.getAppwritecnt() + "字");
                            }
                            linedate.put( dates, Color.parseColor("#FFF1E3"));


                            // Same exclusion step as the change listener. Here showunmazi decides
                            // whether the painter gets the highlight map.
                            if(linedate != null && linedate.size() > 0 ) {

                                for (Map.Entry<List<LocalDate>, Integer> entry :  linedate.entrySet()) {

                                    List<LocalDate> dates1 = entry.getKey();
                                    if (removelocaldate != null && !dates1.contains(removelocaldate)) {
                                        dates1.add(removelocaldate);
                                    }
                                    if (dates1.contains(selectedlocaldate)) {
                                        dates1.remove(selectedlocaldate);
                                        removelocaldate = selectedlocaldate;
                                    }

                                    Map<List<LocalDate>, Integer> totalMap = new HashMap<>();
                                    totalMap.put(dates1, Color.parseColor("#FFF1E3"));
                                    if (showunmazi) {
                                        painter = new LigaturePainter(hostactivity, daydatas, totalMap);
                                    } else {
                                        painter = new LigaturePainter(hostactivity, daydatas);
                                    }
                                    mCalendarView.setCalendarPainter(painter);

                                }

                            }


                        } else {

                            // A non-zero code shows zero counts and the server's message.
                            tv_todaywords.setText("当日码字0字");
                            tv_pcwords.setText("PC码字数：0字");
                            tv_appwords.setText("App码字数：0字");
                            CustomToAst.ShowToast(hostactivity, msg);

                        }
                    }

                } catch (Exception e) {
                    // Any exception while parsing or updating views is only printed, leaving the
                    // earlier labels and painter in place.
                    e.printStackTrace();
                }
            }
        }.execute();

    }

}
