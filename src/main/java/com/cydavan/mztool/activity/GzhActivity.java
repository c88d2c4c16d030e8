/*
 * Shows a QR code image for a task passed in through the intent, and lets the user save it to the
 * gallery, open guide images, copy a text, and submit a code the user typed. The task arrives in
 * BeforeLayoutId. The first time the window gains focus, initData sends the QR code request. The
 * result comes back through onSuccessGzhQrcode, which stores it in qrcodeinfo and loads the image.
 * The save and guide buttons read qrcodeinfo, so they do nothing until that response has arrived.
 * Submitting a code goes through reportaction, and a gift result can mark the application as
 * needing a refresh.
 */
package com.cydavan.mztool.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.fuli.GzhQrcodeBean;
import com.cydavan.mztool.bean.fuli.ReportActionBean;
import com.cydavan.mztool.bean.fuli.TaskInfo;
import com.cydavan.mztool.contract.GzhQrcodeContract;
import com.cydavan.mztool.contract.ReportActionContract;
import com.cydavan.mztool.popup.GuidePopUp;
import com.cydavan.mztool.popup.TaskGiftPopUp;
import com.cydavan.mztool.presenter.GzhQrcodePresenter;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.ReportActionPresenter;
import com.cydavan.mztool.utility.AndroidBug5497Workaround;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.BitmapUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.GlideUtils;
import com.cydavan.mztool.utility.ImageUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;

