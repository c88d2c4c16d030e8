package com.cydavan.mztool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.lzf.easyfloat.EasyFloat;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.bean.ActionBean;
import com.cydavan.mztool.bean.MzSetInfo;
import com.cydavan.mztool.bean.ReplaceInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.contract.WholeVersionInfoChapterContract;
import com.cydavan.mztool.popup.SyncPopup;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.SyncForce;
import com.cydavan.mztool.widget.edittext.Listen2PasteEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaZiActivity extends BaseMvpActivity<MultiPresenter> implements ViewPager.OnPageChangeListener, WholeVersionInfoChapterContract.View, BatchUploadBookCallBack, NoticeDialogListener {

    @BindView(R.id.edittext)
    Listen2PasteEditText edittext;
    @BindView(R.id.tv_writewords)
    TextView tv_writewords;
    @BindView(R.id.tv_writetime)
    TextView tv_writetime;
    @BindView(R.id.tv_writespeed)
    TextView tv_writespeed;
    @BindView(R.id.tv_freetime)
    TextView tv_freetime;
    //当前的章节基本信息
    private BookChapterInfo chapterinfo = null;
    private String chapterid = "";
    /**
     * Divisor for the progress shown in message 10000051.
     */
    private int total = 0;//同步进度的总数
    private MzSetInfo mzsetinfo = null;
    private List<ActionBean> replacelist = null;
    private List<ActionBean> oldkeywordlist = null;
    private SpannableStringBuilder builder = null;
    private String oldstr = "";
    private String newstr = "";
    /**
     * Position in history used by undo. It is decremented on each undo.
     */
    private int index_cx = 0;
    /**
     * Index of the current match in replacelist, used to move to the previous or next match.
     */
    private int index_keyword = 0;
    private List<ActionBean> history = new ArrayList<ActionBean>();
    private SyncPopup syncpopup = null;
    private long mztime = 0;        // 已码字的时间（秒）
    private long freetime = 0;      // 已空闲的时间（秒）
    private int mzwords = 0;     // 当前码字量
    private int totalconflict = 0;                //冲突的总数
    private SyncForce syncForce = null;
    /**
     * This handler is built as a field while the activity is created, so its messages run on the
     * main thread and may touch views. Codes that return instead of break skip the rest of their
     * case.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000021:
                    mzsetinfo = MzSetInfo.getMzSetInfo(MaZiActivity.this);
                    UpdateMaZiUI();//更新初始化各种状态
                    break;
                case 10000041://更新码字统计
                    tv_writewords.setText("本次字数：" + mzwords);
                    // mztime and freetime hold seconds, so they are multiplied by 1000 for the
                    // millisecond formatter.
                    tv_writetime.setText("码字时间：" + DateUtility.getTimeFromMillisSeconds(mztime * 1000L));
                    if (mztime > 0) {
                        // Words per hour from seconds typed; for example 500 words in 600 seconds
                        // gives 500 * 3600 / 600 = 3000. Integer division drops the fraction, and
                        // the mztime > 0 check keeps the divisor nonzero.
                        long speed = mzwords * 3600 / mztime;
                        tv_writespeed.setText("码字速度：" + speed + "字/小时");
                    } else {
                        tv_writespeed.setText("码字速度：0字/小时");
                    }
                    tv_freetime.setText("空闲时间：" + DateUtility.getTimeFromMillisSeconds(freetime * 1000L));
                    break;
                case 10000085://重新读取码字设置并刷新文本
                    mzsetinfo = MzSetInfo.getMzSetInfo(MaZiActivity.this);
                    maketext(edittext.getEditableText());
                    break;
                case 10000022://查找关键字
                    if (msg.obj != null) {
                        oldstr = (String) msg.obj;
                        oldkeywordlist = getOldKeyWordList();
                        replacelist = getReplaceList();
                        // Move the cursor to the end of the text after a search.
                        edittext.setSelection(builder.length());
                    }
                    break;
                case 10000023://替换全部
                    // Replace-all works only on matches collected by the find message 10000022.
                    // Returning here also skips the completion toast.
                    if (oldkeywordlist == null || oldkeywordlist.size() == 0) {
                        CustomToAst.ShowToast(MaZiActivity.this, "没找到要替换的内容");
                        return;
                    }
                    if (msg.obj != null) {
                        ReplaceInfo replaceInfo = (ReplaceInfo) msg.obj;
                        newstr = replaceInfo.replacekeyword;
                        // The undo position restarts at 0 before a replace-all, so undo counts
                        // from this batch.
                        index_cx = 0;
                        replaceAll(replaceInfo);
                    }
                    CustomToAst.ShowToast(MaZiActivity.this, "替换完成！");
                    break;
                case 10000024://替换当前
                    if (msg.obj != null) {
                        ReplaceInfo replaceInfo = (ReplaceInfo) msg.obj;
                        newstr = replaceInfo.replacekeyword;
                        replaceSingle(replaceInfo);
                    }
                    CustomToAst.ShowToast(MaZiActivity.this, "替换完成！");
                    break;
                case 10000025://查找替换上一个
                    if (msg.obj != null) {
                        oldstr = (String) msg.obj;
                    }
                    if (replacelist == null || replacelist.size() == 0) return;
                    int count = 0;
                    for (int i = 0; i < replacelist.size(); i++) {
                        if (replacelist.get(i).getActionstr().equalsIgnoreCase(oldstr)) {
                            count += 1;
                        }
                    }
                    // With exactly one match there is nothing to move between, so the highlight
                    // stays where it is.
                    if (count == 1) return;
                    // Step back one match. If that entry already holds the replacement text, skip
                    // one more so the cursor lands on an unreplaced match.
                    index_keyword--;
                    if (index_keyword >= 0) {
                        if (replacelist.get(index_keyword).getActionstr().equalsIgnoreCase(newstr)) {
                            index_keyword -= 1;
                        }
                    }
                    // Going past the first match wraps around to the last entry.
                    if (index_keyword < 0) {
                        index_keyword = replacelist.size() - 1;
                        for (int j = 0; j < replacelist.size(); j++) {
                            // Only entries whose text still equals oldstr are recoloured: the
                            // current one gets bg_keyword_s and the others get bg_keyword_n.
                            if (j == index_keyword) {
                                if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                    setTextHighLight(j, getResources().getColor(R.color.bg_keyword_s));
                                }
                            } else {
                                if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                    setTextHighLight(j, getResources().getColor(R.color.bg_keyword_n));
                                }
                            }
                        }
                        scrollTopostion(replacelist.get(index_keyword).getY());
                        return;
                    }
                    for (int j = 0; j < replacelist.size(); j++) {
                        if (j == index_keyword) {
                            if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                setTextHighLight(j, getResources().getColor(R.color.bg_keyword_s));
                            }
                        } else {
                            if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                setTextHighLight(j, getResources().getColor(R.color.bg_keyword_n));
                            }
                        }
                    }
                    scrollTopostion(replacelist.get(index_keyword).getY());
                    break;
                case 10000026://查找替换下一个
                    if (msg.obj != null) {
                        oldstr = (String) msg.obj;
                    }
                    if (replacelist == null || replacelist.size() == 0) return;
                    count = 0;
                    for (int i = 0; i < replacelist.size(); i++) {
                        if (replacelist.get(i).getActionstr().equalsIgnoreCase(oldstr)) {
                            count += 1;
                        }
                    }
                    if (count == 1) return;
                    // Step forward one match, skipping one entry that already holds the
                    // replacement text.
                    index_keyword += 1;
                    if (index_keyword < replacelist.size()) {
                        if (replacelist.get(index_keyword).getActionstr().equalsIgnoreCase(newstr)) {
                            index_keyword += 1;
                        }
                    }
                    // Going past the last match wraps around to the first entry.
                    if (index_keyword >= replacelist.size()) {
                        index_keyword = 0;
                        for (int j = 0; j < replacelist.size(); j++) {
                            if (j == index_keyword) {
                                if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                    setTextHighLight(j, getResources().getColor(R.color.bg_keyword_s));
                                }
                            } else {
                                if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                    setTextHighLight(j, getResources().getColor(R.color.bg_keyword_n));
                                }
                            }
                        }
                        scrollTopostion(replacelist.get(index_keyword).getY());
                        return;
                    }
                    for (int j = 0; j < replacelist.size(); j++) {
                        if (j == index_keyword) {
                            if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                setTextHighLight(j, getResources().getColor(R.color.bg_keyword_s));
                            }
                        } else {
                            if (replacelist.get(j).getActionstr().equalsIgnoreCase(oldstr)) {
                                setTextHighLight(j, getResources().getColor(R.color.bg_keyword_n));
                            }
                        }
                    }
                    scrollTopostion(replacelist.get(index_keyword).getY());
                    break;
                case 10000011://获取关键字到工具箱界面底部
                    getQuickWordList();
                    break;
                case 10000027://撤销功能
                    if (history != null && history.size() != 0) {
                        // index_cx is decremented before the read, so it points one past the
                        // latest replacement and the newest entry is undone first. Once it goes
                        // below 0, nothing is left to undo.
                        index_cx--;
                        if (index_cx < 0) {
                            CustomToAst.ShowToast(MaZiActivity.this, "撤销完成");
                            return;
                        }
                        ActionBean bean = history.get(index_cx);
                        int start = bean.getStart();
                        int end = bean.getEnd();
                        // The range start..end is overwritten with oldstr and then recoloured, so
                        // the restored text is styled like plain text with the normal keyword
                        // background.
                        builder.replace(start, end, oldstr);
                        if (StringUtility.isNotNull(mzsetinfo.getChaptercontent_fontcolor())) {
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(mzsetinfo.getChaptercontent_fontcolor()));
                            builder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(getResources().getColor(R.color.bg_keyword_n));
                        builder.setSpan(backgroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        edittext.setText(builder);
                        edittext.setSelection(builder.length());
                    } else {
                        CustomToAst.ShowToast(MaZiActivity.this, "撤销完毕");
                    }
                    break;
                case 10000017://初始化所有章节的信息
                    // Book data is batched before the chapter id is taken from the message and the
                    // page is loaded.
                    batchbookdata();
                    if (msg.obj != null) {
                        chapterinfo = (BookChapterInfo) msg.obj;
                        chapterid = chapterinfo.getUuid();
                    }
                    AppUtility.ShowKeyboard(MaZiActivity.this, edittext);
                    HandlePageData();
                    break;
                case 10000050://清除关键字高亮
                    // Both lists are reset to empty lists rather than null, so later checks treat
                    // them as having no matches. This happens even when builder is still null.
                    replacelist = new ArrayList<ActionBean>();
                    oldkeywordlist = new ArrayList<ActionBean>();
                    if (builder == null) {
                    	return;
					}
                    if (StringUtility.isNotNull(mzsetinfo.getChaptercontent_fontcolor())) {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(mzsetinfo.getChaptercontent_fontcolor()));
                        // The spans cover the whole current text, which replaces the keyword
                        // colouring with the configured font colour or the default colour.
                        builder.setSpan(foregroundColorSpan, 0, edittext.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_222222));
                        builder.setSpan(foregroundColorSpan, 0, edittext.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(getResources().getColor(R.color.touming_background));
                    builder.setSpan(backgroundColorSpan, 0, edittext.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    edittext.setText(builder);
                    edittext.setSelection(builder.length());
                    break;
                case 10000053://获取同步进度的总数
                    if (msg.obj != null) {
                        total = (int) msg.obj;
                    }
                    break;
                case 10000052://同步失败原因
                    String info = "";
                    if (msg.obj != null) info = (String) msg.obj;
                    syncpopup.updateProgress(0, info);
                    break;
                case 10000051://同步进度
                    if (msg.obj != null) {
                        // Sync progress as a percentage rounded up; for example 3 of 7 items gives
                        // ceil(42.86) = 43. Message 10000053 must set total first, because total
                        // is the divisor.
                        int progress = (int) Math.ceil((double) (int) msg.obj / total * 100.0);
                        if (syncpopup != null) {
                            syncpopup.updateProgress(progress, null);
                            // Reaching 100 closes the popup and reloads the chapter, so the editor
                            // shows the synced content.
                            if (progress >= 100) {
                                syncpopup.HideCurrentPopup();//同步完数据后释放
                                loadChapterData();
                            }
                        }
                    }
                    break;
                case 10000054:
                    AppUtility.toPermissionPage(MaZiActivity.this);
                    break;
                case 10000077://获取冲突信息
                    getsyncconflictinfo();
                    break;
                case 10000078:
                    if (msg.obj != null) {
                        List list = (List) msg.obj;
                        // SyncForce gets this handler so it can post progress, result and file
                        // messages back here. The popup is shown before syncing starts so those
                        // updates have a target.
                        syncForce = new SyncForce(MaZiActivity.this, callback, list);
                        syncpopup = new SyncPopup(MaZiActivity.this);
                        syncpopup.ShowPopupFromButton(MaZiActivity.this);
                        syncForce.Init();
                        syncForce.sync();
                    }
                    break;
                case 10000080:
                    syncpopup.updateProgress(100, "正在同步");
                    // After a successful forced sync the activity closes.
                    finish();
                    break;
                case 10000079:
                    syncpopup.updateProgress(0, "同步失败，请稍后重试！");
                    break;
                case 10000081:
                    if (msg.obj != null) {
                        int index = (int) msg.obj;
                        // Conflict sync progress, rounded up the same way; for example item 2 of 3
                        // gives ceil(66.67) = 67. It depends on totalconflict being set
                        // beforehand.
                        int countprogress = (int) Math.ceil((double) index / (double) totalconflict * 100);
                        if (syncpopup != null) {
                            syncpopup.updateProgress(countprogress, "正在同步");
                        }
                    }
                    break;
                case 10000082:
                    if (msg.obj != null) {
                        File file = new File((String) msg.obj);
                        // The message carries a file path, and its zip content is read by the
                        // SyncForce created in 10000078.
                        syncForce.readzipcontent(file);
                    }
                    break;
            }
        }
    };

    /**
     * The receiver reloads the chapter on update or recover. On an update it can also switch to
     * the chapter id carried in the intent.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.update.mazi")) {
                //更新码字ui
                if (intent.hasExtra("chapterid")) {
                    chapterid = intent.getStringExtra("chapterid");
                }
                loadChapterData();
            } else if (intent.getAction().equals("android.intent.action.chapter.recover")) {
                loadChapterData();
            } else if (intent.getAction().equals("android.intent.action.updatefloat.receive")) {
                isupdatefloat = true;
            } else if (intent.getAction().equalsIgnoreCase("android.intent.action.editfloat.receive")) {//更改后开始码字
                // The floating view with this tag is closed, and the activity then reinitialises
                // as if resumed.
                EasyFloat.dismiss("TAG_FLOAT_VIEW", true);//关闭悬浮窗
                doOnActivityResume();//重新初始化
            }
        }
    };
    private boolean isupdatefloat = false;

}
