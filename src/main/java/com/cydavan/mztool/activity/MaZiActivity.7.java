package com.cydavan.mztool.activity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.gyf.immersionbar.ImmersionBar;
import com.lzf.easyfloat.EasyFloat;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.base.BaseObjectBean;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.ChangeBookBasicInfo;
import com.cydavan.mztool.bean.book.ChangeWholeData;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.bean.book.WholeVersionInfoChapter;
import com.cydavan.mztool.contract.WholeVersionInfoChapterContract;
import com.cydavan.mztool.eventbus.MztEventMessage;
import com.cydavan.mztool.popup.SyncPopup;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.presenter.WholeVersionInfoChapterPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.SyncChapter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Editor screen for one book. Besides the page indicator, it receives the chapter version-info
 * result and the batch-upload result and writes both into the local store.
 */
public class MaZiActivity extends BaseMvpActivity<MultiPresenter> implements ViewPager.OnPageChangeListener,
        WholeVersionInfoChapterContract.View,
        BatchUploadBookCallBack,
        NoticeDialogListener {

    private final static String TAG_FLOAT = "TAG_FLOAT_VIEW";

    @BindView(R.id.fl_menu)
    FrameLayout fl_menu;

    @BindView(R.id.guide_parentview)
    LinearLayout guide_parentview;

    private Boolean isload = true;

    private ArrayList<ImageView> ivs;
    private int[] ids = new int[]{R.id.iv1, R.id.iv2, R.id.iv3};

    private String bookuuid = "";

    private BookInfo bookinfo = null;

    private BookChapterInfo chapterinfo = null;

    private String chapterid = "";

    private int thememode = 0;

    private WholeVersionInfoChapterPresenter wholeVersionInfochapterPresenter = null;

    private WholeVersionInfoChapter wholeversion_online = null;
    private CommandHelper helper = null;

    private SyncChapter syncchapter = null;

    private SyncPopup syncpopup = null;

    private boolean ischangechapter = false;//切换了章节
    private boolean ischangechapterend = true;//切换完成章节

    public String getClipContent() {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip == null) {
            return "";
        }
        try {
            if (clip.hasPrimaryClip() && clip.getPrimaryClip() != null) {
                if (clip.getPrimaryClip().getItemCount() > 0) {
                    String text = String.valueOf(clip.getPrimaryClip().getItemAt(0).getText());
                    if (!TextUtils.isEmpty(text)) {
                        return text;
                    }
                }
            }
        } catch (Exception e) {
        }

        return "";
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white_color)
                .navigationBarDarkIcon(true)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void onPageSelected(int position) {
        // Assumes ivs holds at least ids.length (3) views. Widths scale from a 720-wide design,
        // e.g. on a 1080 px screen the selected dot is 1080*40/720 = 60 px and the others 30 px. A
        // thememode other than 0 or 1 changes the width but keeps the old image.
        for (int i = 0; i < ids.length; i++) {
            ImageView iv = ivs.get(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
            if (i == position) {
                //选中
                params.width = DisplayUtility.getScreenRealWidth(this) * 40 / 720;

                iv.setLayoutParams(params);
                //iv设置选中图片
                if (thememode == 0) {
                    ivs.get(i).setImageResource(R.drawable.indic_line_s);

                } else if (thememode == 1) {
                    ivs.get(i).setImageResource(R.drawable.indic_linenight_s);

                }
            } else {
                //未选中
                params.width = DisplayUtility.getScreenRealWidth(this) * 20 / 720;
                iv.setLayoutParams(params);

                //iv设置未选中图片
                if (thememode == 0) {
                    ivs.get(i).setImageResource(R.drawable.indic_line_n);
                } else if (thememode == 1) {
                    ivs.get(i).setImageResource(R.drawable.indic_linenight_n);
                }

            }


        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus can return many times (dialogs, popups). The flag is cleared before initData so
        // the load runs only on the first focus.
        if (hasFocus && isload) {
            isload = false;
            initData();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Result 1001 reloads the quick word list. Result 1002 switches chapter and needs a
        // non-null data Intent, or it throws. The flags are set before loadChapterData so the load
        // sees a switch in progress.
        if (requestCode == 1000) {
            switch (resultCode) {
                case 1001:
                    getQuickWordList();
                    break;
                case 1002://切换
                    chapterid = data.getStringExtra("chapterid");
                    ischangechapter = true;
                    ischangechapterend = false;
                    loadChapterData();
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Handles every key, not only back. The checks run in order: while the sync popup shows, keys
     * are swallowed; then an open guide is closed; then the menu is hidden.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (syncpopup != null) {
            if (syncpopup.isShowing()) {
                return true;
            }
        }

        if (guide_parentview.getVisibility() == View.VISIBLE) {
            guide_parentview.setVisibility(View.GONE);
            setviewclickstate(true);
            return true;
        }

        // With the keyboard showing, the key is consumed even when the menu is already hidden.
        if (AppUtility.isSoftShowing(this) || fl_menu.getVisibility() == View.VISIBLE) {
            fl_menu.setVisibility(View.GONE);
            return true;
        }

        // The result is set before super so the caller still gets bookuuid when back finishes the
        // activity.
        Intent newintent = new Intent();
        newintent.putExtra("bookuuid", bookuuid);
        this.setResult(1003, newintent);

        return super.onKeyDown(keyCode, event);
    }

    private float x = 0;
    private float y = 0;
    private boolean isupdatefloat = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current chapter from the store after returning. The old object is kept if no
        // row is found.
        if (chapterinfo != null && StringUtility.isNotNull(chapterinfo.getUuid())) {

            BookChapterInfo chapterinfo1 = BookChapterInfo.getBookChapterInfo(this, bookuuid, chapterinfo.getUuid());
            if (chapterinfo1 != null) {
                chapterinfo = chapterinfo1;
            }
        }
        // Rebuilds the float view once per request, then clears the flag.
        if (isupdatefloat) {
            EasyFloat.dismiss(TAG_FLOAT, true);
            doOnActivityResume();

            isupdatefloat = false;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads the book from the store. The in-memory copy stays if the lookup returns null.
        if (StringUtility.isNotNull(bookuuid)) {
            BookInfo bookinfo1 = BookInfo.getBookInfo(this, bookuuid);
            if (bookinfo1 != null) {
                bookinfo = bookinfo1;
            }
        }
    }

    /**
     * Requests chapter version info for this book. The reply arrives in
     * onSuccessWholeVersionInfoChapter.
     */
    private void getwholeversioninfo() {
        JsonBean jb = new JsonBean();
        jb.addjsonitem("listtype", "chapter");
        jb.addjsonitem("bookuuid", bookuuid);
        String data = jb.getjsonstring();
        String timestamp1 = SignUtility.GetRequestParams(this, "getwholeversioninfo", data);

        wholeVersionInfochapterPresenter.getwholeversioninfochapter(this, timestamp1, SignUtility.getbody(data));
    }

    /**
     * Applies the server's batch result. Each section has its own try, so a failure in one still
     * lets the others be stored.
     */
    @Override
    public void successbatchbook(ChangeBookBasicInfo changeBookBasicInfo) {

        if (changeBookBasicInfo != null) {
            try {
                BookInfo cbook = changeBookBasicInfo.getChangebookbasic();
                ChangeWholeData cwhole = changeBookBasicInfo.getWholedata();
                // Book fields are copied only when both the basic info and the whole-version data
                // are present. A null bookinfo throws here and skips only this section.
                if (cbook != null && cwhole != null) {
                    bookinfo.setUuid(cbook.getUuid());
                    bookinfo.setClassuuid(cbook.getClassuuid());
                    bookinfo.setBookname(cbook.getBookname());

                    bookinfo.setWritername(cbook.getWritername());
                    bookinfo.setBookimg(cbook.getBookimg());
                    bookinfo.setBookintro(cbook.getBookintro());
                    bookinfo.setTaglist(cbook.getTaglist());
                    bookinfo.setIsdel(cbook.getIsdel());
                    bookinfo.setVersionid(cbook.getVersionid());
                    bookinfo.setUptime(cbook.getUptime());
                    bookinfo.setSynctime(cbook.getSynctime());
                    bookinfo.setLogtime(cbook.getLogtime());

                    bookinfo.setBasicwholeversionid(cwhole.getBasicwholeversionid());
                    bookinfo.setBasicwholesynctime(cwhole.getBasicwholesynctime());
                    bookinfo.setBasicwholeuptime(cwhole.getBasicwholeuptime());
                    bookinfo.setChapterwholeversionid(cwhole.getChapterwholeversionid());
                    bookinfo.setChapterwholesynctime(cwhole.getChapterwholesynctime());
                    bookinfo.setChapterwholeuptime(cwhole.getChapterwholeuptime());

                    BookInfo.UpdateElement(this, bookinfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<OutLineInfo> outlinelist = changeBookBasicInfo.getChangeoutline();
                if (outlinelist != null && outlinelist.size() > 0) {
                    for (OutLineInfo info : outlinelist) {
                        OutLineInfo.UpdateElement(this, info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<PlotInfo> plotlist = changeBookBasicInfo.getChangeplot();
                if (plotlist != null && plotlist.size() > 0) {
                    for (PlotInfo info : plotlist) {
                        PlotInfo.UpdateElement(this, info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<RoleInfo> rolelist = changeBookBasicInfo.getChangerole();
                if (rolelist != null && rolelist.size() > 0) {
                    for (RoleInfo info : rolelist) {
                        RoleInfo.UpdateElement(this, info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<OtherInfo> otherlist = changeBookBasicInfo.getChangeother();
                if (otherlist != null && otherlist.size() > 0) {
                    for (OtherInfo info : otherlist) {
                        OtherInfo.UpdateElement(this, info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<BookVolumeInfo> volumnlist = changeBookBasicInfo.getChangevolume();
                if (volumnlist != null && volumnlist.size() > 0) {
                    for (BookVolumeInfo info : volumnlist) {
                        BookVolumeInfo.UpdateElement(this, info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<BookChapterInfo> chapterlist = changeBookBasicInfo.getChapterdata();
                if (chapterlist != null && chapterlist.size() > 0) {
                    for (BookChapterInfo info : chapterlist) {
                        // Server metadata is merged onto the stored chapter, so fields not copied
                        // here keep their local values. With no stored row, the server object is
                        // saved as it is.
                        BookChapterInfo info1 = BookChapterInfo.getBookChapterInfo(this, bookuuid, info.getUuid());
                        if (info1 != null) {
                            info1.setUuid(info.getUuid());
                            info1.setVolumeuuid(info.getVolumeuuid());
                            info1.setChaptername(info.getChaptername());

                            info1.setVersionid(info.getVersionid());
                            info1.setIsdel(info.getIsdel());
                            info1.setUptime(info.getUptime());
                            info1.setSynctime(info.getSynctime());
                            info1.setSortorder(info.getSortorder());
                            info1.setLogtime(info.getLogtime());
                            info = info1;
                        }

                        BookChapterInfo.UpdateElement(this, info);
                    }
                }
                // Posted even when the chapter list is null or empty, but not after an exception
                // in this section.
                EventBus.getDefault().post(new MztEventMessage(MztEventMessage.EventType.AutoRefreshList, null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccessWholeVersionInfoChapter(BaseObjectBean<WholeVersionInfoChapter> result) {
        if (result != null) {
            // Only code 0 starts a chapter sync, and syncchapter must already be set.
            if (result.getCode() == 0) {
                wholeversion_online = result.getData();
                syncchapter.syncChapter(wholeversion_online);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Order: the word count is stored first, then the write data is saved, then the batch
        // upload starts.
        updateBookCnt();
        savewritedata(0);
        batchbookdata();
    }

    private void updateBookCnt() {

        if (bookinfo == null) {
            return;
        }
        // The count is read from the store, written to the book and broadcast so lists can update
        // that item.
        String dbcnt = BookInfo.getbookcnt(MaZiActivity.this, bookuuid);
        bookinfo.setWordcnt(dbcnt);
        BookInfo.UpdateElement(MaZiActivity.this, bookinfo);
        EventBus.getDefault().post(new MztEventMessage(MztEventMessage.EventType.UpdateItem, bookinfo));
    }

    private TimerTask task;

    @Override
    protected void onDestroy() {
        super.onDestroy();


        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        // The check is on helper, but the calls go to application.help.
        if (helper != null) {
            application.help.cancelNotification();
            application.help.getwidgetdata(null);
        }
        if (task != null) {
            task.cancel();
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        x = 0;
        y = 0;

        EasyFloat.dismiss(TAG_FLOAT, true);


        application.setFulineedrefresh(true);

        // The final save runs before the backup of this book.
        savewritedata(1);
        AppUtility.backup(MaZiActivity.this, bookuuid);
    }
}
