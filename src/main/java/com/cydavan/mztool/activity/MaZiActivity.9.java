package com.cydavan.mztool.activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.WriteTimeInfo;
import com.cydavan.mztool.contract.WholeVersionInfoChapterContract;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.widget.SolveClickTouchConflictLayout;
import com.cydavan.mztool.widget.edittext.Listen2PasteEditText;
import com.cysalin.library.tool.ToolSplitLine;
import com.cysalin.library.wmview.WMImageButton;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Writing screen activity. It also acts as the pager listener, the view for the whole-version
 * chapter contract, and the callback for batch upload and notice dialogs.
 */
public class MaZiActivity extends BaseMvpActivity<MultiPresenter>
        implements ViewPager.OnPageChangeListener,
        WholeVersionInfoChapterContract.View, BatchUploadBookCallBack, NoticeDialogListener {
    @BindView(R.id.edittext)
    Listen2PasteEditText edittext;
    @BindView(R.id.parentview)
    SolveClickTouchConflictLayout parentview;
    @BindView(R.id.rl_mzdata)
    RelativeLayout rl_mzdata;
    @BindView(R.id.rl_todown)
    RelativeLayout rl_todown;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_model)
    ImageView iv_model;
    @BindView(R.id.iv_preview)
    ImageView iv_preview;
    @BindView(R.id.iv_angledown)
    ImageView iv_angledown;
    @BindView(R.id.mazi_words)
    TextView mazi_words;
    @BindView(R.id.toolbar_viewline)
    ImageView toolbar_viewline;
    @BindView(R.id.iv_zhedie)
    ImageView iv_zhedie;
    @BindView(R.id.iv_pre)
    ImageView iv_pre;
    @BindView(R.id.iv_next)
    ImageView iv_next;
    @BindView(R.id.iv_toleft)
    ImageView iv_toleft;
    @BindView(R.id.iv_keyboard_circle)
    ImageView iv_keyboard_circle;
    @BindView(R.id.tv_addcyy)
    TextView tv_addcyy;
    @BindView(R.id.fl_menu)
    FrameLayout fl_menu;  //主菜单
    // 底部菜单
    @BindView(R.id.rl_menus)
    RelativeLayout rl_menus;
    @BindView(R.id.ll_guanli)
    LinearLayout ll_guanli;   //更多
    @BindView(R.id.iv_guanli)
    ImageView iv_guanli;
    private TextView tv_copytitle;//复制标题文字
    private TextView tv_copycontent;//复制内容文字
    private TextView tv_dcct;//单次双击文字
    private TextView tv_dhgl;//断行管理文字
    private TextView tv_bdbf;//本地备份文字
    private ImageView iv_set; //设置图标
    private ImageView iv_newchapter;//新建章节图标
    private ImageView iv_search;//搜索和替换图标
    private ImageView iv_paiban;//自动排版图标
    private ImageView iv_copytitle;//复制标题图标
    private ImageView iv_copycontent;//复制内容图标
    private ImageView iv_sgj;//时光机图标
    private ImageView iv_import;//导入本地图标
    private ImageView iv_export;//导出本地图标
    private ImageView iv_dcct;//单次双击图标
    private ImageView iv_gfyc;//格式以查图标
    private ImageView iv_dhgl;//断行管理图标
    private ImageView iv_sstj;//字词统计图标
    private ImageView iv_bdbf;//本地备份图标
    private RelativeLayout rl_set;//设置
    private RelativeLayout rl_newchapter;//新建章节
    private RelativeLayout rl_search;//搜索和替换
    private RelativeLayout rl_paiban;//自动排版
    private RelativeLayout rl_copytitle;//复制标题
    private RelativeLayout rl_copycontent;//复制内容
    private RelativeLayout rl_sgj;//时光机
    private RelativeLayout rl_import;//导入文件
    private RelativeLayout rl_export;//导出本地
    private RelativeLayout rl_dcct;//单次双击
    private RelativeLayout rl_gfyc;//格式以查
    private RelativeLayout rl_sstj;//字词统计
    private RelativeLayout rl_bdbf;//本地备份
    private RelativeLayout rl_dhgl;//断行管理
    // 快捷语
    @BindView(R.id.ll_quick_langue)
    RelativeLayout ll_quick_langue;
    @BindView(R.id.iv_cyy)
    ImageView iv_cyy;
    @BindView(R.id.iv_add)
    ImageView iv_add;   // +
    @BindView(R.id.ll_cyy)
    LinearLayout ll_cyy;
    // 文字格式编辑
    @BindView(R.id.fgx)
    WMImageButton fgx;
    // 键盘布局
    @BindView(R.id.ll_chexiao)
    RelativeLayout ll_chexiao;    // 撤销重做背景
    @BindView(R.id.iv_cx)
    ImageView iv_cx;
    @BindView(R.id.iv_cz)
    ImageView iv_cz;
    @BindView(R.id.iv_create)
    ImageView iv_create;
    @BindView(R.id.iv_douhao)
    ImageView iv_douhao;
    @BindView(R.id.iv_juhao)
    ImageView iv_juhao;
    @BindView(R.id.iv_shuangyinhao)
    ImageView iv_shuangyinhao;
    @BindView(R.id.iv_maohao)
    ImageView iv_maohao;
    @BindView(R.id.iv_shengluehao)
    ImageView iv_shengluehao;
    @BindView(R.id.iv_gantanhao)
    ImageView iv_gantanhao;
    @BindView(R.id.iv_wenhao)
    ImageView iv_wenhao;
    @BindView(R.id.iv_fenhao)
    ImageView iv_fenhao;
    @BindView(R.id.iv_dunhao)
    ImageView iv_dunhao;
    @BindView(R.id.iv_danyinhao)
    ImageView iv_danyinhao;
    @BindView(R.id.iv_lianjeihao)
    ImageView iv_lianjeihao;
    @BindView(R.id.iv_jiankuohao)
    ImageView iv_jiankuohao;
    @BindView(R.id.iv_fangkuohao)
    ImageView iv_fangkuohao;
    @BindView(R.id.iv_shixinfangtoukuohao)
    ImageView iv_shixinfangtoukuohao;
    @BindView(R.id.iv_huakuohao)
    ImageView iv_huakuohao;
    @BindView(R.id.iv_dayinhao)
    ImageView iv_dayinhao;
    /* 主菜单 end */
    //更多
    private ArrayList<ImageView> ivs;  // 更多页面的多个小圆点

    /**
     * Applies the night theme to the editor, toolbars, punctuation keys, the bottom menu and its
     * page indicator. The menu views and ivs must already be created before this runs.
     */
    private void nightstyle() {
        // The fold button shows the expand icon while the panel is folded and the night fold icon
        // otherwise.
        if (iszhedie) {
            // 折叠
            iv_zhedie.setImageResource(R.mipmap.btn_zhankai);
        } else {
            iv_zhedie.setImageResource(R.mipmap.btn_zhedie_night);
        }
        rl_mzdata.setBackgroundResource(R.mipmap.btm_night);
        parentview.setBackgroundColor(getResources().getColor(R.color.bg_color6_mazi));
        iv_left.setImageResource(R.mipmap.ic_angleleft_night);
        iv_model.setImageResource(R.mipmap.ic_model_night);
        rl_todown.setBackgroundResource(R.mipmap.pic_down_night);
        iv_add.setImageResource(R.mipmap.ic_add_night);
        iv_preview.setImageResource(R.mipmap.ic_preview_night);
        iv_angledown.setImageResource(R.mipmap.iv_angledown_night);
        mazi_words.setTextColor(getResources().getColor(R.color.white_color));
        tv_editchapter.setTextColor(getResources().getColor(R.color.white_color));
        tv_editvolume.setTextColor(getResources().getColor(R.color.color_cccccc));
        toolbar_viewline.setBackgroundColor(getResources().getColor(R.color.divisionlinenight_color));
        edittext.setHintTextColor(getResources().getColor(R.color.color_59616F));
        // A font colour from the writing settings overrides the night default. Color.parseColor
        // throws IllegalArgumentException for a string it cannot parse.
        if (mzsetinfo != null && StringUtility.isNotNull(mzsetinfo.getChaptercontent_fontcolor())) {
            edittext.setTextColor(Color.parseColor(mzsetinfo.getChaptercontent_fontcolor()));
        } else {
            edittext.setTextColor(getResources().getColor(R.color.color_AEB1B8));
        }
        // 上一页、下一页
        iv_pre.setImageResource(R.mipmap.btn_pre_night);
        iv_next.setImageResource(R.mipmap.btn_next_night);

        iv_toleft.setImageResource(R.mipmap.pic_toleft_night);

        // 快捷语
        ll_cyy.setBackgroundResource(R.mipmap.bg_chang_night);
        ll_chexiao.setBackgroundResource(R.mipmap.bg_chexiao_night);

        // The quick-phrase icon follows the panel's current visibility, so the panel state must be
        // set before this style is applied.
        if(ll_quick_langue.getVisibility() == View.VISIBLE){
            // 展开（s图标）
            iv_cyy.setImageResource(R.mipmap.ic_cyy_s_night);
        }else{
            iv_cyy.setImageResource(R.mipmap.ic_cyy_night);
        }

        iv_douhao.setImageResource(R.mipmap.ic_douhao_night);
        iv_juhao.setImageResource(R.mipmap.ic_juhao_night);
        iv_shuangyinhao.setImageResource(R.mipmap.ic_shuangyinhao_night);
        iv_maohao.setImageResource(R.mipmap.ic_maohao_night);
        iv_shengluehao.setImageResource(R.mipmap.ic_shengluehao_night);
        iv_gantanhao.setImageResource(R.mipmap.ic_gantanhao_night);
        iv_wenhao.setImageResource(R.mipmap.ic_wenhao_night);
        iv_fenhao.setImageResource(R.mipmap.ic_fenhao_night);
        iv_dunhao.setImageResource(R.mipmap.ic_dunhao_night);
        iv_danyinhao.setImageResource(R.mipmap.ic_danyinhao_night);
        iv_lianjeihao.setImageResource(R.mipmap.ic_lianjiehao_night);
        iv_jiankuohao.setImageResource(R.mipmap.ic_jiankuohao_night);
        iv_fangkuohao.setImageResource(R.mipmap.ic_fangkuohao_night);
        iv_shixinfangtoukuohao.setImageResource(R.mipmap.ic_shixinfangtoukuohao_night);
        iv_huakuohao.setImageResource(R.mipmap.ic_huakuohao_night);
        iv_dayinhao.setImageResource(R.mipmap.ic_dayinhao_night);
        fgx.setImageResource(R.mipmap.fgx_night);
        iv_cx.setImageResource(R.mipmap.ic_cx_night);
        iv_cz.setImageResource(R.mipmap.ic_cz_night);
        iv_create.setImageResource(R.mipmap.ic_add_night);
        iv_keyboard_circle.setImageResource(R.mipmap.ic_keyboard_circle_night);   // 键盘->箭头
        viewline_keyboard.setBackgroundColor(getResources().getColor(R.color.white_color));     // 键盘布局
        viewline.setBackgroundColor(getResources().getColor(R.color.color_293547));
        rl_menus.setBackgroundColor(getResources().getColor(R.color.color_242F40));    // 底部菜单->背景
        fl_menu.setBackgroundColor(getResources().getColor(R.color.color_1E2736));  // 底部菜单->边框(上、右、左)
        tv_set.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_newchapter.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_replace.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_paiban.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_copytitle.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_copycontent.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_import.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_export.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_sgj.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_dcct.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_gfyc.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_sstj.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_bdbf.setTextColor(getResources().getColor(R.color.color_cccccc));
        tv_dhgl.setTextColor(getResources().getColor(R.color.color_cccccc));
        iv_set.setImageResource(R.mipmap.icon_setting_night);
        iv_newchapter.setImageResource(R.mipmap.newchpt_night);
        iv_search.setImageResource(R.mipmap.search_night);
        iv_paiban.setImageResource(R.mipmap.paiban_night);
        iv_copytitle.setImageResource(R.mipmap.icon_copytitle_night);
        iv_copycontent.setImageResource(R.mipmap.copycontent_night);
        iv_import.setImageResource(R.mipmap.ic_import_night);
        iv_export.setImageResource(R.mipmap.export_night);
        iv_sgj.setImageResource(R.mipmap.icon_history_night);
        iv_dcct.setImageResource(R.mipmap.ic_dcct_night);
        iv_gfyc.setImageResource(R.mipmap.ic_gfyc_night);
        iv_sstj.setImageResource(R.mipmap.ic_sstj_night);
        iv_bdbf.setImageResource(R.mipmap.icon_bdbf_night);
        iv_dhgl.setImageResource(R.mipmap.icon_dhgl);
        rl_set.setBackgroundResource(R.drawable.bg_radius_night);
        rl_newchapter.setBackgroundResource(R.drawable.bg_radius_night);
        rl_search.setBackgroundResource(R.drawable.bg_radius_night);
        rl_paiban.setBackgroundResource(R.drawable.bg_radius_night);
        rl_copytitle.setBackgroundResource(R.drawable.bg_radius_night);
        rl_copycontent.setBackgroundResource(R.drawable.bg_radius_night);
        rl_import.setBackgroundResource(R.drawable.bg_radius_night);
        rl_export.setBackgroundResource(R.drawable.bg_radius_night);
        rl_sgj.setBackgroundResource(R.drawable.bg_radius_night);
        rl_dcct.setBackgroundResource(R.drawable.bg_radius_night);
        rl_gfyc.setBackgroundResource(R.drawable.bg_radius_night);
        rl_sstj.setBackgroundResource(R.drawable.bg_radius_night);
        rl_bdbf.setBackgroundResource(R.drawable.bg_radius_night);
        rl_dhgl.setBackgroundResource(R.drawable.bg_radius_night);
        // The quick-phrase area gets the menu colour only when phrases exist. An empty or null
        // list falls back to the page background.
        if (listcyy != null && listcyy.size() > 0) {
            ll_quick_langue.setBackgroundColor(getResources().getColor(R.color.color_1E2736));
        } else {
            ll_quick_langue.setBackgroundColor(getResources().getColor(R.color.bg_color6_mazi));   // 快捷语
        }
        ll_guanli.setBackgroundResource(R.mipmap.bg_gengduo_night);
        iv_guanli.setImageResource(R.mipmap.ic_guanli_night);
        tv_addcyy.setBackgroundResource(R.drawable.bg_quicklangue_night);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first. Without bounds the icon would not be drawn.
        Drawable drawable = getResources()
                .getDrawable(R.mipmap.ic_addcyy_night);
        int minimumWidth = drawable.getMinimumWidth();
        int minimumHeight = drawable.getMinimumHeight();
        drawable.setBounds(0, 0, minimumWidth, minimumHeight);
        tv_addcyy.setCompoundDrawables(drawable, null, null, null);
        tv_addcyy.setTextColor(getResources().getColor(R.color.white_color));
        // This always marks the first indicator dot as selected and all others as normal, whatever
        // page the pager shows.
        for (int i = 0; i < ivs.size(); i++) {
            final ImageView iv = ivs.get(i);
            if (i == 0) {
                iv.setImageResource(R.drawable.indic_linenight_s);
            } else {
                iv.setImageResource(R.drawable.indic_linenight_n);
            }
        }
    }
    /**
     * Stores the current session's counters and reports them. A session with zero words returns
     * early, so it is neither stored nor reported.
     */
    private void savewritedata(int status) {
        if (mzwords == 0) {
            return;
        }
        try {
            WriteTimeInfo writetimeinfo = new WriteTimeInfo();
            String logtime = DateUtility.getDateString(new Date());
            writetimeinfo.setUuid(mzloguuid);
            writetimeinfo.setBookuuid(bookuuid);
            writetimeinfo.setWordcnt(String.valueOf(mzwords));
            writetimeinfo.setWritetime(String.valueOf(mztime));
            writetimeinfo.setFreetime(String.valueOf(freetime));
            writetimeinfo.setLogtime(logtime);
            // The local update runs before the report. If it throws, the catch skips the report as
            // well.
            WriteTimeInfo.UpdateElement(this, writetimeinfo);
            List<WriteTimeInfo> alist = new ArrayList<WriteTimeInfo>();
            alist.add(writetimeinfo);
            // The reporter takes a list, so the single record is wrapped in a one-item list.
            reportWriteDataHelp.ReportWriteData(alist, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 快捷键盘
    private void initTools() {
        // A thememode of 0 tags fgx "day", and any other value tags it "night". The tag is set
        // before ToolSplitLine is built around fgx.
        if (thememode == 0) {
            fgx.setTag("day");
        } else {
            fgx.setTag("night");
        }
        toolsplitline = new ToolSplitLine(this, fgx);
        toolsplitline.addSplitLine();
        // The edit text is connected to the split-line tool only after addSplitLine has run on it.
        edittext.setupWithToolContainer(toolsplitline);
    }

    /**
     * The scroll is posted so it runs after pending layout. It moves vertically only, to y =
     * positon, with x fixed at 0.
     */
    private void scrollTopostion(int positon) {
        // 移动到目标位置
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.smoothScrollTo(0, positon);
            }
        });
    }

    /**
     * Starts a server task for the book's latest data, then follows it with
     * getbookzipdatataskstatus. Every failure path, including an empty bookuuid, ends in callback
     * message 10000052.
     */
    private void getbooklaststdata() {
        if (StringUtility.isNullOrEmpty(bookuuid)) {
            callback.sendEmptyMessage(10000052);   // 错误消息
            return;
        }
        JsonBean jsonbean = new JsonBean();
        jsonbean.addjsonitem("bookuuid", bookuuid);
        String jsondata = jsonbean.getjsonstring();
        String requestparamstring = SignUtility.GetRequestParams(MaZiActivity.this, "getbooklatestdata", jsondata);
        // The signed parameters go into the URL path after "book/", and the same jsondata is also
        // posted as the body.
        final String requesturl = application.GetBaseUrl(MaZiActivity.this) + "book/" + requestparamstring;
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String result = NetUtility.request_post(requesturl, jsondata);
                return result;
            }
            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                try {
                    if (StringUtility.isNotNull(res)) {
                        com.alibaba.fastjson.JSONObject jsonobject;
                        jsonobject = JSONObject.parseObject(res);
                        // fastjson's getString returns null for a missing key, so a reply without
                        // "code" throws here and the catch turns it into message 10000052.
                        String strretcode = jsonobject.getString("code").toString();
                        String message = jsonobject.getString("message").toString();
                        if (strretcode.equalsIgnoreCase("0")) {
                            com.alibaba.fastjson.JSONObject datajsonobject = JSONObject.parseObject(jsonobject.getString("data"));
                            // The taskuuid must be stored before getbookzipdatataskstatus runs,
                            // because that method reads the field and fails at once when it is
                            // empty.
                            taskuuid = datajsonobject.getString("taskuuid");
                            getbookzipdatataskstatus();
                        } else {
                            // Only this branch puts the server's message into msg.obj. Every other
                            // failure sends 10000052 with no text.
                            Message msg = new Message();
                            msg.obj = message;
                            msg.what = 10000052;
                            callback.sendMessage(msg);
                        }
                    } else {
                        callback.sendEmptyMessage(10000052);
                    }
                } catch (Exception ex) {
                    callback.sendEmptyMessage(10000052);
                }
            }
        }.execute();
    }
    /**
     * Checks the task created by getbooklaststdata. The request sends taskuuid, bookuuid and
     * tasktype "1" and needs both uuids to be set.
     */
    private void getbookzipdatataskstatus() {
        if (StringUtility.isNullOrEmpty(taskuuid)) {
            callback.sendEmptyMessage(10000052);   // 错误消息
            return;
        }
        JsonBean jsonbean = new JsonBean();
        jsonbean.addjsonitem("taskuuid", taskuuid);
        jsonbean.addjsonitem("bookuuid", bookuuid);
        jsonbean.addjsonitem("tasktype", "1");
        String jsondata = jsonbean.getjsonstring();
        String requestparamstring = SignUtility.GetRequestParams(MaZiActivity.this, "getbookzipdatataskstatus", jsondata);
        final String requesturl = application.GetBaseUrl(MaZiActivity.this) + "book/" + requestparamstring;
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                String result = NetUtility.request_post(requesturl, jsondata);
                return result;
            }
            @Override
            protected void onPostExecute(String res) {
                super.onPostExecute(res);
                try {
                    if (StringUtility.isNotNull(res)) {
                        com.alibaba.fastjson.JSONObject jsonobject;
                        jsonobject = JSONObject.parseObject(res);
                        String strretcode = jsonobject.getString("code").toString();
                        // The value is discarded, but toString() still throws when "message" is
                        // missing, so such a reply is handled by the catch and reported as a
                        // failure.
                        jsonobject.getString("message").toString();
                        if (strretcode.equalsIgnoreCase("0")) {
                            com.alibaba.fastjson.JSONObject datajsonobject = JSONObject.parseObject(jsonobject.getString("data"));
                            String taskstatus = datajsonobject.getString("taskstatus");
                            // 0、1：任务未完成，2秒后再查；2：下载压缩包
                            if (taskstatus.equalsIgnoreCase("0")) {
                                // postDelayed on the callback handler waits 2 seconds between
                                // status queries instead of polling in a tight loop.
                                callback.postDelayed(bookzipdatataskstatusrunnable, 2000);
                            } else if (taskstatus.equalsIgnoreCase("1")) {
                                callback.postDelayed(bookzipdatataskstatusrunnable, 2000);
                            } else if (taskstatus.equalsIgnoreCase("2")) {
                                String zipurl = datajsonobject.getString("zipurl");
                                downzip(zipurl);
                            } else if (taskstatus.equalsIgnoreCase("3")) {
                                callback.sendEmptyMessage(10000052);
                            } else {
                                callback.sendEmptyMessage(10000052);
                            }
                        } else {
                            callback.sendEmptyMessage(10000052);
                        }
                    } else {
                        callback.sendEmptyMessage(10000052);
                    }
                } catch (Exception ex) {
                    callback.sendEmptyMessage(10000052);
                }
            }
        }.execute();
    }
}
