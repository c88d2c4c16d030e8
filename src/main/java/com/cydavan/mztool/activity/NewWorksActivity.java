/*
 * Lets the user create a new book. The user picks a category from a horizontal list, a class from
 * a popup and tags on TagsActivity, then types a name and an intro. Saving checks the inputs and
 * stores the book, one first volume and one first chapter in the local database. It then announces
 * the book on the EventBus and, if the network is up, uploads all three through
 * BatchUploadBookHelp. Both upload results close the screen, and a successful result first stores
 * the server's copies of the book, outline, plot, role, other, volume and chapter records.
 */
package com.cydavan.mztool.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnTouch;

import com.gyf.immersionbar.ImmersionBar;
import com.cydavan.mztool.Interface.BatchUploadBookCallBack;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.BookCategoryAdapter;
import com.cydavan.mztool.adapter.BookTagAdapter;
import com.cydavan.mztool.base.BaseMvpActivity;
import com.cydavan.mztool.bean.book.BatchBookData;
import com.cydavan.mztool.bean.book.BookCategoryInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookClassInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.BookTagInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.bean.book.ChangeBookBasicInfo;
import com.cydavan.mztool.bean.book.ChangeWholeData;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.bean.book.RoleInfo;
import com.cydavan.mztool.eventbus.MztEventMessage;
import com.cydavan.mztool.popup.BookClassPopUp;
import com.cydavan.mztool.presenter.MultiPresenter;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.BatchUploadBookHelp;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.FastClickUtility;
import com.cydavan.mztool.utility.NetUtility;
import com.cydavan.mztool.utility.StringUtility;
import com.cydavan.mztool.utility.TurnToActivityUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewWorksActivity extends BaseMvpActivity<MultiPresenter>
    implements BatchUploadBookCallBack {
  @BindView(R.id.toolbar)
  View toolbar;

  @BindView(R.id.ll_left)
  LinearLayout ll_left;

  @BindView(R.id.center_title)
  TextView center_title;

  @BindView(R.id.edittext_bookname)
  EditText edittext_bookname;

  @BindView(R.id.recyclerview)
  RecyclerView recyclerview;

  @BindView(R.id.class_parentview)
  RelativeLayout class_parentview;

  @BindView(R.id.tv_classname)
  TextView tv_classname;

  @BindView(R.id.edittext_intro)
  EditText edittext_intro;

  @BindView(R.id.tag_parentview)
  RelativeLayout tag_parentview;

  @BindView(R.id.rv_tags)
  RecyclerView rv_tags;

  @BindView(R.id.tv_cancel)
  TextView tv_cancel;

  @BindView(R.id.btn_save)
  Button btn_save;

  /**
   * Makes initData run on the first focus gain only; see onWindowFocusChanged.
   */
  private Boolean isload = true;

  private List<BookCategoryInfo> categorys = new ArrayList<>();
  private List<BookClassInfo> classs = new ArrayList<>();
  private BookCategoryAdapter adapter = null;
  /**
   * Generated once in initData and used as the book's uuid and as the parent id of its first
   * volume and chapter.
   */
  private String uuid = "";
  /**
   * The selected category, which defaults to the first one and decides which classes the class
   * popup offers.
   */
  private String categoryid = "";
  /**
   * classid and classname are set together by the handler when a class is picked. An empty
   * classname is what blocks saving, and classid is also sent to TagsActivity.
   */
  private String classid = "";
  private String classname = "";
  /**
   * Tags chosen on TagsActivity, passed there and back as a Serializable extra and joined into a
   * comma list on save.
   */
  private List<BookTagInfo> taglist = new ArrayList<>();
  private BookTagAdapter tagadapter = null;
  private BatchUploadBookHelp batchuploadbookhelp = null;
  /**
   * Built on save, read by the upload, and overwritten with the server's fields in
   * successbatchbook.
   */
  private BookInfo bookinfo = null;
  /**
   * Set by the first save that passes validation, so later taps show a message instead of creating
   * a second book.
   */
  private boolean isnewbooksync = false;

  @Override
  public void BeforeLayoutId() {}

  @Override
  public int getLayoutId() {
    return R.layout.activity_newworks;
  }

  @Override
  protected MultiPresenter createPresenter() {
    // No presenter is made; storage goes through static UpdateElement helpers, and the upload goes
    // through BatchUploadBookHelp.
    return null;
  }

  @Override
  public void initView() {}

  @Override
  public void showLoading() {}

  @Override
  public void hideLoading() {}

  @Override
  public void onError(Throwable e) {}

  @Override
  public void dealBeforeInitView() {
    center_title.setText("新建书籍");
    ImmersionBar.setTitleBar(this, toolbar);
    ll_left.setVisibility(View.VISIBLE);
  }

  @Override
  public void dealAfterInitView() {
    // Both lists scroll horizontally. The category adapter is created here but attached only in
    // HandlePageData; initListener registers its click listener, so this method must run before
    // initListener.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerview.setLayoutManager(linearLayoutManager);
    adapter = new BookCategoryAdapter(R.layout.item_bookcategorylist);

    rv_tags.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    tagadapter = new BookTagAdapter(R.layout.item_booktaglist);
    // This activity is passed both as the context and as the BatchUploadBookCallBack it
    // implements.
    batchuploadbookhelp = new BatchUploadBookHelp(this, this);
  }

  @Override
  protected void initData() {
    // The book id is fixed before any save, so the volume and chapter built on save can point at
    // it.
    uuid = AppUtility.getUuid();

    categorys = BookCategoryInfo.getBookCategoryList(this);

    HandlePageData();
  }

  private void HandlePageData() {
    // With no categories, the list gets no adapter and categoryid stays empty.
    if (categorys == null || categorys.size() == 0) return;

    // For categories [A, B], A's id is preselected, so a book can be saved without tapping the
    // list.
    categoryid = categorys.get(0).getId();

    adapter.setNewData(categorys);
    adapter.setSelected(categoryid);
    recyclerview.setAdapter(adapter);
  }

  @OnTouch({R.id.rv_tags})
  public boolean onRvTouch(View v, MotionEvent event) {
    // A finger lift on the tag list opens the tag picker, the same as tapping tag_parentview. The
    // method returns false in every case, so the list still handles the touch itself.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // A fast repeat starts nothing, so one gesture cannot open the picker twice.
      if (FastClickUtility.isFastDoubleClick()) {
        return false;
      }

      Intent intent = new Intent();
      intent.putExtra("classid", classid);
      intent.putExtra("list", (Serializable) taglist);
      // Request code 1000 is matched in onActivityResult together with result code 1004.
      TurnToActivityUtility.turnToActivtyForResultIntent(this, TagsActivity.class, intent, 1000);
    }

    return false;
  }

  @Override
  public void initListener() {
    ll_left.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });

    // 选择频道
    adapter.setOnItemClickListener(
        (adapter, view, position) -> {
          // The lambda's adapter parameter shadows the field, hence this.adapter.
          // notifyDataSetChanged redraws every item so that the old highlight clears.
          categoryid = ((BookCategoryInfo) adapter.getData().get(position)).getId();
          this.adapter.setSelected(categoryid);
          this.adapter.notifyDataSetChanged();
        });

    // 在分类栏下方弹出分类选择
    class_parentview.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (FastClickUtility.isFastDoubleClick()) {
              return;
            }

            // The popup's y is the bar's screen top plus its unconstrained measured height. For
            // example, a bar at y=300 that measures 120 gives yValue 420.
            int[] location = new int[2];
            class_parentview.getLocationOnScreen(location);

            class_parentview.measure(0, 0);
            int height = class_parentview.getMeasuredHeight();

            int yValue = location[1] + height;
            // Classes are reloaded for the current categoryid on each open, so changing the
            // category changes the choices. The popup gets handler to report the pick.
            classs = BookClassInfo.getBookClassList(NewWorksActivity.this, categoryid);

            BookClassPopUp bookClassPopUp =
                new BookClassPopUp(NewWorksActivity.this, handler, classs, yValue);
            bookClassPopUp.ShowPopupFromCenter(NewWorksActivity.this);
          }
        });

    // 选择标签
    tag_parentview.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (FastClickUtility.isFastDoubleClick()) {
              return;
            }

            Intent intent = new Intent();
            intent.putExtra("classid", classid);
            intent.putExtra("list", (Serializable) taglist);
            TurnToActivityUtility.turnToActivtyForResultIntent(
                NewWorksActivity.this, TagsActivity.class, intent, 1000);
          }
        });

    // 取消
    tv_cancel.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });

    // 保存
    btn_save.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            // 书名
            String booknamestr = edittext_bookname.getText().toString();
            // Checks run in the order name, class, intro, so the first failing field's message is
            // the one shown.
            if (StringUtility.isNullOrEmpty(booknamestr)) {
              CustomToAst.ShowToast(NewWorksActivity.this, "请输入书名！");
              return;
            }
            // length() counts UTF-16 units, so a 20-character name passes and a 21-character name
            // fails; the intro limit below works the same way at 600.
            if (booknamestr.length() > 20) {
              CustomToAst.ShowToast(NewWorksActivity.this, "不得超过20个字符");
              return;
            }

            // 分类
            if (StringUtility.isNullOrEmpty(classname)) {
              CustomToAst.ShowToast(NewWorksActivity.this, "请选择分类！");
              return;
            }

            // 简介
            String booklintrostr = edittext_intro.getText().toString();
            if (StringUtility.isNullOrEmpty(booklintrostr)) {
              CustomToAst.ShowToast(NewWorksActivity.this, "请输入书籍简介！");
              return;
            }
            if (booklintrostr.length() > 600) {
              CustomToAst.ShowToast(NewWorksActivity.this, "书籍简介不得超过600字");
              return;
            }

            // This is checked after validation, so an invalid form still shows its own message
            // first.
            if (isnewbooksync) {
              CustomToAst.ShowToast(NewWorksActivity.this, "作品信息已保存，如需修改，请前往码字台修改作品信息");
              return;
            }

            // The flag is set before any write, so another tap during the upload cannot create a
            // second book.
            isnewbooksync = true;

            String nowstrime = DateUtility.getDateString(new Date());

            // 处理标签
            StringBuffer sb = new StringBuffer();
            // Tag ids are joined with commas, and the trailing one is removed. For example, ids 3
            // and 7 give "3,7", and no tags give "".
            if (taglist != null && taglist.size() > 0) {
              for (BookTagInfo info : taglist) {
                sb.append(info.getId() + ",");
              }
              sb.deleteCharAt(sb.length() - 1);
            }

            // 作者
            String writername = application.GetUserInfo(NewWorksActivity.this).getNickname();

            bookinfo = new BookInfo();
            bookinfo.setUuid(uuid);
            bookinfo.setClassuuid(classid);
            bookinfo.setBookname(booknamestr);
            bookinfo.setWritername(writername);
            bookinfo.setBookintro(booklintrostr);
            bookinfo.setTaglist(sb.toString());
            bookinfo.setUptime(nowstrime);
            bookinfo.setLogtime(nowstrime);

            // Both whole-book update times are stamped now, marking the basic and chapter sections
            // as changed.
            bookinfo.setBasicwholeuptime(DateUtility.getDateString(new Date()));
            bookinfo.setChapterwholeuptime(DateUtility.getDateString(new Date()));

            // 步骤1，保存作品信息到本地数据库
            BookInfo.UpdateElement(NewWorksActivity.this, bookinfo);

            // 更新书架
            EventBus.getDefault()
                .post(new MztEventMessage(MztEventMessage.EventType.NewWork, bookinfo));

            // 步骤2，保存卷信息到本地数据库
            BookVolumeInfo bookVolumeInfo = addBookVolumeInfo(uuid);

            // 步骤3，保存章节信息到本地数据库
            BookChapterInfo bookChapterInfo = addBookChapterInfo(uuid, bookVolumeInfo.getUuid());

            // 步骤4，上传作品数据
            uploadBookInfo(bookVolumeInfo, bookChapterInfo);
          }
        });
  }

  /**
 * @param bookuuid
 * @return 卷
 */
  private BookVolumeInfo addBookVolumeInfo(String bookuuid) {
    // Builds the first volume with a fresh id, sort order "1" and one timestamp for both times,
    // stores it, and returns it so the chapter can use its id.
    String nowstrime = DateUtility.getDateString(new Date());
    BookVolumeInfo bookVolumeInfo = new BookVolumeInfo();
    String volumeuuid = AppUtility.getUuid();
    bookVolumeInfo.setUuid(volumeuuid);
    bookVolumeInfo.setBookuuid(bookuuid);
    bookVolumeInfo.setVolumename("第一卷");
    bookVolumeInfo.setSortorder("1");
    bookVolumeInfo.setUptime(nowstrime);
    bookVolumeInfo.setLogtime(nowstrime);

    BookVolumeInfo.UpdateElement(NewWorksActivity.this, bookVolumeInfo);
    return bookVolumeInfo;
  }

  /**
 * @param bookuuid
 * @param volumeuuid
 * @return 章
 */
  private BookChapterInfo addBookChapterInfo(String bookuuid, String volumeuuid) {
    // Builds the first chapter under the given book and volume with a fresh id and sort order "1",
    // stores it, and returns it for the upload.
    String nowstrime = DateUtility.getDateString(new Date());
    BookChapterInfo bookChapterInfo = new BookChapterInfo();
    String chapteruuid = AppUtility.getUuid();
    bookChapterInfo.setUuid(chapteruuid);
    bookChapterInfo.setBookuuid(bookuuid);
    bookChapterInfo.setVolumeuuid(volumeuuid);
    bookChapterInfo.setChaptername("第1章");
    bookChapterInfo.setSortorder("1");
    bookChapterInfo.setUptime(nowstrime);
    bookChapterInfo.setLogtime(nowstrime);

    BookChapterInfo.UpdateElement(NewWorksActivity.this, bookChapterInfo);
    return bookChapterInfo;
  }

  @Override
  public void initImmersionBar() {
    ImmersionBar.with(this)
        .statusBarDarkFont(true, 0.2f)
        .navigationBarColor(R.color.white_color)
        .navigationBarDarkIcon(true)
        .keyboardEnable(false)
        .init();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // Data loads on the first focus gain. isload is cleared first, so later focus changes, such as
    // returning from TagsActivity or closing the popup, do not reset the category list and
    // selection.
    if (hasFocus && isload) {
      isload = false;
      initData();
    }
    super.onWindowFocusChanged(hasFocus);
  }

  // 上传书籍到服务器
  private void uploadBookInfo(BookVolumeInfo volumeinfo, BookChapterInfo chapterinfo) {
    // When offline, the screen closes right after the local saves, and the book stays stored
    // locally without being uploaded here.
    if (!NetUtility.isNetworkAvailable(NewWorksActivity.this)) {
      finish();
      return;
    }

    // 卷
    List<BookVolumeInfo> volumelist = new ArrayList<>();
    // 章
    List<BookChapterInfo> chapterlist = new ArrayList<>();

    volumelist.add(volumeinfo);
    chapterlist.add(chapterinfo);

    // The batch carries the book, exactly one volume and one chapter, with the sync times read
    // from bookinfo as they are.
    BatchBookData batchBookData = new BatchBookData();
    batchBookData.setBookuuid(bookinfo.getUuid());
    batchBookData.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
    batchBookData.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
    batchBookData.setBasicinfo(bookinfo);
    batchBookData.setVolumedata(volumelist);
    batchBookData.setChapterdata(chapterlist);

    batchuploadbookhelp.batchbookdata(batchBookData);
  }

  @Override
  public void successbatchbook(ChangeBookBasicInfo data) {
    // With null data nothing is stored, and the screen still closes below.
    if (data != null) {
      // 基础数据
      BookInfo basicinfo = data.getChangebookbasic();
      ChangeWholeData changewholedata = data.getWholedata();

      // 一、处理书籍基础数据
      // 有可能不更新
      if (basicinfo != null && changewholedata != null) {
        try {
          bookinfo.setUuid(basicinfo.getUuid());
          bookinfo.setClassuuid(basicinfo.getClassuuid());
          bookinfo.setBookname(basicinfo.getBookname());
          bookinfo.setWritername(basicinfo.getWritername());
          bookinfo.setBookimg(basicinfo.getBookimg());
          bookinfo.setBookintro(basicinfo.getBookintro());
          bookinfo.setTaglist(basicinfo.getTaglist());
          bookinfo.setIsdel(basicinfo.getIsdel());
          bookinfo.setVersionid(basicinfo.getVersionid());
          bookinfo.setUptime(basicinfo.getUptime());
          bookinfo.setSynctime(basicinfo.getSynctime());
          bookinfo.setLogtime(basicinfo.getLogtime());

          bookinfo.setBasicwholeversionid(changewholedata.getBasicwholeversionid());
          bookinfo.setBasicwholesynctime(changewholedata.getBasicwholesynctime());
          bookinfo.setBasicwholeuptime(changewholedata.getBasicwholeuptime());

          bookinfo.setChapterwholeversionid(changewholedata.getChapterwholeversionid());
          bookinfo.setChapterwholesynctime(changewholedata.getChapterwholesynctime());
          bookinfo.setChapterwholeuptime(changewholedata.getChapterwholeuptime());
          BookInfo.UpdateElement(NewWorksActivity.this, bookinfo);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // 二、处理书籍基础数据：细纲
      try {
        List<OutLineInfo> outlinelist = data.getChangeoutline();
        if (outlinelist != null && outlinelist.size() > 0) {
          for (OutLineInfo outlineinfo : outlinelist) {
            OutLineInfo.UpdateElement(NewWorksActivity.this, outlineinfo);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // 三、处理书籍基础数据：情节
      try {
        List<PlotInfo> plotlist = data.getChangeplot();
        if (plotlist != null && plotlist.size() > 0) {
          for (PlotInfo plotinfo : plotlist) {
            PlotInfo.UpdateElement(NewWorksActivity.this, plotinfo);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // 四、处理书籍基础数据：人物
      try {
        List<RoleInfo> rolelist = data.getChangerole();
        if (rolelist != null && rolelist.size() > 0) {
          for (RoleInfo roleinfo : rolelist) {
            RoleInfo.UpdateElement(NewWorksActivity.this, roleinfo);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // 五、处理书籍基础数据：其它
      try {
        List<OtherInfo> otherlist = data.getChangeother();
        if (otherlist != null && otherlist.size() > 0) {
          for (OtherInfo otherinfo : otherlist) {
            OtherInfo.UpdateElement(NewWorksActivity.this, otherinfo);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // 六、处理书籍卷信息
      try {
        List<BookVolumeInfo> volumelist = data.getChangevolume();
        if (volumelist != null && volumelist.size() > 0) {
          for (BookVolumeInfo volumeinfo : volumelist) {
            BookVolumeInfo.UpdateElement(NewWorksActivity.this, volumeinfo);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // 七、处理书籍章
      try {
        List<BookChapterInfo> chapterlist = data.getChapterdata();
        if (chapterlist != null && chapterlist.size() > 0) {
          for (BookChapterInfo chapterinfo : chapterlist) {
            // 有可能不更新
            String bookuuid = basicinfo != null ? basicinfo.getUuid() : bookinfo.getUuid();
            if (bookuuid != null) {
              if (!StringUtility.isNullOrEmpty(bookuuid)) {
                // 查询本地是否已存在
                BookChapterInfo temprecord =
                    BookChapterInfo.getBookChapterInfo(
                        NewWorksActivity.this, bookuuid, chapterinfo.getUuid());
                // If the chapter already exists locally, the server's fields are copied onto the
                // stored row, so its other local fields are kept. Otherwise the server's object is
                // saved as it is.
                if (temprecord != null) {
                  temprecord.setUuid(chapterinfo.getUuid());
                  temprecord.setVolumeuuid(chapterinfo.getVolumeuuid());
                  temprecord.setChaptername(chapterinfo.getChaptername());
                  temprecord.setVersionid(chapterinfo.getVersionid());
                  temprecord.setIsdel(chapterinfo.getIsdel());
                  temprecord.setUptime(chapterinfo.getUptime());
                  temprecord.setSynctime(chapterinfo.getSynctime());
                  temprecord.setSortorder(chapterinfo.getSortorder());
                  temprecord.setLogtime(chapterinfo.getLogtime());

                  chapterinfo = temprecord;
                }

                // 保存章节
                BookChapterInfo.UpdateElement(NewWorksActivity.this, chapterinfo);
              }
            }
          }
        }

        // 更新书架
        EventBus.getDefault()
                .post(new MztEventMessage(MztEventMessage.EventType.AutoRefreshList, null));

      } catch (Exception e) {
        e.printStackTrace();
      }

    }



    // The screen closes after a success whether or not anything was stored.
    finish();
  }

  @Override
  public void errorbatchbook(String errormsg) {
    // A failed upload only closes the screen; the local records from the save remain.
    finish();
  }

  /**
   * Receives messages keyed by msg.what, including the class pick from BookClassPopUp, which gets
   * this handler when it opens.
   */
  private Handler handler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            // 分类已选择
            case 10000009:
              if (msg.obj != null) {
                // A pick sets classid and classname together and shows the name, which lets the
                // class check in save pass.
                BookClassInfo cateinfo = (BookClassInfo) msg.obj;
                classid = cateinfo.getId();
                classname = cateinfo.getName();

                tv_classname.setText(classname);
                tv_classname.setVisibility(View.VISIBLE);
              }
              break;

            case 10000075:
              // This message re-enables the save button.
              btn_save.setEnabled(true);
              break;
          }
        }
      };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only result code 1004 for request 1000 replaces taglist. The new list is shown by attaching
    // the tag adapter again.
    if (requestCode == 1000 && resultCode == 1004) {
      taglist = (List<BookTagInfo>) data.getSerializableExtra("list");
      tagadapter.setNewData(taglist);
      rv_tags.setAdapter(tagadapter);
    }
  }
}
