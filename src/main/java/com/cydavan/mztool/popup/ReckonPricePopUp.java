/*
 * Shows a full-screen popup that predicts author fees from a per-thousand-word price kept on the
 * book in fen, for one chapter and for the whole book. HandlePageData converts the price to yuan,
 * fills the edit box and recomputes both predictions; it runs at setup and again after each save.
 * Saving checks the typed price, writes it back in fen, stamps update times, stores the book
 * locally and, when online, posts it to the server. A success reply is merged into the same
 * bookinfo on the UI thread, then child rows are stored on a background thread.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.ChangeBookBasicInfo;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.utility.AmountUtils;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.EditTextUtil;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.SignUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;
import java.util.List;

public class ReckonPricePopUp extends BasePopUp {

    /**
     * 弹窗实例
     */
    public static ReckonPricePopUp instance;

    private Handler callback;
    /**
     * May be null; HandlePageData then fills nothing in, and the save button refuses to save.
     */
    private BookInfo bookinfo = null;
    /**
     * May be null; the chapter prediction then uses a word count of zero.
     */
    private BookChapterInfo chapterinfo = null;
    private TextView popup_title;
    private TextView tv_chapter_price;
    private TextView tv_book_price;
    private TextView tv_norm;
    private TextView popup_submit;
    private LinearLayout ll_edit;
    private EditText et_price;
    private TextView tv_save;

    private RelativeLayout rl_price;

    public ReckonPricePopUp(Context context, Handler handler, BookInfo bookinfo, BookChapterInfo chapterinfo) {
        super(context);
        super.Init();
        this.ctx = context;
        this.callback = handler;
        this.bookinfo = bookinfo;
        this.chapterinfo = chapterinfo;

        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.popup_reckonprice, null);

        setContentView(popupview);
        // Overwrites any earlier static reference, so HidePopup and GetInstance act on the newest
        // popup.
        instance = this;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.bantouming_background)));
        // INPUT_METHOD_NEEDED together with ADJUST_RESIZE lets the soft keyboard open for et_price
        // and resize the window above it.
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置非PopupWindow区域可触摸&点击外部区域消失
        setClippingEnabled(false);
        setOutsideTouchable(true);
        setTouchable(true);
        // A focusable PopupWindow is needed for the EditText inside it to take typed input.
        setFocusable(true);
        //设置控件的加载顺序
        InitUI();
        InitData();
        InitListener();
    }


    @Override
    public void InitPopupUI() {
        popup_title = (TextView) popupview.findViewById(R.id.popup_title);

        tv_chapter_price = (TextView) popupview.findViewById(R.id.tv_chapter_price);
        tv_book_price = (TextView) popupview.findViewById(R.id.tv_book_price);
        tv_norm = (TextView) popupview.findViewById(R.id.tv_norm);
        popup_submit = (TextView) popupview.findViewById(R.id.popup_submit);
        ll_edit = (LinearLayout) popupview.findViewById(R.id.ll_edit);
        tv_save = (TextView) popupview.findViewById(R.id.tv_save);
        rl_price = (RelativeLayout) popupview.findViewById(R.id.rl_price);
        et_price = (EditText) popupview.findViewById(R.id.et_price);
    }

    @Override
    public void InitPopupData() {
        // HandlePageData runs before the watcher is attached, so the first setText of the price is
        // not passed through it; the setText made after each save is.
        HandlePageData();

        //监听et_price输入内容
        et_price.addTextChangedListener(textWatcher);
    }

    private void HandlePageData() {
        // Without a book the edit box and both predictions keep whatever the layout holds.
        if (bookinfo == null) {
            return;
        }


        String authorprice = "0"; //书籍定价--分
        // A missing price counts as zero fen and leads to the zero-fee branch below.
        if (StringUtility.isNotNull(bookinfo.getAuthorprice())) {
            authorprice = bookinfo.getAuthorprice();
        }


        //千字价格由分换算为元
        String et_price_content = "0";
        try {
            // If this throws, et_price_content stays "0" and the box is not set, so a nonzero
            // price still yields predictions of 0 because the per-word cost below becomes 0.
            et_price_content = AmountUtils.changeF2Y(String.valueOf(authorprice));
            //设置编辑文本的值
            et_price.setText(et_price_content);
            // Puts the cursor after the last character so typing appends.
            et_price.setSelection(et_price.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }


        //定价为0时, 预测稿费都显示0元
        if (authorprice.equalsIgnoreCase("0")) {
            tv_chapter_price.setText("本章预测稿费：0 元");
            tv_book_price.setText("本书预测稿费：0 元");
        } else {
            //本章预计价格:
            int chapterwordcnt = 0;
            // Without a chapter or a word count the chapter prediction is 0.
            if (chapterinfo != null && StringUtility.isNotNull(chapterinfo.getChapterwordcnt())) {
                chapterwordcnt = Integer.parseInt(chapterinfo.getChapterwordcnt());
            } else {
                chapterwordcnt = 0;
            }
            // Price per single word in yuan. Example: 15 yuan per thousand words gives 0.015, and
            // a 2400-word chapter gives 2400 × 0.015 = 36 yuan before getTwoDecimal formats it.
            double onewordcost = Double.parseDouble(et_price_content) / 1000;
            try {
                Double success = chapterwordcnt * onewordcost;
                tv_chapter_price.setText("本章预测稿费：" + AmountUtils.getTwoDecimal(success) + " 元");
            } catch (Exception e) {
                tv_chapter_price.setText("本章预测稿费：0 元");
                e.printStackTrace();
            }


            //本书预计价格:
            //获取当前书籍里面所有的章节字数
            String bookwordcnt = "0";
            List<BookVolumeInfo> volumdatas = null;
            // The word total and the volume list are read only when the book has a uuid; otherwise
            // the book prediction falls to 0.
            if (StringUtility.isNotNull(bookinfo.getUuid())) {
                bookwordcnt = BookInfo.getbookcnt(ctx, bookinfo.getUuid());
                //获取当前书籍里面所有的卷
                volumdatas = BookVolumeInfo.getVolumeList(ctx, bookinfo.getUuid(), null);
            }
            // A book with no volumes shows 0 even when its word total is nonzero.
            if (volumdatas == null || volumdatas.size() == 0) {
                tv_book_price.setText("本书预测稿费：0 元");
            } else {
                Integer bookwordcntnum = Integer.parseInt(bookwordcnt);
                try {
                    // The same per-word rate applied to the whole book: at 0.015 yuan per word,
                    // 120000 words give 1800 yuan.
                    Double bookprice = onewordcost * Double.parseDouble(String.valueOf(bookwordcntnum));
                    tv_book_price.setText("本书预测稿费：" + AmountUtils.getTwoDecimal(bookprice) + " 元");
                } catch (Exception e) {
                    tv_book_price.setText("本书预测稿费：0 元");
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void InitPopupListener() {
        //关闭
        popup_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing discards an unsaved edit; only the save button writes the price back to
                // bookinfo.
                HideCurrentPopup();
            }
        });

        //修改
        ll_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //显示保存  隐藏 编辑
                tv_save.setVisibility(View.VISIBLE);
                ll_edit.setVisibility(View.GONE);

                //设置编辑文本的边框
                et_price.setBackgroundResource(R.drawable.auto_login_n);

                //设置可编辑
                AppUtility.ShowKeyboard(ctx, et_price);
                // Focus is switched on here and off again by the save handler, so the box takes
                // input only in edit mode.
                et_price.setFocusable(true);
                et_price.setFocusableInTouchMode(true);
                et_price.requestFocus();
            }
        });

        //保存
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //先把改变后的数据保存到书籍信息里面
                if (bookinfo == null) {
                    // With no book the popup stays in edit mode and nothing is stored.
                    CustomToAst.ShowToast(ctx, "书籍信息为空，无法保存!");
                    return;
                }

                //获取编辑文本框的内容
                if (StringUtility.isNotNull(et_price.getText().toString())) {
                    // Above 100000 yuan the save is refused and edit mode stays on; exactly 100000
                    // is accepted.
                    if (Double.parseDouble(et_price.getText().toString()) > 100000) {
                        CustomToAst.ShowToast(ctx, "稿费价格不能大于100000");
                        return;
                    }
                    // Stored back in fen, the unit HandlePageData reads, so the recalculation
                    // below uses the new price.
                    bookinfo.setAuthorprice(AmountUtils.changeY2F(String.valueOf(et_price.getText().toString())));
                }

                //隐藏保存 显示编辑
                ll_edit.setVisibility(View.VISIBLE);
                tv_save.setVisibility(View.GONE);

                //编辑文本边框
                et_price.setBackground(null);

                //设置编辑框不可输入
                //设置隐藏键盘
                AppUtility.hideKeyboard(ctx, et_price.getWindowToken());
                // Focus is turned off again so the box cannot be typed into until edit is tapped.
                et_price.setFocusable(false);
                et_price.setFocusableInTouchMode(false);

                //然后在界面上显示出来
                HandlePageData();
                //然后记录更新时间并同步到服务器
                String currentime = DateUtility.getDateString(new Date());
                //记录修改时间
                bookinfo.setUptime(currentime);
                // Both update times get the same timestamp, and the book is written locally before
                // uploadBook, so when offline the local change stands and uploadBook just returns.
                bookinfo.setBasicwholeuptime(currentime);
                //更新书籍basicinfo数据到数据库,
                BookInfo.UpdateElement(ctx, bookinfo);

                //书籍基本信息 数据同步到服务器
                uploadBook(bookinfo);
            }
        });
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
        // Goes through the static HidePopup, which acts on instance rather than on this object.
        HidePopup();
    }


    /**
     * 隐藏弹窗
     */
    public static void HidePopup() {
        try {
            // Dismisses and clears instance only when it is showing; a popup that is not showing
            // keeps its reference.
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //监听编辑文本框输入的内容
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Runs on every text change, including the setText that HandlePageData makes after each
        // save.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //保留两位小数
            EditTextUtil.keepTwoDecimals(et_price, 100);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    ///////////////////////////////////////////////////////////////////////  同步本地数据-----到服务器  ///////////////////////////////////////////

    private void uploadBook(BookInfo bookinfo) {
        // Offline or without a book nothing is sent and no message is shown.
        if (!NetUtility.isNetworkAvailable(ctx)) {
            return;
        }
        if (bookinfo == null) {
            return;
        }

        // The BatchBookData JSON is signed into the URL path after book/ and also posted as the
        // request body.
        String json = JSONObject.toJSONString(getBatchBookData(bookinfo));
        String sign = SignUtility.GetRequestParams(ctx, "batchbookdata", json);
        final String requesturl = application.GetBaseUrl(ctx) + "book/" + sign;
        AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // Runs on the UI thread; an empty result, a reply without code or message, or
                    // a code other than "0" leaves local data as it was.
                    if (StringUtility.isNotNull(result)) {
                        JSONObject jobject = JSONObject.parseObject(result);
                        String code = jobject.getString("code").toString();
                        jobject.getString("message").toString();

                        // Only code "0" applies the reply; its data object is parsed into
                        // ChangeBookBasicInfo and merged into this popup's bookinfo.
                        if (code.equalsIgnoreCase("0")) {
                            //成功
                            ChangeBookBasicInfo info = JSONObject.parseObject(jobject.get("data").toString(), ChangeBookBasicInfo.class);
                            //处理网络返回数据
                            HandleSyncData(info, bookinfo);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(Object... params) {
                // Runs off the UI thread; the raw reply goes to onPostExecute.
                return NetUtility.request_post(requesturl, json);
            }
        };
        task.execute();
    }

    /**
     * Packs the book uuid, its two whole-sync times and the full book as the basic info.
     */
    private BatchBookData getBatchBookData(BookInfo bookinfo) {
        BatchBookData info = new BatchBookData();
        info.setBookuuid(bookinfo.getUuid());
        info.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
        info.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
        info.setBasicinfo(bookinfo);
        return info;
    }

    /**
     * Applies the server's reply. On the calling UI thread it overwrites fields of the same bookinfo
     * this popup holds, including its uuid, and then on a background thread stores every returned
     * outline, plot, role, other, volume and chapter row.
     */
    private void HandleSyncData(ChangeBookBasicInfo info1, BookInfo bookinfo) {
        // An exception here, for example a null changebookbasic, stops all remaining updates.
        try {
            //处理数据
            BookInfo changebookbasic = info1.getChangebookbasic();
            // Fields are copied one by one onto the popup's bookinfo, so any field not listed here
            // keeps its local value.
            bookinfo.setUuid(changebookbasic.getUuid());
            bookinfo.setClassuuid(changebookbasic.getClassuuid());
            bookinfo.setBookname(changebookbasic.getBookname());
            bookinfo.setWritername(changebookbasic.getWritername());
            bookinfo.setBookimg(changebookbasic.getBookimg());
            bookinfo.setBookintro(changebookbasic.getBookintro());
            bookinfo.setTaglist(changebookbasic.getTaglist());
            bookinfo.setIsdel(changebookbasic.getIsdel());
            bookinfo.setVersionid(changebookbasic.getVersionid());
            bookinfo.setUptime(changebookbasic.getUptime());
            bookinfo.setSynctime(changebookbasic.getSynctime());
            bookinfo.setLogtime(changebookbasic.getLogtime());


            bookinfo.setBasicwholeversionid(changebookbasic.getBasicwholeversionid());
            bookinfo.setBasicwholesynctime(changebookbasic.getBasicwholesynctime());
            bookinfo.setBasicwholeuptime(changebookbasic.getBasicwholeuptime());
            bookinfo.setChapterwholeversionid(changebookbasic.getChapterwholeversionid());
            bookinfo.setChapterwholesynctime(changebookbasic.getChapterwholesynctime());
            bookinfo.setChapterwholeuptime(changebookbasic.getChapterwholeuptime());

            // The merged book row is saved before the child rows are written.
            BookInfo.UpdateElement(ctx, bookinfo);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

            @Override
            protected String doInBackground(Object... params) {
                // The child rows sit in one try. An exception stops the remaining updates, and
                // rows written before it stay written.
                try {

                    List<OutLineInfo> outlinelist = info1.getChangeoutline();
                    List<PlotInfo> plotlist = info1.getChangeplot();
                    List<RoleInfo> rolelist = info1.getChangerole();
                    List<OtherInfo> otherlist = info1.getChangeother();
                    List<BookVolumeInfo> volumelist = info1.getChangevolume();
                    List<BookChapterInfo> chapterlist = info1.getChapterdata();

                    // 处理网络返回更新后的数据, 在本地数据库循环更新同步后的数据:
                    if (outlinelist != null && outlinelist.size() > 0) {
                        for (OutLineInfo outlineinfo : outlinelist) {
                            OutLineInfo.UpdateElement(ctx, outlineinfo);
                        }

                    }
                    if (plotlist != null && plotlist.size() > 0) {
                        for (PlotInfo plotinfo : plotlist) {
                            PlotInfo.UpdateElement(ctx, plotinfo);
                        }

                    }
                    if (rolelist != null && rolelist.size() > 0) {
                        for (RoleInfo roleinfo : rolelist) {
                            RoleInfo.UpdateElement(ctx, roleinfo);
                        }

                    }
                    if (otherlist != null && otherlist.size() > 0) {
                        for (OtherInfo otherinfo : otherlist) {
                            OtherInfo.UpdateElement(ctx, otherinfo);
                        }

                    }
                    if (volumelist != null && volumelist.size() > 0) {
                        for (BookVolumeInfo volumeinfo : volumelist) {
                            BookVolumeInfo.UpdateElement(ctx, volumeinfo);
                        }
                    }
                    // Chapters are written last among the lists; after them updateChangeWholeData
                    // stores wholedata under the server's book uuid, and it is skipped when any
                    // earlier update throws.
                    if (chapterlist != null && chapterlist.size() > 0) {
                        for (BookChapterInfo chapterinfo : chapterlist) {
                            BookChapterInfo.UpdateElement(ctx, chapterinfo);
                        }

                    }

                    //更新整本同步记录
                    BookInfo.updateChangeWholeData(ctx, info1.getChangebookbasic().getUuid(), info1.getWholedata());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The result is always null and onPostExecute does nothing with it.
                return null;
            }
        };
        task.execute();
    }


}
