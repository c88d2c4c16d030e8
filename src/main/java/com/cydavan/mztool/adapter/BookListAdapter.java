/*
 * Binds a list of BookInfo to a GridView. Each cell shows the cover, the title and a line made of
 * the word count with its unit, a dot, and the book's class name. updateItemData swaps in a
 * changed book that has the same uuid and posts its position to a Handler. The Handler then
 * rewrites only the description of that cell if it is on screen, without calling
 * notifyDataSetChanged. setList must run before the grid asks for a count, because list starts out
 * null.
 */
package com.cydavan.mztool.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.BookClassInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.utility.GlideUtils;
import com.cydavan.mztool.utility.StringUtility;

import java.util.List;

public class BookListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;//填充器
	/**
	 * Null until setList is called; getCount, getItem and getView all read it directly.
	 */
	private List<BookInfo> list;
	private Context mContext;
	private GridView gridView;
	public BookListAdapter(Context mContext, GridView gridView) {
		this.mContext = mContext;
		this.gridView = gridView;
		inflater = LayoutInflater.from(mContext);
	}

	public List<BookInfo> getList() {
		return list;
	}

	public void setList(List<BookInfo> list) {
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_booklist, null);
			holder = new ViewHolder();
			holder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.item_desc = (TextView) convertView.findViewById(R.id.item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GlideUtils.load(list.get(position).getBookimg(),holder.item_image, R.mipmap.book_default);
		holder.item_title.setText(list.get(position).getBookname());

		// A null or empty word count is treated as "0". Other text goes straight to
		// Integer.parseInt and throws NumberFormatException if it is not an integer.
		Integer wordcnt = Integer.parseInt(StringUtility.isNotNull(list.get(position).getWordcnt())?list.get(position).getWordcnt():"0");
		String classuuid = list.get(position).getClassuuid();
		classuuid = BookClassInfo.getBookClasName(mContext,classuuid);
		// Four bands choose the divisor and unit. For example, 123456 falls in the second band and
		// becomes 12.3456 before changeWords, followed by "万字". 20000000 falls in the third band
		// and becomes 2.0, followed by "千万".
		if (wordcnt<100000){
			holder.item_desc.setText(wordcnt+getunit(wordcnt)+"."+classuuid);
		}else if (wordcnt>=100000&&wordcnt<10000000){
			Double count = wordcnt/10000.00;
			holder.item_desc.setText(StringUtility.changeWords(count)+getunit(wordcnt)+"."+classuuid);
		}else if (wordcnt>=10000000&&wordcnt<100000000){
			Double count = wordcnt/10000000.00;
			holder.item_desc.setText(StringUtility.changeWords(count)+getunit(wordcnt)+"."+classuuid);
		}else if (wordcnt>=100000000){
			Double count = wordcnt/100000000.00;
			holder.item_desc.setText(StringUtility.changeWords(count)+getunit(wordcnt)+"."+classuuid);
		}

		return convertView;
	}
	private static class ViewHolder {
		ImageView item_image;
		TextView item_title;
		TextView item_desc;
	}
	/**
	 * Null input is ignored. Matching is by uuid, ignoring case. The loop does not break, so the
	 * last match wins. With no match, nothing is replaced and no message is sent.
	 */
	public void updateItemData(BookInfo getdata){

		if(getdata==null){

		}else{
			//刷新缓存数据

			Message msg = Message.obtain();
			int position = -1;
			for(int i=0;i<list.size();i++){
				if(list.get(i).getUuid().equalsIgnoreCase(getdata.getUuid())){
					position = i;
				}
			}
			if(position==-1){
				return;
			}
			msg.arg1=position;
			list.set(position, getdata);

			// Redrawing happens when the handler processes the message, on the looper it was bound
			// to when the adapter was built, not inside this call.
			handler.sendMessage(msg);

		}
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			updateItem(msg.arg1);
		}
	};

	/**
	 * The child index is the adapter position minus the first visible position, so only cells
	 * currently on screen are found. Title and cover are not refreshed here; only item_desc is
	 * rewritten, using the same bands as getView.
	 */
	private void updateItem(int num) {

		if(gridView==null){
			return;
		}
		//得到当前显示的项的最小值
		int firstVisibleIndex = gridView.getFirstVisiblePosition();
		View view = gridView.getChildAt(num-firstVisibleIndex);
		if(view ==null){
			return;
		}
		TextView item_desc = (TextView) view.findViewById(R.id.item_desc);
		if(item_desc==null){
			return;
		}
		BookInfo data = (BookInfo) getItem(num);
		Integer wordcnt = 0;
		if(StringUtility.isNotNull(data.getWordcnt())){
			wordcnt = Integer.parseInt(data.getWordcnt());
		}
		String classuuid = data.getClassuuid();
		classuuid = BookClassInfo.getBookClasName(mContext,classuuid);
		if (wordcnt<100000){
			item_desc.setText(wordcnt+getunit(wordcnt)+"."+classuuid);
		}else if (wordcnt>=100000&&wordcnt<10000000){
			Double count = wordcnt/10000.00;
			item_desc.setText(StringUtility.changeWords(count)+getunit(wordcnt)+"."+classuuid);
		}else if (wordcnt>=10000000&&wordcnt<100000000){
			Double count = wordcnt/10000000.00;
			item_desc.setText(StringUtility.changeWords(count)+getunit(wordcnt)+"."+classuuid);
		}else if (wordcnt>=100000000){
			Double count = wordcnt/100000000.00;
			item_desc.setText(StringUtility.changeWords(count)+getunit(wordcnt)+"."+classuuid);
		}

	}

	/**
	 * 获取单位字数
	 *
	 */
	private String getunit(Integer wordcnt){

		// These are the same band limits used in getView and updateItem, so the unit always
		// matches the divisor chosen there.
		if (wordcnt<100000){
			return "字";
		}else if (wordcnt>=100000&&wordcnt<10000000){
			return "万字";
		}else if (wordcnt>=10000000&&wordcnt<100000000){
			return "千万";
		}else if (wordcnt>=100000000){
			return "亿字";
		}else{
			return "";
		}
	}
}
