/*
 * Shows a full-screen, transparent popup with a grid of book tags and sends the tapped tag back to
 * the caller through a Handler. The constructor inflates the layout and sets up the window. It
 * then runs the UI, data and listener setup in that order, because the views looked up in
 * InitPopupUI must exist before the adapter and listeners are attached to them. A static field
 * holds the most recently built popup, so the static HidePopup can close it without a reference.
 * The grid reads the caller's list directly, so that list's items and check flags decide what is
 * drawn.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BookTagInfo;
import com.cydavan.mztool.utility.DisplayUtility;
import com.cydavan.mztool.widget.noscroll.NoScrollGridView;

import java.util.List;

public class BookTagPopUp extends BasePopUp {

	/**
	 * Every constructor call overwrites this, so it points to the newest popup. HidePopup clears
	 * it only after dismissing a popup that is showing, while ClearInstance clears it
	 * unconditionally.
	 */
	public static BookTagPopUp instance;// 声明单例对象
	
	private LinearLayout header;
	private LinearLayout popup_downlist;
	private NoScrollGridView gridview;
	private Handler callback;// 调用方传递过来的Handler对象
	/**
	 * The field holds the caller's list by reference. The adapter reads its size and items on each
	 * layout, so later changes appear the next time the grid redraws.
	 */
	private List<BookTagInfo> list;
	private XCDropDownListAdapter adapter = null;
	private int topMargin = 0;

	public BookTagPopUp(Context ctx, Handler callback, List<BookTagInfo> list, int topMargin) {
		super(ctx);
		super.Init();
		this.ctx = ctx;
		this.callback = callback;
		this.list = list;
		this.topMargin = topMargin;
		inflater = LayoutInflater.from(this.ctx);
		popupview = inflater.inflate(R.layout.popup_gridview, null);
		setContentView(popupview);
		// 实例化对象
		instance=this;
		//设置弹出窗口的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		//设置弹出窗口的高
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		//设置弹出窗口的背景
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		//设置允许在外点击消失
		this.setOutsideTouchable(true);
		//设置可以触摸
		this.setTouchable(true);
		//设置可以获得焦点
		this.setFocusable(true);
		//设置输入法显示模式
		this.setInputMethodMode(INPUT_METHOD_NEEDED);
		//设置对输入法区域的调整模式为：调整大小
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//允许窗口超出屏幕边界
		this.setClippingEnabled(false);
		// 绑定事件
		InitUI();
		InitData();
		InitListener();

	}
	
	@Override
	public void InitPopupUI() {
		header = (LinearLayout) popupview.findViewById(R.id.header);
		popup_downlist = (LinearLayout) popupview.findViewById(R.id.popup_downlist);
		gridview = (NoScrollGridView) popupview.findViewById(R.id.gridview);
		// 调整边距和高度
		android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) popup_downlist
				.getLayoutParams();
		// The caller's topMargin is used as given, in pixels. Only the side margins and the fixed
		// panel height are converted from dp with dip2px.
		layoutParams.topMargin = topMargin;//设置distance
		layoutParams.rightMargin = DisplayUtility.dip2px(ctx, 15);//设置distance
		layoutParams.leftMargin = DisplayUtility.dip2px(ctx, 15);//设置distance
		layoutParams.height = DisplayUtility.dip2px(ctx, 150);//设置distance
		popup_downlist.setLayoutParams(layoutParams);
	}
	
	@Override
	public void InitPopupData() {
		// 列表
		adapter = new XCDropDownListAdapter(ctx);
		gridview.setAdapter(adapter);
	}
	
	@Override
	public void InitPopupListener() {
		// Tapping the header closes the popup without sending anything to the caller.
		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HideCurrentPopup();
			}
		});
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped item is the element of list at that position. It is sent as msg.obj
				// with what set to 10000010, and the popup closes right after, so the caller's
				// handler must match that code to receive the tag.
				BookTagInfo info = (BookTagInfo) adapter.getItem(position);
				// 将选中的标签回传给调用方
				Message msg=new Message();
				msg.obj=info;
				msg.what=10000010;
				callback.sendMessage(msg);
				HideCurrentPopup();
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
		HidePopup();
	}

	public static void HidePopup() {
		try {
			// The popup is dismissed and the reference cleared only when it is showing, so a popup
			// that was built but never shown stays referenced. Any exception from dismiss is
			// printed and swallowed.
			if (null != instance) {
				if (instance.isShowing()) {
					instance.dismiss();
					instance = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Declared as an inner class so it can read the enclosing popup's list. Item ids are simply
	 * the positions.
	 */
	public class XCDropDownListAdapter extends BaseAdapter {

		private Context mContext;// 运行上下文
		private LayoutInflater inflater;// 视图容器

		public XCDropDownListAdapter(Context ctx) {
			this.mContext = ctx;
			this.inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			TextView item_name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// View-holder reuse: a recycled cell carries its TextView in the tag, so only new
			// cells are inflated and looked up.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.griditem_bookclasslist, null);
				viewHolder = new ViewHolder();
				viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Both branches set the text color and the background every time, because a recycled
			// cell may still carry the other state's styling.
			if (list.get(position).isIscheck()) {
				viewHolder.item_name.setTextColor(mContext.getResources().getColor(R.color.white_color));
				viewHolder.item_name.setBackgroundResource(R.drawable.bg_tag_selected);
			} else {
				viewHolder.item_name.setTextColor(mContext.getResources().getColor(R.color.color_222222));
				viewHolder.item_name.setBackgroundResource(R.drawable.bg_tag_unselected);
			}
			viewHolder.item_name.setText(list.get(position).getName());
			return convertView;
		}
	}

}
