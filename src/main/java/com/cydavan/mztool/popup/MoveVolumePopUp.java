/*
 * Shows a full-screen popup that moves the current volume of a book to just before or just after
 * another volume the user picks. Tapping the drop box registers mReceiver and opens a
 * VolumeListPopUp listing the book's other volumes. The chosen volume comes back as a broadcast
 * that fills selectedvolumeinfo. Submit rebuilds the volume order, renumbers and saves each
 * volume, uploads each one through BatchUploadBookHelp, then notifies the parent handler, sends an
 * update broadcast and closes. Upload results arriving in successbatchbook are written back into
 * the local book, volume, chapter and related records.
 */
package com.cydavan.mztool.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 移动分卷
public class MoveVolumePopUp extends BasePopUp implements BatchUploadBookCallBack {
	private Handler callback;// 父类handler
	/**
	 * Static, so it is shared by all instances; each new popup overwrites it, and HidePopup
	 * dismisses whichever popup is stored here.
	 */
	public static MoveVolumePopUp instance;// 当前的popup

	private BookInfo bookinfo = null;// 书籍信息
	private BookVolumeInfo currentvolumeinfo;// 当前卷信息
	private BookVolumeInfo selectedvolumeinfo;// 选中卷信息

	/**
	 * Set only by the iv_before and iv_after clicks and read only by submit.
	 */
	private boolean isbefore = true;// 是移动在本卷前面还是后面（true为前面）

	/**
	 * Null until the first selection; passed to VolumeListPopUp on each opening so the list
	 * receives the previous choice.
	 */
	private String selectedid;// 选中卷的uuid

	private BatchUploadBookHelp batchuploadbookhelp = null;// 上传网络数据

	private TextView tv_title;// 移动的卷名称
	private TextView tv_name;// 选中卷名称
	private RelativeLayout rl_drop;// 选择框
	private ImageView iv_before;// 前面
	private ImageView iv_after;// 后面
	private TextView tv_cancel;// 取消
	private TextView tv_sumbit;// 提交

