package com.cydavan.mztool.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.bean.FloatInfo;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.SyncConflictInfo;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.contract.WholeVersionInfoChapterContract;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.dialog.AddOtherDialog;
import com.cydavan.mztool.dialog.AddOutLinePopUp;
import com.cydavan.mztool.dialog.AddPloatDialog;
import com.cydavan.mztool.dialog.AddRoleDialog;
import com.cydavan.mztool.popup.ConflictPopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.BatchUploadBookHelp;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.widget.shadow.ShadowDrawable;
import java.util.ArrayList;
import java.util.List;

public class MaZiActivity extends BaseMvpActivity<MultiPresenter> implements ViewPager.OnPageChangeListener,
        WholeVersionInfoChapterContract.View, BatchUploadBookCallBack, NoticeDialogListener {

    private String bookuuid = ""; //当前书的uuid

    private BookInfo bookinfo = null; //当前书的简要信息内容

    /**
     * 0 is day and 1 is night. The float window is styled only for these two values.
     */
    private int thememode = 0; //当前主题模式 0 为白天 1为黑夜

    private BatchUploadBookHelp batchuploadbookhelp = null;

    private SpannableStringBuilder builder = null;

    /**
     * This is the float window position, kept for this activity instance so it can be reused when
     * the window is rebuilt.
     */
    private float x = 0; //悬浮标签的位置

    private float y = 0; //悬浮标签的位置

    private int totalconflict = 0; //冲突比较的数量

    //设置悬浮标签的内容
    private void doOnActivityResume(){
        //设置悬浮内容
        final FloatInfo info = LocalData.getInstance(this).getFloatInfo();
        // The float is rebuilt only when the saved float info belongs to the book open in this
        // activity. Otherwise nothing is shown.
        if( info != null && info.getBookuuid().equalsIgnoreCase(bookuuid) ){
            EasyFloat.Builder  builder = EasyFloat.with(this)
                    .setLayout(R.layout.layout_float_outline, new OnInvokeView() {
                @Override
                public void invoke(View view) {
                    //获取自定义布局上的控件
                    LinearLayout layout_parentview = (LinearLayout) view.findViewById(R.id.layout_parentview);
                    RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.layout_top);
                    TextView tv_intro = (TextView) view.findViewById(R.id.tv_intro);
                    ImageView iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
                    ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

                    //根据主题模式更换图标、颜色和背景
                    if( thememode == 0 ){
                        iv_edit.setImageResource(R.mipmap.ic_edit_float);
                        iv_close.setImageResource(R.mipmap.ic_close_float);
                        tv_title.setTextColor(getResources().getColor(R.color.color_666666));
                        tv_content.setTextColor(getResources().getColor(R.color.color_666666));
                        tv_intro.setTextColor(getResources().getColor(R.color.color_222222));
                        ShadowDrawable.setShadowDrawable(layout_parentview,Color.parseColor("#EBF9FBFE"), DisplayUtility.dip2px(MaZiActivity.this,10f),Color.parseColor("#10000000") ,DisplayUtility.dip2px(MaZiActivity.this,10f),0,0);
                    }else if( thememode == 1 ){
                        iv_edit.setImageResource(R.mipmap.ic_edit_float_night);
                        iv_close.setImageResource(R.mipmap.ic_close_float_night);
                        tv_title.setTextColor(getResources().getColor(R.color.color_7D8491));
                        tv_content.setTextColor(getResources().getColor(R.color.color_7D8491));
                        tv_intro.setTextColor(getResources().getColor(R.color.color_cccccc));
                        ShadowDrawable.setShadowDrawable(layout_parentview,Color.parseColor("#EB2C3A4F"), DisplayUtility.dip2px(MaZiActivity.this,10f),Color.parseColor("#10000000") ,DisplayUtility.dip2px(MaZiActivity.this,10f),0,0);
                    }

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout_parentview.getLayoutParams();
                    // Multiplying before dividing keeps integer precision. A 1080 px wide screen
                    // gives 1080*380/720 = 570 px, and a 2400 px tall screen gives 2400*400/1280 =
                    // 750 px.
                    int width = DisplayUtility.getScreenRealWidth(MaZiActivity.this)*380 / 720;
                    int height = DisplayUtility.getScreenRealHeight(MaZiActivity.this)*400 / 1280;
                    params.width = width;
                    params.height = height;
                    layout_parentview.setLayoutParams(params);

                    // Type codes 1 to 4 pick the label. Any other code leaves the label text from
                    // the layout as it is.
                    if( info.getType().equalsIgnoreCase("1") ){
                        tv_intro.setText("大纲摘要");
                    }else if( info.getType().equalsIgnoreCase("2") ){
                        tv_intro.setText("情节摘要");
                    }else if( info.getType().equalsIgnoreCase("3") ){
                        tv_intro.setText("人物设定");
                    }else if( info.getType().equalsIgnoreCase("4") ){
                        tv_intro.setText("作品杂记");
                    }
                    tv_title.setText(info.getTitle());
                    tv_content.setText(info.getContent());

                    //编辑按钮
                    iv_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // These are the same type codes as the label. For any other code,
                            // tapping edit opens nothing.
                            if( info.getType().equalsIgnoreCase("1") ){
                                OutLineInfo outlineinfo = OutLineInfo.getOutlineInfo(MaZiActivity.this,info.getUuid());
                                AddOutLinePopUp dialog = AddOutLinePopUp.newInstance(bookuuid,outlineinfo);
                                dialog.show(MaZiActivity.this.getSupportFragmentManager(), "outline");
                            }else if( info.getType().equalsIgnoreCase("2") ){
                                PlotInfo plotinfo = PlotInfo.getPlotInfo(MaZiActivity.this,info.getUuid());
                                AddPloatDialog dialog = AddPloatDialog.newInstance(bookuuid,plotinfo);
                                dialog.show(MaZiActivity.this.getSupportFragmentManager(), "ploat");
                            }else if( info.getType().equalsIgnoreCase("3") ){
                                RoleInfo roleinfo = RoleInfo.getRoleInfo(MaZiActivity.this,info.getUuid());
                                AddRoleDialog dialog = AddRoleDialog.newInstance(bookuuid,roleinfo);
                                dialog.show(MaZiActivity.this.getSupportFragmentManager(), "role");
                            }else if( info.getType().equalsIgnoreCase("4") ){
                                OtherInfo otherinfo = OtherInfo.getOtherInfo(MaZiActivity.this,info.getUuid());
                                AddOtherDialog dialog = AddOtherDialog.newInstance(bookuuid,otherinfo);
                                dialog.show(MaZiActivity.this.getSupportFragmentManager(), "notes");
                            }
                        }
                    });

                    //关闭按钮
                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The stored float info is cleared before dismissing, so the next
                            // resume does not show the window again.
                            LocalData.getInstance(MaZiActivity.this).setFloatInfo(null);
                            //移除悬浮状态
                            EasyFloat.dismiss("TAG_FLOAT_VIEW",true);
                        }
                    });

                    //设置拖动事件
                    layout2.setOnTouchListener(new View.OnTouchListener() {

                        int lastX = 0;
                        int lastY = 0;
                        int paramX = 0;
                        int paramY = 0;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // The location is read on every event, but only ACTION_DOWN stores it.
                            // Moves are measured from that starting point, not from the last move,
                            // so small rounding errors do not add up during a drag.
                            int[] location = new int[2];
                            layout_parentview.getLocationOnScreen(location);
                            switch ( event.getAction() ){
                                case MotionEvent.ACTION_DOWN:
                                    lastX = (int) event.getRawX();
                                    lastY = (int) event.getRawY();
                                    paramX = location[0];
                                    paramY = location[1];
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    int dx = (int) event.getRawX() - lastX;
                                    int dy = (int) event.getRawY() - lastY;
                                    int left = paramX + dx;
                                    int top = paramY + dy;
                                    EasyFloat.updateFloat("TAG_FLOAT_VIEW",left, top);
                                    // The last dragged position is kept in x and y so that the
                                    // next resume can rebuild the float at the same spot through
                                    // setLocation.
                                    x = left;
                                    y = top;
                                    break;
                            }
                            // Returning true consumes the down event as well. Without it, the top
                            // bar would get no ACTION_MOVE events and dragging would stop working.
                            return true;
                        }

                    });
                }
            }).setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                    .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                    .setLocation(Math.round(x),Math.round(y))
                    .setDragEnable(false)
                    .setAnimator(null)
                    .setTag("TAG_FLOAT_VIEW");
            builder.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
            builder.show();

        }
    }

    //上传大纲内容相关内容
    private void uploadBookInfo(OutLineInfo dto,PlotInfo dto1,RoleInfo dto2,OtherInfo dto3){
        try{
            BatchBookData batchdto = new BatchBookData();
            batchdto.setBookuuid(bookuuid);
            batchdto.setBasicinfo(bookinfo);

            List<OutLineInfo> outlines = new ArrayList<>();
            List<PlotInfo> plotinfos = new ArrayList<>();
            List<RoleInfo> roleinfos = new ArrayList<>();
            List<OtherInfo> otherinfos = new ArrayList<>();

            // A null argument leaves the matching list unset on the batch, so only the items that
            // were given are uploaded.
            if( dto != null ){
                outlines.add(dto);
                batchdto.setOutlinedata(outlines);
            }
            if( dto1 != null ){
                plotinfos.add(dto1);
                batchdto.setPlotdata(plotinfos);
            }
            if( dto2 != null ){
                roleinfos.add(dto2);
                batchdto.setRoledata(roleinfos);
            }
            if( dto3 != null ){
                otherinfos.add(dto3);
                batchdto.setOtherdata(otherinfos);
            }

            // This reads bookinfo. If bookinfo or the helper is null, the exception is caught
            // below and the upload is skipped with only a stack trace.
            batchdto.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
            batchdto.setChapterwholesynctime(bookinfo.getChapterwholesynctime());

            batchuploadbookhelp.batchbookdata(batchdto);

        }catch ( Exception e ){
            e.printStackTrace();
        }
    }

    //提交大纲内容
    @Override
    public void onSubmit(OutLineInfo dto,PlotInfo dto1,RoleInfo dto2,OtherInfo dto3) {
        uploadBookInfo(dto,dto1,dto2,dto3);
    }

    //获取当前作品的同步冲突信息
    private void getsyncconflictinfo(){
        // There is no request without a book uuid.
        if( StringUtility.isNullOrEmpty(bookuuid) ){
            return;
        }

        final JsonBean bean = new JsonBean();
        bean.addjsonitem("bookuuidlist",bookuuid);
        final String jsonstring = bean.getjsonstring();
        // The method name and JSON body are signed together. The URL is built from the base URL,
        // the "book/" path and the signed parameters.
        String signurl = SignUtility.GetRequestParams(MaZiActivity.this,"getsyncconflictinfo",jsonstring);
        final String url = application.GetBaseUrl(MaZiActivity.this) + "book/" + signurl;

        new AsyncTask<Object,Object,String>(){

            @Override
            protected String doInBackground(Object... objects) {
                // The network call runs off the main thread. The result is parsed in onPostExecute
                // on the main thread, where the popup can be shown.
                return NetUtility.request_post(url,jsonstring);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try{
                    if(StringUtility.isNotNull(s)){
                        JSONObject json = JSONObject.parseObject(s);
                        String code =  json.getString("code").toString();
                        json.getString("message").toString();
                        // Only code "0" counts as success. A response without a code field throws
                        // and is caught below, so nothing is shown.
                        if( code.equalsIgnoreCase("0") ){
                            String dataitem = json.getString("data");
                            List<SyncConflictInfo> conflictInfos = JSONObject.parseArray(dataitem , SyncConflictInfo.class);
                            // An empty or null list means there are no conflicts, so no popup is
                            // shown.
                            if( conflictInfos == null || conflictInfos.size() == 0 ){
                                return;
                            }
                            // The count is stored before the popup opens, so it matches the list
                            // passed to the popup.
                            totalconflict = conflictInfos.size();
                            new ConflictPopUp(MaZiActivity.this,callback,conflictInfos).ShowPopupFromCenter(MaZiActivity.this);
                        }
                    }
                }catch ( Exception e ){
                    e.printStackTrace();
                }

            }
        }.execute();

    }

    @Override
    public void errorbatchbook(String s) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mazi2;
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onUpdataBookIntro(BookInfo info) {
    }

    @Override
    public void showLoading() {
    }
}
