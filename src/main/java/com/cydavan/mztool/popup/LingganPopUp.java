/*
 * Serves as a small action menu for one idea: pin or unpin, share, delete, and move to another
 * class. The pin button's label and icon come from the idea's istop value when the menu is built.
 * Pin and delete change the idea in place, stamp its update time, save it through
 * IdeaInfo.UpdateElement, post it to the caller's handler and close the menu. Share and move hand
 * off to CommandHelper and MoveContentPopUp once their checks pass.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.base.CommandHelper;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;
import com.cydavan.mztool.bean.idea.IdeaInfo;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.NetUtility;

import java.util.Date;
import java.util.List;

public class LingganPopUp extends BasePopUp {
	/**
	 * The idea this menu acts on. Its istop and isdel fields are changed in place, and this same
	 * object is sent to the handler.
	 */
	private IdeaInfo info = null;
	
	public static LingganPopUp instance;
	
    private CommandHelper helper = null;
    
    private Handler callback;
    
    private LinearLayout header;
    
    private TextView popup_top;
    
    private TextView popup_share;
    
    private TextView popup_delete;
    
    private TextView popup_remove;
    
    public LingganPopUp(Context context, Handler handler, IdeaInfo info) {
        super(context);
        super.Init();
        this.ctx = context;
        this.callback = handler;
        this.info = info;
        helper = new CommandHelper(ctx, callback);
        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.popup_linggan, null);
        
        setContentView(popupview);
        
        instance = this;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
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
    
    
    @Override
    public void InitPopupUI() {
    	header = (LinearLayout) popupview.findViewById(R.id.header);
        popup_top = (TextView) popupview.findViewById(R.id.popup_top);
        popup_share = (TextView) popupview.findViewById(R.id.popup_share);
        popup_delete = (TextView) popupview.findViewById(R.id.popup_delete);
        popup_remove = (TextView) popupview.findViewById(R.id.popup_remove);
    }
    
    @Override
    public void InitPopupData() {
         // istop must be non-null. A value of "0" offers pinning and "1" offers unpinning. Any
         // other value keeps the layout's default label and icon.
         if (info.getIstop().equalsIgnoreCase("0")) {
             popup_top.setCompoundDrawables(null,changeTopImage(R.mipmap.ic_top),null,null);
             popup_top.setText("置顶");
         }else if (info.getIstop().equalsIgnoreCase("1")) {
             popup_top.setCompoundDrawables(null,changeTopImage(R.mipmap.ic_cancel_top),null,null);
             popup_top.setText("取消置顶");
         }
    }
    private Drawable changeTopImage(int resid) {
         Drawable drawable = ctx.getResources().getDrawable(resid);
        /// 这一步必须要做,否则不会显示.
         drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        return drawable;
    }
    @Override
    public void InitPopupListener() {
        popup_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = DateUtility.getDateString(new Date());
				// Flips the pinned flag. Other values are left as they are, but the update time,
				// save and message still happen.
				if (info.getIstop().equalsIgnoreCase("0")) {
					info.setIstop("1");
				}else if (info.getIstop().equalsIgnoreCase("1")) {
					info.setIstop("0");
				}
				info.setUptime(time);
				IdeaInfo.UpdateElement(ctx, info);
				Message msg = new Message();
				msg.obj = info;
				// Pin and delete send the same code, so the receiver can tell the actions apart
				// only from the updated info's fields.
				msg.what = 10000008;
				callback.sendMessage(msg);
				HideCurrentPopup();
			}
		});
        popup_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network the toast is shown and the menu stays open, because the return
				// skips HideCurrentPopup.
				if (NetUtility.isNetworkAvailable(ctx)== false) {
					CustomToAst.ShowToast(ctx, "啊， 好像没有网络了，请检查网络后再试");
					return;
				}
				helper.ToShareIdeaActivity(info);
				HideCurrentPopup();
			}
		});
        popup_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String time = DateUtility.getDateString(new Date());
				// Deletion only flags the record with isdel "1" and saves it. The record itself is
				// kept.
				info.setIsdel("1");
				info.setUptime(time);
				IdeaInfo.UpdateElement(ctx, info);
				Message msg = new Message();
				msg.obj = info;
				msg.what = 10000008;
				callback.sendMessage(msg);
				HideCurrentPopup();
			}
		});
        popup_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//将此Idea移动到另一个分组中
                List<IdeaClassInfo> classes = IdeaClassInfo.getClassList(ctx, "");
                // Moving needs a second class to go to, so zero or one class stops here with a
                // toast and the menu stays open.
                if (classes== null || classes.size() == 0) {
                	CustomToAst.ShowToast(ctx, "您还没有创建分类，暂时无法移动！");
                	return;
                }
                if (classes.size() == 1) {
                	CustomToAst.ShowToast(ctx, "您只有一个分类，暂时无法移动！");
                	return;
                }
				// The move popup is shown before this one hides. HidePopup touches only this
				// class's static instance, so the new popup is unaffected.
				new MoveContentPopUp(ctx, callback, info).ShowPopupFromCenter(ctx);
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
    
    /**
     * Dismisses and clears the instance only if it is showing. Exceptions from dismiss are printed
     * and swallowed.
     */
    public static void HidePopup() {
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
