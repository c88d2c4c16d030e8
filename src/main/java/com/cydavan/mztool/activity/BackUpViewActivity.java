/*
 * Shows one chapter of a backup as read-only text, with buttons to copy it or close.
 * BeforeLayoutId reads the "info" extra into chapterinfo. initData waits for the first window
 * focus, then fills the title and last edit time. It strips HTML from the content and indents each
 * paragraph. The formatted text is kept in content, which the copy button uses.
 */
package com.cydavan.mztool.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.StringUtility;

/**
 * 查看备份
 */
public class BackUpViewActivity extends BaseMvpActivity<MultiPresenter> {
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.ll_left)
    LinearLayout ll_left;
    @BindView(R.id.center_title)
    TextView center_title;
    @BindView(R.id.tv_copy)
    TextView tv_copy;
    @BindView(R.id.tv_close)
    TextView tv_close;
    @BindView(R.id.tv_lasteditdate)
    TextView tv_lasteditdate;
    @BindView(R.id.tv_content)
    TextView tv_content;
    private Boolean isload = true;

    private BookChapterInfo chapterinfo=null;
    private String content="";

    /**
     * Returns no presenter; nothing in this class uses one.
     */
    @Override
    protected MultiPresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {

    }

    @Override
    public void BeforeLayoutId() {
        // Without the extra, chapterinfo stays null and initData returns early, leaving the views
        // empty and content at "".
        if(getIntent().hasExtra("info")){
            BookChapterInfo chapterinfo1=(BookChapterInfo)getIntent().getSerializableExtra("info");
            chapterinfo=chapterinfo1;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_backupview;
    }

    @Override
    public void dealBeforeInitView() {

    }

    @Override
    public void dealAfterInitView() {
        //要想让自定义view占用statusbar位置可以调用ImmersionBar.setTitleBar(this, view)设置一下
        ImmersionBar.setTitleBar(this, toolbar);

        ll_left.setVisibility(View.VISIBLE);
        center_title.setTextSize(17);
    }

    @Override
    protected void initData() {
        if(chapterinfo==null){
            return;
        }

        center_title.setText(chapterinfo.getChaptername());
        tv_lasteditdate.setText("最后编辑时间: "+chapterinfo.getUptime());
        String contentstring=chapterinfo.getChaptercontent();
        //去除内容中的html
        contentstring=StringUtility.ChapterContentNoHtml(contentstring);
        //每个换行后面加段落开头的空格
        contentstring=contentstring.replaceAll("\r\n","\r\n"+"　　");
        if(!contentstring.startsWith("　　")){
            contentstring="　　"+contentstring;
        }
        // Keeps the formatted text for the copy button, which copies exactly what is shown.
        content=contentstring;
        tv_content.setText(contentstring);
    }

    @Override
    public void initListener() {
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying is skipped while content is empty, which includes the case where no
                // chapter was passed in.
                if(StringUtility.isNullOrEmpty(content)){
                    return;
                }
                AppUtility.copyStr(BackUpViewActivity.this,content,"复制成功！");
            }
        });
    }

    @Override
    public void initImmersionBar() {
        //状态栏字体是深色
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    /**
     * Loading runs once, on the first focus gain; isload is cleared first so later focus changes
     * leave the shown text alone.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus){
            if(isload){
                isload=false;
                initData();//延迟加载
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The loading and error callbacks are left empty, so this screen shows nothing for them.
     */
    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void showLoading() {

    }
}