public class GzhActivity extends BaseMvpActivity<MultiPresenter> implements GzhQrcodeContract.View, ReportActionContract.View {
    @BindView(R.id.parentview)
    LinearLayout parentview;
    @BindView(R.id.ll_edittext)
    LinearLayout ll_edittext;
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.iv_qrcode)
    ImageView iv_qrcode;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.ll_guide)
    LinearLayout ll_guide;
    @BindView(R.id.tv_copy)
    TextView tv_copy;
    @BindView(R.id.edittext)
    EditText edittext;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    /**
     * Makes sure initData runs only on the first focus gain, not on every later focus change.
     */
    private Boolean isload = true;
    /**
     * Stays null when the intent has no "info" extra; in that case getfuligzhqrcode returns
     * without sending a request.
     */
    private TaskInfo taskinfo = null;
    private GzhQrcodePresenter gzhQrcodePresenter = null;
    private ReportActionPresenter reportActionPresenter = null;
    /**
     * Stays null until a response with code 0 arrives; the save, guide and image-loading paths all
     * check it first.
     */
    private GzhQrcodeBean qrcodeinfo = null;
    private CommandHelper helper = null;

    @Override
    protected MultiPresenter createPresenter() {
        // Both sub-presenters are also kept in fields, so each request can go to the presenter
        // that owns it while MultiPresenter manages them together.
        MultiPresenter presenter = new MultiPresenter(this);
        gzhQrcodePresenter = new GzhQrcodePresenter();
        reportActionPresenter = new ReportActionPresenter();
        presenter.addPresenter(gzhQrcodePresenter);
        presenter.addPresenter(reportActionPresenter);
        return presenter;
    }

    @Override
    public void BeforeLayoutId() {
        if (getIntent().hasExtra("info")) {
            taskinfo = (TaskInfo) getIntent().getSerializableExtra("info");
        }
    }

    @Override
    public void dealBeforeInitView() {
        // The handler field is set by its own initializer when the object is built, so it is
        // already non-null when this lifecycle callback passes it on.
        helper = new CommandHelper(this, handler);
    }

    @Override
    public void dealAfterInitView() {
        center_title.setText("关注公众号");
        ImmersionBar.setTitleBar(this, toolbar);
        ll_left.setVisibility(View.VISIBLE);
        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    protected void initData() {
        getfuligzhqrcode();
    }

    /**
     * Builds the JSON body {"taskid": id}, signs it under the method name "getfuligzhqrcode", and
     * hands the sign and body to the presenter; the reply arrives in onSuccessGzhQrcode or
     * onError.
     */
    private void getfuligzhqrcode() {
        if (taskinfo == null) return;
        JsonBean bean = new JsonBean();
        bean.addjsonitem("taskid", taskinfo.getId());
        String jsonstring = bean.getjsonstring();
        String sign = SignUtility.GetRequestParams(this, "getfuligzhqrcode", jsonstring);
        gzhQrcodePresenter.getfuligzhqrcode(this, sign, SignUtility.getbody(jsonstring));
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a loaded response that has a non-empty image URL.
                if (qrcodeinfo == null) return;
                if (StringUtility.isNullOrEmpty(qrcodeinfo.getQrcodeurl())) return;
                DownloadPic(qrcodeinfo.getQrcodeurl(), "已保存到相册");
            }
        });
        ll_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qrcodeinfo == null) return;
                // The guide popup opens only when there is at least one guide image.
                if (qrcodeinfo.getGuideimages() == null || qrcodeinfo.getGuideimages().size() == 0)
                    return;
                GuidePopUp popUp = new GuidePopUp(GzhActivity.this, null, qrcodeinfo.getGuideimages());
                popUp.ShowPopupFromCenter(GzhActivity.this);
            }
        });
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtility.copyStr(GzhActivity.this, "关注奖励", "复制成功！");
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = edittext.getText().toString();
                if (StringUtility.isNullOrEmpty(code)) {
                    CustomToAst.ShowToast(GzhActivity.this, "兑换码不能为空！");
                } else {
                    // Action type "2" sends the entered code; empty input shows a toast and sends
                    // nothing.
                    reportaction("2", code);
                }
            }
        });
    }

    /**
     * Uses the same build-sign-send pattern as getfuligzhqrcode, signed under "reportaction"; the
     * reply arrives in onSuccessReportAction.
     */
    private void reportaction(String actiontype, String actioncode) {
        JsonBean bean = new JsonBean();
        bean.addjsonitem("actiontype", actiontype);
        bean.addjsonitem("actioncode", actioncode);
        String jsonstring = bean.getjsonstring();
        String sign = SignUtility.GetRequestParams(this, "reportaction", jsonstring);
        reportActionPresenter.reportaction(this, sign, SignUtility.getbody(jsonstring));
    }


    /**
     * Shared with CommandHelper and TaskGiftPopUp; when they post the checked message code, the
     * application's refresh flag is set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10000045) {
                application.setFulineedrefresh(true);
            }
        }
    };

    @Override
    public void onSuccessReportAction(BaseObjectBean<ReportActionBean> data) {
        // Only code 0 counts as success, and only gift type "1" (compared without case) gives
        // visible feedback; any other gift type passes silently.
        if (data != null && data.getCode() == 0) {
            if (data.getData().getGifttype().equalsIgnoreCase("1")) {
                application.setFulineedrefresh(true);
                TaskGiftPopUp popUp = new TaskGiftPopUp(GzhActivity.this, handler, data.getData());
                popUp.ShowPopupFromCenter(GzhActivity.this);
            }
        } else {
            CustomToAst.ShowToast(GzhActivity.this, data.getMessage());
        }
    }

    @Override
    public void onSuccessGzhQrcode(BaseObjectBean<GzhQrcodeBean> data) {
        // A null response or a non-zero code is ignored, which leaves qrcodeinfo null and the
        // buttons inactive.
        if (data != null && data.getCode() == 0) {
            qrcodeinfo = data.getData();
            HandlePageData();
        }
    }

    private void HandlePageData() {
        if (qrcodeinfo == null) return;
        GlideUtils.load(qrcodeinfo.getQrcodeurl(), iv_qrcode);
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The request waits until the window first has focus; isload is cleared before initData so
        // that later focus changes do not request again.
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        // The super call runs after the request has been started.
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f) //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .navigationBarColor(R.color.white_color)//导航栏颜色
                .navigationBarDarkIcon(true) //导航栏图标是深色，不写默认为亮色
                .keyboardEnable(false).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gzh;
    }

    @Override
    public void initView() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }


    /**
     * Fetches the bitmap off the main thread, then on the main thread takes the file name from the
     * URL and saves the image to the gallery.
     */
    private void DownloadPic(final String imageurl, final String savetip) {
        new AsyncTask<Object, Object, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Object... objects) {
                return BitmapUtility.GetBitmapByUrl(imageurl);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    // For ".../img/abc.png", start points past the last "/" and end points at the
                    // last ".", which gives name "abc" and suffix ".png", so the file is
                    // "abc.png".
                    int start = imageurl.lastIndexOf("/") + 1;
                    int end = imageurl.lastIndexOf(".");
                    if (end < start) end = imageurl.length();
                    String name = imageurl.substring(start, end);
                    String suffix = imageurl.substring(end, imageurl.length());
                    boolean flag = ImageUtility.saveImageToGallery(GzhActivity.this, result, name + suffix);
                    // The toast appears only when the save reports success; a failed download or
                    // save stays silent.
                    if (flag) {
                        CustomToAst.ShowToast(GzhActivity.this, savetip);
                    }
                }
            }
        }.execute();

    }
}
