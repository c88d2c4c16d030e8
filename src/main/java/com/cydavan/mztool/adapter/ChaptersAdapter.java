/*
 * Drives an expandable list in which groups are the volumes in mlist and children are each
 * volume's chapters. Chapters come from groupchaptercountmap, a per-book cache keyed by volume
 * uuid, loaded by getchaptermap and filled per volume on a miss. With chapterorder "desc",
 * getchapterlist returns a reversed copy. Tapping a group's add icon posts what 10000018 with the
 * group index to callback. Tapping a chapter's edit icon opens ChapterManagePopUp at the row's
 * screen y.
 */
package com.cydavan.mztool.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.popup.ChapterManagePopUp;
import com.cydavan.mztool.utility.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChaptersAdapter extends BaseExpandableListAdapter {

	private List<BookVolumeInfo> mlist;//定义组数据源
	private Context mContext;//定义上下文对象
	private ViewHolder mViewHolder;
	private String currentchapterid;
	/**
	 * Receives the add-icon message and is passed on to ChapterManagePopUp; clicks need it to be
	 * non-null.
	 */
	private Handler callback = null;
	/**
	 * "desc" shows each volume's chapters in reverse; any other value keeps the loaded order.
	 */
	private String chapterorder = "";
	private String bookuuid;
	/**
	 * Maps volume uuid to that volume's chapters for bookuuid.
	 */
	private Map<String,List<BookChapterInfo>> groupchaptercountmap = new HashMap<>();
	private boolean needchapterlistupdate = false;
	//构造方法，传入数据源
	public ChaptersAdapter(List<BookVolumeInfo> mlist,Context mContext,Handler callback,String bookuuid) {
		super();
		this.mlist = mlist;
		this.mContext = mContext;
		this.callback = callback;
		this.bookuuid = bookuuid;
		mViewHolder = ViewHolder.getInstance();
	}

	/**
	 * 章节排序
	 *
	 * @param order
	 */
	public void setChapterorder(String order) {
		this.chapterorder = order;
	}

	/**
	 * 是否重新生成章节列表
	 *
	 * @param needupdate
	 */
	public void setneedchapterlistupdate(boolean needupdate) {
		this.needchapterlistupdate = needupdate;
	}

	/**
	 * 章节
	 *
	 */
	public Map<String,List<BookChapterInfo>> getchaptermap(){

		// The map is reloaded when it is empty or needchapterlistupdate is set; the flag is reset
		// so the list keeps the reloaded data until the next update is asked for.
		if(groupchaptercountmap==null||groupchaptercountmap.size()==0||needchapterlistupdate){
			groupchaptercountmap = new HashMap<>();
			// If this returns an empty map or null, the next getchaptermap call loads again. An
			// empty result therefore reloads on every lookup.
			groupchaptercountmap = BookChapterInfo.getBookChapterInfoList(mContext,bookuuid);
			needchapterlistupdate = false;
		}

		return groupchaptercountmap;
	}

	/**
	 * 当前章节ID
	 *
	 * @param currentchapterid
	 */
	public void setCurrentchapterid(String currentchapterid) {
		this.currentchapterid = currentchapterid;
	}

	@Override
	public int getGroupCount() {//获取组视图数量
		// A null mlist gives zero groups, but getGroupView and getChildView read mlist without
		// that check.
		return mlist==null?0: mlist.size();
	}
	@Override
	public int getChildrenCount(int groupPosition) {//获取子视图数量，如果是二维列表，那么组的每个子项需要给一个自己的子数据源
		if(mlist==null||mlist.size()==0){
			return 0;
		}else{
			List<BookChapterInfo> list = null;
			// Any exception during lookup, such as a group index out of range, is printed and
			// counted as zero children.
			try{
				BookVolumeInfo item = mlist.get(groupPosition);
				list = getchapterlist(item.getBookuuid(),item.getUuid());
			}catch (Exception e){
				e.printStackTrace();
			}

			return list==null?0:list.size();
		}

	}
	@Override
	public Object getGroup(int groupPosition) {//获取组数据源
		return mlist==null?null: mlist.get(groupPosition);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {//组里面包含的子数据源
		if(mlist==null) {
			return null;
		}
		BookVolumeInfo item = mlist.get(groupPosition);
		List<BookChapterInfo> list = getchapterlist(item.getBookuuid(),item.getUuid());
		return list==null?null: list.get(childPosition);
	}
	@Override
	public long getGroupId(int groupPosition) {//组下标
		// Every group and child id is 0, and hasStableIds returns false, so ids cannot tell rows
		// apart.
		return 0;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {//返回子选项下标
		return 0;
	}
	@Override
	public boolean hasStableIds() {//所有组Id是否一致
		return false;
	}
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {//得到组的视图
		if(convertView==null){
			convertView= LayoutInflater.from(mContext).inflate(R.layout.item_group, parent,false);
		}
		BookVolumeInfo item = mlist.get(groupPosition);

		mViewHolder.setText(convertView, R.id.item_name, item.getVolumename());
		List<BookChapterInfo> list = getchapterlist(item.getBookuuid(),item.getUuid());
		// The count comes from the same lookup as the children, so it does not change with
		// chapterorder.
		mViewHolder.setText(convertView, R.id.item_chapters, "共"+list.size()+"章");
		ImageView item_add = (ImageView) convertView.findViewById(R.id.item_add);
		ImageView iv_blacktriangle = (ImageView) convertView.findViewById(R.id.iv_blacktriangle);

		if(isExpanded){
			Drawable drawable3= ContextCompat.getDrawable(mContext, R.mipmap.bluetriangle);
			mViewHolder.setImage(convertView, R.id.iv_blacktriangle, drawable3);
			mViewHolder.setTextColor(convertView, R.id.item_name, mContext.getResources().getColor(R.color.color_2571ee));
		}else{
			Drawable drawable4= ContextCompat.getDrawable(mContext, R.mipmap.blacktriangle);
			mViewHolder.setImage(convertView, R.id.iv_blacktriangle, drawable4);
			mViewHolder.setTextColor(convertView, R.id.item_name, mContext.getResources().getColor(R.color.color_333333));
		}
		item_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// The group index is sent boxed as an Integer in obj.
				msg.obj = groupPosition;
				msg.what=10000018;
				callback.sendMessage(msg);
			}
		});
		return convertView;
	}
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {//得到子项的视图
		if(convertView==null){
			convertView= LayoutInflater.from(mContext).inflate(R.layout.item_child, parent,false);
		}
		BookVolumeInfo item = mlist.get(groupPosition);
		List<BookChapterInfo> clist = getchapterlist(item.getBookuuid(),item.getUuid());

		// childPosition indexes the list as returned. With "desc" and a cached [c1, c2, c3],
		// position 0 is c3.
		final BookChapterInfo chapterinfo = clist.get(childPosition);

		//绑定数据
		mViewHolder.setText(convertView, R.id.item_name, chapterinfo.getChaptername());
		mViewHolder.setText(convertView, R.id.item_logtime, chapterinfo.getLogtime());
		final RelativeLayout item_parentview = (RelativeLayout) convertView.findViewById(R.id.item_parentview);
		ImageView item_edit = (ImageView) convertView.findViewById(R.id.item_edit);
		if(chapterinfo.getUuid().equalsIgnoreCase(currentchapterid)){
			mViewHolder.setTextColor(convertView, R.id.item_name, mContext.getResources().getColor(R.color.color_2571ee));
		}else{
			mViewHolder.setTextColor(convertView, R.id.item_name, mContext.getResources().getColor(R.color.color_333333));
		}
		mViewHolder.setText(convertView, R.id.item_words, chapterinfo.getChapterwordcnt()+"字数");

		item_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取当前屏幕坐标
				int[] location = new int[2];
				// Only the row's on-screen y is passed to the popup; x is not used.
				item_parentview.getLocationOnScreen(location);
				int y = location[1];
				// 实例化选择框
				ChapterManagePopUp mChapterManagePopUp = new ChapterManagePopUp(mContext, callback, y, chapterinfo);
				//这里设置显示PopUpWindow
				mChapterManagePopUp.ShowPopupFromButton(mContext);

			}
		});
		return convertView;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {//子项是否可选中，
		return true;
	}
	//自定义方法，设置组数据源
	public void setlist(List<BookVolumeInfo> mlist) {
		this.mlist = mlist;
	}

	//自定义方法，根据书和卷，获取该卷的章节列表
	private List<BookChapterInfo> getchapterlist(String bookuuid,String volumeuuid){
		List<BookChapterInfo> list = new ArrayList<>();

		// Only the first getchaptermap call here can reload, because it clears
		// needchapterlistupdate. The later calls see the same map.
		if(getchaptermap().containsKey(volumeuuid)){
			list = getchaptermap().get(volumeuuid);
		}else{
			// On a miss, only this volume is loaded and stored, so the next lookup for it hits the
			// cache.
			list = BookChapterInfo.getBookChapterList(mContext,bookuuid,volumeuuid,null,null);
			getchaptermap().put(volumeuuid, list);
		}
		// 倒序时返回逆序的副本，缓存中的列表保持加载顺序，所以每次取到的顺序相同
		if("desc".equalsIgnoreCase(chapterorder)&&list!=null){
			list = new ArrayList<>(list);
			Collections.reverse(list);//逆序显示
		}
		return list;
	}

}