	public MoveVolumePopUp(Context context, Handler chandler,
			BookVolumeInfo bvinfo) {
		super(context);
		super.Init();
		ctx = context;
		callback = chandler;
		currentvolumeinfo = bvinfo;
		inflater = LayoutInflater.from(ctx);
		popupview = inflater.inflate(R.layout.popup_movechapter, null);
		setContentView(popupview);
		instance = MoveVolumePopUp.this;
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setInputMethodMode(INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setClippingEnabled(false);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		InitUI();
		InitData();
		InitListener();
	}

	// 初始化界面
	@Override
	public void InitPopupUI() {
		tv_title = (TextView) popupview.findViewById(R.id.tv_title);
		tv_name = (TextView) popupview.findViewById(R.id.tv_name);
		rl_drop = (RelativeLayout) popupview.findViewById(R.id.rl_drop);
		iv_before = (ImageView) popupview.findViewById(R.id.iv_before);
		iv_after = (ImageView) popupview.findViewById(R.id.iv_after);
		tv_cancel = (TextView) popupview.findViewById(R.id.tv_cancel);
		tv_sumbit = (TextView) popupview.findViewById(R.id.tv_sumbit);

		// The popup is its own upload callback, so server replies come back to successbatchbook or
		// errorbatchbook.
		batchuploadbookhelp = new BatchUploadBookHelp(ctx, this);

		// 设置下拉框高度
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_drop
				.getLayoutParams();
		// Scales the box to 75 pixels per 1280 of real screen height, multiplying before dividing
		// to keep integer precision; for example, a 1920 px screen gives 1920*75/1280 = 112 px.
		layoutParams.height = DisplayUtility.getScreenRealHeight(ctx) * 75
				/ 1280;
		rl_drop.setLayoutParams(layoutParams);
	}

	// 初始化数据
	@Override
	public void InitPopupData() {
		tv_title.setText(currentvolumeinfo.getVolumename());
		// Loaded once here; submit and each upload read it, and successbatchbook overwrites its
		// fields with server values.
		bookinfo = BookInfo.getBookInfo(ctx, currentvolumeinfo.getBookuuid());
	}

	// 初始化监听器
	@Override
	public void InitPopupListener() {
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HideCurrentPopup();
			}
		});
		iv_before.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isbefore = true;
				iv_before.setImageResource(R.mipmap.select_s);
				iv_after.setImageResource(R.drawable.select_n);
			}
		});
		iv_after.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isbefore = false;
				iv_before.setImageResource(R.drawable.select_n);
				iv_after.setImageResource(R.mipmap.select_s);
			}
		});
		tv_sumbit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit does nothing until a target volume has arrived through mReceiver.
				if (selectedvolumeinfo == null) {
					return;
				}
				new LoadingPopUp(ctx, "正在移动").ShowPopupFromCenter(ctx);
				List<BookVolumeInfo> volumeinfolist = BookVolumeInfo
						.getVolumeList(ctx, bookinfo.getUuid(), null);
				List<BookVolumeInfo> updatevolumeinfolist = new ArrayList<BookVolumeInfo>();
				if (volumeinfolist == null || volumeinfolist.size() == 0) {
					return;
				}
				// The current volume's own entry is skipped, and currentvolumeinfo is inserted
				// beside the target instead; e.g. volumes A,B,C,D with current B and target D give
				// A,C,B,D when isbefore is true and A,C,D,B when false.
				for (int i = 0; i < volumeinfolist.size(); i++) {
					if (volumeinfolist.get(i).getUuid()
							.equalsIgnoreCase(selectedvolumeinfo.getUuid())) {
						if (isbefore) {
							updatevolumeinfolist.add(currentvolumeinfo);
							updatevolumeinfolist.add(volumeinfolist.get(i));
						} else {
							updatevolumeinfolist.add(volumeinfolist.get(i));
							updatevolumeinfolist.add(currentvolumeinfo);
						}
					} else if (!volumeinfolist.get(i).getUuid()
							.equalsIgnoreCase(currentvolumeinfo.getUuid())) {
						updatevolumeinfolist.add(volumeinfolist.get(i));
					}
				}
				if (updatevolumeinfolist.size() == 0) {
					return;
				}
				// Sort orders are 1-based list positions stored as strings, so the example A,C,B,D
				// becomes 1,2,3,4. Each volume is saved locally with a fresh time, the book's
				// basic and chapter whole uptimes are stamped with the same time, and then the
				// volume is uploaded in its own request.
				for (int i = 0; i < updatevolumeinfolist.size(); i++) {
					String currenttime = DateUtility.getDateString(new Date());
					updatevolumeinfolist.get(i).setSortorder(i + 1 + "");
					updatevolumeinfolist.get(i).setUptime(currenttime);
					BookVolumeInfo.UpdateElement(ctx,
							updatevolumeinfolist.get(i));
					BookInfo.updatebasicwholeuptime(ctx, bookinfo.getUuid(),
							currenttime);
					BookInfo.updatechapterwholeuptime(ctx, bookinfo.getUuid(),
							currenttime);
					uploadVolumeInfo(updatevolumeinfolist.get(i));
				}

				// Sent after every reordered volume has been saved locally.
				callback.sendEmptyMessage(10000057);

				// Takes the last chapter of the moved volume, in the order getBookChapterList
				// returns, so the broadcast can carry its uuid as "chapterid"; an empty volume
				// sends the broadcast without that extra.
				List<BookChapterInfo> bookchapterlist = BookChapterInfo
						.getBookChapterList(ctx, bookinfo.getUuid(),
								currentvolumeinfo.getUuid(), null, null);
				String lastuuid = "";
				if (bookchapterlist != null && bookchapterlist.size() > 0) {
					lastuuid = bookchapterlist.get(bookchapterlist.size() - 1)
							.getUuid();
				}
				Intent intent = new Intent(
						"android.intent.action.update.mazi");
				if (StringUtility.isNotNull(lastuuid)) {
					intent.putExtra("chapterid", lastuuid);
				}
				ctx.sendBroadcast(intent);
				// 关闭窗体
				HideCurrentPopup();

			}
		});
		rl_drop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// y is the screen position of the box's bottom edge, where the volume list is
				// placed; measure(0, 0) uses unspecified specs so a measured height is available.
				int loc[] = new int[2];
				rl_drop.getLocationOnScreen(loc);
				rl_drop.measure(0, 0);
				int y = loc[1] + rl_drop.getMeasuredHeight();

				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.volume.move");
				// Registered on every tap; the receiver unregisters itself after one selection,
				// and dismiss unregisters it if no selection came.
				AppUtility.registerAppReceiver(ctx, mReceiver, filter);
				List<BookVolumeInfo> volumelist = BookVolumeInfo.getVolumeList(
						ctx, currentvolumeinfo.getBookuuid(), null);
				// Drops the volume being moved so it cannot be picked as its own target.
				for (int i = 0; i < volumelist.size(); i++) {
					if (volumelist.get(i).getUuid()
							.equalsIgnoreCase(currentvolumeinfo.getUuid())) {
						volumelist.remove(i);
					}
				}
				new VolumeListPopUp(ctx, callback, volumelist, selectedid, y)
						.ShowPopupFromButton(ctx);
			}
		});
	}

	// 获取当前实例
	@Override
	public BasePopUp GetInstance() {
		return instance;
	}

	// 清除实例
	@Override
	public void ClearInstance() {
		instance = null;
	}

	// 隐藏当前popup
	@Override
	public void HideCurrentPopup() {
		HidePopup();
	}

	// 隐藏移动分卷popup
	public static void HidePopup() {
		// Static so other code can close the popup without a reference; any exception from dismiss
		// is printed and swallowed.
		try {
			if (instance != null && instance.isShowing()) {
				instance.dismiss();
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 关闭时注销广播
	@Override
	public void dismiss() {
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, for example when the list was never opened or onReceive already
			// unregistered it.
			ctx.unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			// 未注册
		}
		super.dismiss();
	}

	// 接收选中卷的广播
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("android.intent.action.volume.move")) {
				// Expects a serialized BookVolumeInfo under "info"; after updating the name and
				// selectedid it unregisters, so only one selection is taken per opening of the
				// list.
				selectedvolumeinfo = (BookVolumeInfo) intent
						.getSerializableExtra("info");
				tv_name.setText(selectedvolumeinfo.getVolumename());
				selectedid = selectedvolumeinfo.getUuid();
				ctx.unregisterReceiver(mReceiver);
			}
		}
	};

	// 上传网络数据
	private void uploadVolumeInfo(BookVolumeInfo bookvolumeinfo) {
		// Each upload carries one volume, together with the book's basic info and its current
		// whole sync times.
		List<BookVolumeInfo> volumelist = new ArrayList<BookVolumeInfo>();
		volumelist.add(bookvolumeinfo);

		BatchBookData batchdata = new BatchBookData();
		batchdata.setBookuuid(bookinfo.getUuid());
		batchdata.setBasicinfo(bookinfo);
		batchdata.setBasicwholesynctime(bookinfo.getBasicwholesynctime());
		batchdata.setChapterwholesynctime(bookinfo.getChapterwholesynctime());
		batchdata.setVolumedata(volumelist);
		batchuploadbookhelp.batchbookdata(batchdata);
	}

	// 批量上传成功
	@Override
	public void successbatchbook(ChangeBookBasicInfo changedata) {
		// A null reply is ignored; otherwise the server's book fields and whole-data versions and
		// times are copied onto the cached bookinfo and saved.
		if (changedata != null) {
			BookInfo newbookdata = changedata.getChangebookbasic();
			ChangeWholeData wholedata = changedata.getWholedata();
			bookinfo.setUuid(newbookdata.getUuid());
			bookinfo.setClassuuid(newbookdata.getClassuuid());
			bookinfo.setBookname(newbookdata.getBookname());
			bookinfo.setWritername(newbookdata.getWritername());
			bookinfo.setBookimg(newbookdata.getBookimg());
			bookinfo.setBookintro(newbookdata.getBookintro());
			bookinfo.setTaglist(newbookdata.getTaglist());
			bookinfo.setWordcnt(newbookdata.getWordcnt());
			bookinfo.setEndstatus(newbookdata.getEndstatus());
			bookinfo.setIssign(newbookdata.getIssign());
			bookinfo.setIsdel(newbookdata.getIsdel());
			bookinfo.setVersionid(newbookdata.getVersionid());
			bookinfo.setUptime(newbookdata.getUptime());
			bookinfo.setSynctime(newbookdata.getSynctime());
			bookinfo.setLogtime(newbookdata.getLogtime());

			bookinfo.setBasicwholeversionid(wholedata.getBasicwholeversionid());
			bookinfo.setBasicwholesynctime(wholedata.getBasicwholesynctime());
			bookinfo.setBasicwholeuptime(wholedata.getBasicwholeuptime());
			bookinfo.setChapterwholeversionid(wholedata
					.getChapterwholeversionid());
			bookinfo.setChapterwholesynctime(wholedata
					.getChapterwholesynctime());
			bookinfo.setChapterwholeuptime(wholedata.getChapterwholeuptime());
			BookInfo.UpdateElement(ctx, bookinfo);

			List<OutLineInfo> changeoutline = changedata.getChangeoutline();
			List<PlotInfo> changeplot = changedata.getChangeplot();
			List<RoleInfo> changerole = changedata.getChangerole();
			List<OtherInfo> changeother = changedata.getChangeother();
			List<BookVolumeInfo> changevolume = changedata.getChangevolume();
			List<BookChapterInfo> changechapter = changedata.getChapterdata();
			// Each changed list is saved record by record as received; null or empty lists are
			// skipped.
			if (changeoutline != null && changeoutline.size() > 0) {
				for (OutLineInfo outline : changeoutline) {
					OutLineInfo newoutline = outline;
					OutLineInfo.UpdateElement(ctx, newoutline);
				}
			}
			if (changeplot != null && changeplot.size() > 0) {
				for (PlotInfo plfo : changeplot) {
					PlotInfo newplot = plfo;
					PlotInfo.UpdateElement(ctx, newplot);
				}
			}
			if (changerole != null && changerole.size() > 0) {
				for (RoleInfo rinfo : changerole) {
					RoleInfo newrole = rinfo;
					RoleInfo.UpdateElement(ctx, newrole);
				}
			}
			if (changeother != null && changeother.size() > 0) {
				for (OtherInfo oinfo : changeother) {
					OtherInfo newother = oinfo;
					OtherInfo.UpdateElement(ctx, newother);
				}
			}
			if (changevolume != null && changevolume.size() > 0) {
				for (BookVolumeInfo bvinfo : changevolume) {
					BookVolumeInfo newvolume = bvinfo;
					BookVolumeInfo.UpdateElement(ctx, newvolume);
				}
			}
			if (changechapter != null && changechapter.size() > 0) {
				for (BookChapterInfo bcinfo : changechapter) {
					BookChapterInfo newinfo = bcinfo;
					// A chapter already stored locally keeps its other fields and takes only the
					// listed metadata from the server; a chapter not found locally is saved as
					// received.
					BookChapterInfo oldinfo = BookChapterInfo
							.getBookChapterInfo(ctx, bookinfo.getUuid(),
									bcinfo.getUuid());
					if (oldinfo != null) {
						newinfo = oldinfo;
						newinfo.setUuid(bcinfo.getUuid());
						newinfo.setVolumeuuid(bcinfo.getVolumeuuid());
						newinfo.setChaptername(bcinfo.getChaptername());
						newinfo.setVersionid(bcinfo.getVersionid());
						newinfo.setIsdel(bcinfo.getIsdel());
						newinfo.setUptime(bcinfo.getUptime());
						newinfo.setSynctime(bcinfo.getSynctime());
						newinfo.setSortorder(bcinfo.getSortorder());
						newinfo.setLogtime(bcinfo.getLogtime());
					}
					BookChapterInfo.UpdateElement(ctx, newinfo);
				}
			}
		}
	}

	// 批量上传失败
	@Override
	public void errorbatchbook(String response) {
	}
}
