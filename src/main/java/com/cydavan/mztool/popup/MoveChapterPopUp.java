/*
 * Shows a full-screen popup for moving one chapter next to a chosen target chapter, then rewrites
 * the sort order of the target volume and uploads the changed chapters. Tapping the drop row
 * registers a broadcast receiver and opens a chapter list; the receiver's broadcast fills
 * selectedchapterinfo, and the before/after icons set isbefore. Submit runs moveChapters, whose
 * background step renumbers and stores the chapters; its main-thread step uploads them, notifies
 * the handler and hides the popup. The upload helper reports back through successbatchbook, which
 * merges the server's book, outline, plot, role, other, volume and chapter data into local
 * storage.
 */
package com.cydavan.mztool.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.ChangeBookBasicInfo;
import com.cydavan.mztool.bean.book.ChangeWholeData;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.BatchUploadBookHelp;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.DisplayUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MoveChapterPopUp extends BasePopUp implements BatchUploadBookCallBack {
    /**
     * Set in the constructor, so it always refers to the most recently built popup; HidePopup
     * dismisses that one and clears it.
     */
    public static MoveChapterPopUp instance;
    /**
     * Its volume uuid is overwritten in moveChapters before it is stored with its new sort order.
     */
    private BookChapterInfo currentchapterinfo = null;// 当前章节信息
    /**
     * Stays null until the selection broadcast arrives; submit refuses to run while it is null.
     */
    private BookChapterInfo selectedchapterinfo = null;// 选中的章节信息
    private Handler callback = null;
    private BookInfo bookinfo = null;// 书籍信息
    private List<BookVolumeInfo> volumelist = null;
    /**
     * Passed to ChapterListPopUp on each opening, so the list receives the last chosen chapter id.
     */
    private String selectedid;// 用于保存选中的章节id
    /**
     * Defaults to true, so without a tap on either icon the chapter is placed before the target.
     */
    private boolean isbefore = true;// 要移动的章节是否在选中的章节之前
    /**
     * Guards both unregister paths, because unregistering a receiver that is not registered makes
     * the platform throw IllegalArgumentException.
     */
    private boolean isreceiverregistered = false;// 广播接收器是否已注册
    /**
     * Built with this popup as its callback, so upload results arrive in successbatchbook or
     * errorbatchbook.
     */
    private BatchUploadBookHelp batchuploadbookhelp = null;
    private TextView tv_title, tv_name, tv_cancel, tv_sumbit;
    private RelativeLayout rl_drop;
    private ImageView iv_before, iv_after;

    public MoveChapterPopUp(Context tempctx, Handler tempcallBack, BookChapterInfo tempinfo) {
        super(tempctx);
        super.Init();
        ctx = tempctx;
        callback = tempcallBack;
        currentchapterinfo = tempinfo;

        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.popup_movechapter, null);
        setContentView(popupview);
        // Any popup built later replaces this reference, and HidePopup then reaches only the newer
        // one.
        instance = this;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A fully transparent background; the layout's own views supply everything visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 位移布局
        // Lets the window extend past the screen edges, so the MATCH_PARENT size covers the whole
        // display.
        setClippingEnabled(false);

        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);

        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        tv_title = (TextView) popupview.findViewById(R.id.tv_title);
        tv_name = (TextView) popupview.findViewById(R.id.tv_name);
        rl_drop = (RelativeLayout) popupview.findViewById(R.id.rl_drop);
        iv_before = (ImageView) popupview.findViewById(R.id.iv_before);
        iv_after = (ImageView) popupview.findViewById(R.id.iv_after);
        tv_cancel = (TextView) popupview.findViewById(R.id.tv_cancel);
        tv_sumbit = (TextView) popupview.findViewById(R.id.tv_sumbit);

        // The upload helper is created here, before any submit can reach uploadChapterInfo.
        batchuploadbookhelp = new BatchUploadBookHelp(ctx, this);

        // The cast assumes rl_drop's parent is a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_drop.getLayoutParams();
        // Scales the height against a 1280-pixel reference height; for example, a real height of
        // 1920 gives 1920 * 75 / 1280 = 112 px. Multiplying before dividing matters, because 75 /
        // 1280 on its own is 0 in integer arithmetic.
        lp.height = DisplayUtility.getScreenRealHeight(ctx) * 75 / 1280;
        rl_drop.setLayoutParams(lp);
    }

    @Override
    public void InitPopupData() {
        // Reads tv_title, so the views must already be bound when this runs.
        tv_title.setText(currentchapterinfo.getChaptername());
        // The book and its volume list are loaded once per opening and reused by the drop list and
        // by moveChapters.
        bookinfo = BookInfo.getBookInfo(ctx, currentchapterinfo.getBookuuid());
        volumelist = BookVolumeInfo.getVolumeList(ctx, bookinfo.getUuid(), null);
    }

    @Override
    public void InitPopupListener() {
        // 取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideCurrentPopup();
            }
        });
        // 位于章节之前
        iv_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The before and after icons are swapped so exactly one of them shows as selected.
                isbefore = true;
                iv_before.setImageResource(R.mipmap.select_s);
                iv_after.setImageResource(R.drawable.select_n);
            }
        });
        // 位于章节之后
        iv_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isbefore = false;
                iv_before.setImageResource(R.drawable.select_n);
                iv_after.setImageResource(R.mipmap.select_s);
            }
        });
        // 提交
        tv_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedchapterinfo == null) {
                    CustomToAst.ShowToast(ctx, "请选择要移动的章节！");
                    return;
                }
                // The loading popup is shown before the background task starts.
                LoadingPopUp loadingPopUp = new LoadingPopUp(ctx, "正在移动");
                loadingPopUp.ShowPopupFromCenter(ctx);
                moveChapters();
            }
        });
        // 选择目标章节
        rl_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Computes the screen y of rl_drop's bottom edge; for example, a top of 300 and a
                // measured height of 75 give 375, which is passed to ChapterListPopUp as its
                // vertical position.
                int[] temploc = new int[2];
                rl_drop.getLocationOnScreen(temploc);
                // measure(0, 0) uses UNSPECIFIED specs, so this is the content's wrapped height
                // rather than the laid-out height.
                rl_drop.measure(0, 0);
                int tempheight = rl_drop.getMeasuredHeight();// 获取控件高度
                int ty = temploc[1] + tempheight;

                // The receiver is registered before the list is shown so the selection broadcast
                // is caught. It is unregistered after the first matching broadcast or when this
                // popup is dismissed, so an opening registers it again when it is not registered.
                if (!isreceiverregistered) {
                    IntentFilter myif = new IntentFilter();
                    myif.addAction("android.intent.action.chaptervolume.move");
                    AppUtility.registerAppReceiver(ctx, mReceiver, myif);
                    isreceiverregistered = true;
                }
                // 查询章节信息
                List<BookChapterInfo> tempinfolist = new ArrayList<BookChapterInfo>();
                // Concatenates the chapters of every volume in volume-list order, so the list
                // spans the whole book.
                for (BookVolumeInfo tempvolum : volumelist) {
                    List<BookChapterInfo> tempchapterlist = BookChapterInfo.getBookChapterList(ctx, bookinfo.getUuid(), tempvolum.getUuid(), null, null);
                    tempinfolist.addAll(tempchapterlist);
                }
                // 排除当前章节
                for (int i = 0; i < tempinfolist.size(); i++) {
                    boolean ismatch = tempinfolist.get(i).getUuid().equalsIgnoreCase(currentchapterinfo.getUuid());
                    if (ismatch) {
                        tempinfolist.remove(i);
                    }
                }
                // The same handler given to this popup is passed on to the list popup.
                ChapterListPopUp chapterListPopUp = new ChapterListPopUp(ctx, callback, tempinfolist, selectedid, ty);
                chapterListPopUp.ShowPopupFromButton(ctx);
            }
        });
    }

    @Override
    public void dismiss() {
        // Runs after the platform dismiss; the flag is cleared before unregistering so the
        // receiver cannot be unregistered twice.
        super.dismiss();
        if (isreceiverregistered) {
            isreceiverregistered = false;
            ctx.unregisterReceiver(mReceiver);
        }
    }

    @Override
    public BasePopUp GetInstance() {
        return instance;
    }

    @Override
    public void ClearInstance() {
        instance = null;
    }

    @Override
    public void HideCurrentPopup() {
        HidePopup();
    }

    public static void HidePopup() {
        // Dismisses only a popup that is showing, and the static reference is cleared only in that
        // case; any exception from dismiss is printed and swallowed.
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 上传需要移动的章节
    private void uploadChapterInfo(List<BookChapterInfo> tempinfolist) {
        // An empty or null list uploads nothing.
        if (tempinfolist == null || tempinfolist.size() == 0) {
            return;
        }
        BatchBookData tempbatchbookdata = new BatchBookData();
        tempbatchbookdata.setBookuuid(bookinfo.getUuid());
        tempbatchbookdata.setBasicinfo(bookinfo);
        // The sync times come from bookinfo as it was loaded when the popup opened.
        tempbatchbookdata.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        tempbatchbookdata.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        tempbatchbookdata.setChapterdata(tempinfolist);
        batchuploadbookhelp.batchbookdata(tempbatchbookdata);
    }

    @Override
    public void successbatchbook(ChangeBookBasicInfo tempchangebookbasicinfo) {
        // Copies the server's book fields onto the local bookinfo and saves it, then saves each
        // returned outline, plot, role, other, volume and chapter item one by one; null or empty
        // lists are skipped.
        if (tempchangebookbasicinfo != null) {
            BookInfo temppbookinfo = tempchangebookbasicinfo.getChangebookbasic();
            ChangeWholeData tempchangewholedata = tempchangebookbasicinfo.getWholedata();

            bookinfo.setUuid(temppbookinfo.getUuid());
            bookinfo.setClassuuid(temppbookinfo.getClassuuid());
            bookinfo.setBookname(temppbookinfo.getBookname());
            bookinfo.setWritername(temppbookinfo.getWritername());
            bookinfo.setBookimg(temppbookinfo.getBookimg());
            bookinfo.setBookintro(temppbookinfo.getBookintro());
            bookinfo.setTaglist(temppbookinfo.getTaglist());
            bookinfo.setWordcnt(temppbookinfo.getWordcnt());
            bookinfo.setEndstatus(temppbookinfo.getEndstatus());
            bookinfo.setIssign(temppbookinfo.getIssign());
            bookinfo.setIsdel(temppbookinfo.getIsdel());
            bookinfo.setVersionid(temppbookinfo.getVersionid());
            bookinfo.setUptime(temppbookinfo.getUptime());
            bookinfo.setSynctime(temppbookinfo.getSynctime());
            bookinfo.setLogtime(temppbookinfo.getLogtime());

            bookinfo.setBasicwholeversionid(tempchangewholedata.getBasicwholeversionid());
            bookinfo.setBasicwholesynctime(tempchangewholedata.getBasicwholesynctime());
            bookinfo.setBasicwholeuptime(tempchangewholedata.getBasicwholeuptime());
            bookinfo.setChapterwholeversionid(tempchangewholedata.getChapterwholeversionid());
            bookinfo.setChapterwholesynctime(tempchangewholedata.getChapterwholesynctime());
            bookinfo.setChapterwholeuptime(tempchangewholedata.getChapterwholeuptime());
            BookInfo.UpdateElement(ctx, bookinfo);

            List<OutLineInfo> tempoutlinelist = tempchangebookbasicinfo.getChangeoutline();
            List<PlotInfo> tempplotlist = tempchangebookbasicinfo.getChangeplot();
            List<RoleInfo> temproles = tempchangebookbasicinfo.getChangerole();
            List<OtherInfo> tempothers = tempchangebookbasicinfo.getChangeother();
            List<BookVolumeInfo> tempvoulmes = tempchangebookbasicinfo.getChangevolume();
            List<BookChapterInfo> tempchapters = tempchangebookbasicinfo.getChapterdata();

            if (tempoutlinelist != null && tempoutlinelist.size() > 0) {
                for (OutLineInfo tempoutline : tempoutlinelist) {
                    OutLineInfo.UpdateElement(ctx, tempoutline);
                }
            }
            if (tempplotlist != null && tempplotlist.size() > 0) {
                for (PlotInfo tempplot : tempplotlist) {
                    PlotInfo.UpdateElement(ctx, tempplot);
                }
            }
            if (temproles != null && temproles.size() > 0) {
                for (RoleInfo temprole : temproles) {
                    RoleInfo.UpdateElement(ctx, temprole);
                }
            }
            if (tempothers != null && tempothers.size() > 0) {
                for (OtherInfo tempother : tempothers) {
                    OtherInfo.UpdateElement(ctx, tempother);
                }
            }
            if (tempvoulmes != null && tempvoulmes.size() > 0) {
                for (BookVolumeInfo tempvoulme : tempvoulmes) {
                    BookVolumeInfo.UpdateElement(ctx, tempvoulme);
                }
            }
            if (tempchapters != null && tempchapters.size() > 0) {
                for (BookChapterInfo tempchapter : tempchapters) {
                    // For a chapter already stored locally, only the listed fields are replaced,
                    // so the row's other stored fields are kept; a chapter not found is stored as
                    // returned.
                    BookChapterInfo tempchapterinfo = BookChapterInfo.getBookChapterInfo(ctx, bookinfo.getUuid(), tempchapter.getUuid());
                    if (tempchapterinfo != null) {
                        tempchapterinfo.setUuid(tempchapter.getUuid());
                        tempchapterinfo.setVolumeuuid(tempchapter.getVolumeuuid());
                        tempchapterinfo.setChaptername(tempchapter.getChaptername());
                        tempchapterinfo.setVersionid(tempchapter.getVersionid());
                        tempchapterinfo.setIsdel(tempchapter.getIsdel());
                        tempchapterinfo.setUptime(tempchapter.getUptime());
                        tempchapterinfo.setSynctime(tempchapter.getSynctime());
                        tempchapterinfo.setSortorder(tempchapter.getSortorder());
                        tempchapterinfo.setLogtime(tempchapter.getLogtime());
                        BookChapterInfo.UpdateElement(ctx, tempchapterinfo);
                    } else {
                        BookChapterInfo.UpdateElement(ctx, tempchapter);
                    }
                }
            }
        }
    }

    @Override
    public void errorbatchbook(String temperror) {

    }

    /**
     * 移动章节数据
     */
    private void moveChapters() {
        new AsyncTask<Object, Object, List<BookChapterInfo>>() {
            @Override
            protected void onPostExecute(List<BookChapterInfo> tempinfolist) {
                super.onPostExecute(tempinfolist);
                // The upload, handler message, refresh broadcast and hide happen only for a
                // non-empty result; otherwise the popup stays open.
                if (tempinfolist != null && tempinfolist.size() != 0) {
                    uploadChapterInfo(tempinfolist);
                    // Sends what code 10000029 to the handler that was passed in.
                    callback.sendEmptyMessage(10000029);
                    // 发送刷新章节的广播
                    Intent intent = new Intent("android.intent.action.update.mazi");
                    // The refresh broadcast carries the moved chapter's uuid under "chapterid".
                    intent.putExtra("chapterid", currentchapterinfo.getUuid());
                    ctx.sendBroadcast(intent);

                    HideCurrentPopup();
                }
            }

            @Override
            protected List<BookChapterInfo> doInBackground(Object... objects) {
                List<BookChapterInfo> tempchapterlist = new ArrayList<BookChapterInfo>();
                try {
                    String targetvid = selectedchapterinfo.getVolumeuuid();
                    List<BookChapterInfo> tempchapterilist = BookChapterInfo.getBookChapterList(ctx, bookinfo.getUuid(), targetvid, null, null);
                    // The chapter moves into the target volume before the walk, so the same object
                    // added to the list carries the new volume uuid.
                    currentchapterinfo.setVolumeuuid(targetvid);
                    for (int i = 0; i < tempchapterilist.size(); i++) {
                        boolean ismatch = tempchapterilist.get(i).getUuid().equalsIgnoreCase(selectedchapterinfo.getUuid());
                        if (ismatch) {
                            // The chapter being moved is inserted right beside the target, in the
                            // order set by isbefore.
                            if (isbefore) {
                                tempchapterlist.add(currentchapterinfo);
                                tempchapterlist.add(tempchapterilist.get(i));
                            } else {
                                tempchapterlist.add(tempchapterilist.get(i));
                                tempchapterlist.add(currentchapterinfo);
                            }
                        } else {
                            // Skips the moved chapter's old entry when it already lives in the
                            // target volume, so it appears only once.
                            boolean isc = tempchapterilist.get(i).getUuid().equalsIgnoreCase(currentchapterinfo.getUuid());
                            if (isc) {
                                continue;
                            }
                            tempchapterlist.add(tempchapterilist.get(i));
                        }
                    }
                    // An empty target volume yields an empty list, and nothing is stored.
                    if (tempchapterlist.size() == 0) {
                        return tempchapterlist;
                    }
                    for (int i = 0; i < tempchapterlist.size(); i++) {
                        // 更新时间
                        String temptime = DateUtility.getDateString(new Date());
                        // 更新数据
                        tempchapterlist.get(i).setSortorder(String.valueOf(i + 1));
                        tempchapterlist.get(i).setUptime(temptime);
                        BookChapterInfo.MoveChapter(ctx, tempchapterlist.get(i));
                    }
                    // 更新书籍基本信息与章节的整体更新时间
                    String temptime = DateUtility.getDateString(new Date());
                    // Both the basic-info and the chapter whole update times of the book get the
                    // same timestamp.
                    BookInfo.updatebasicwholeuptime(ctx, bookinfo.getUuid(), temptime);
                    BookInfo.updatechapterwholeuptime(ctx, bookinfo.getUuid(), temptime);
                } catch (Exception e) {
                    // On any exception, the chapters collected so far are still returned, and
                    // onPostExecute uploads them.
                    e.printStackTrace();
                }
                return tempchapterlist;
            }
        }.execute();
    }

    /**
     * Handles only the chapter-list selection action: it stores the serialized "info" extra as the
     * target, shows "[volume name] chapter name" and keeps its id. It then unregisters itself, so
     * only the first broadcast after each opening is handled.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("android.intent.action.chaptervolume.move")) {
                selectedchapterinfo = (BookChapterInfo) intent.getSerializableExtra("info");
                String tempvname = BookVolumeInfo.getVolumeNameById(ctx, selectedchapterinfo.getBookuuid(), selectedchapterinfo.getVolumeuuid());
                tv_name.setText("[" + tempvname + "] " + selectedchapterinfo.getChaptername());
                selectedid = selectedchapterinfo.getUuid();
                if (isreceiverregistered) {
                    isreceiverregistered = false;
                    ctx.unregisterReceiver(mReceiver);
                }
            }
        }
    };
}
