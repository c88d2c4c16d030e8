/*
 * Shows a popup for moving one idea to another class. It shows the idea's current class name and
 * lists all other classes; tapping a row marks only that row as checked and records its uuid.
 * Submit writes that class uuid and a fresh update time into the idea, saves it, sends the idea to
 * the handler with what code 10000008, and hides the popup. classuuid starts as the idea's current
 * class, so submitting without a choice keeps the class and only updates the time.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydavan.mztool.R;
import com.cydavan.mztool.adapter.MoveContentClassListAdapter;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;
import com.cydavan.mztool.bean.idea.IdeaInfo;
import com.cydavan.mztool.utility.DateUtility;

import java.util.Date;
import java.util.List;

public class MoveContentPopUp extends BasePopUp {
    /**
     * Set in the constructor, so HidePopup reaches only the most recently built popup.
     */
    public static MoveContentPopUp instance;
    private List<IdeaClassInfo> classlist = null;
    private IdeaInfo info = null;
    private String classuuid = "";
    private String classname = "";
    private MoveContentClassListAdapter adapter = null;
    private Handler callback = null;
    private TextView popup_classname, popup_cancel, popup_submit;
    private RecyclerView recyclerview;

    public MoveContentPopUp(Context tempctx, Handler tempcallback, IdeaInfo tempinfo) {
        super(tempctx);
        super.Init();
        ctx = tempctx;
        callback = tempcallback;
        info = tempinfo;

        inflater = LayoutInflater.from(ctx);
        popupview = inflater.inflate(R.layout.popup_move_content, null);
        setContentView(popupview);
        instance = this;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(ctx.getResources().getColor(R.color.bantouming_background)));
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 位移布局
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
        popup_classname = (TextView) popupview.findViewById(R.id.popup_classname);
        recyclerview = (RecyclerView) popupview.findViewById(R.id.recyclerview);
        popup_cancel = (TextView) popupview.findViewById(R.id.popup_cancel);
        popup_submit = (TextView) popupview.findViewById(R.id.popup_submit);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctx, RecyclerView.VERTICAL, false);
        recyclerview.setLayoutManager(mLayoutManager);

        // The adapter is created here but attached to the list only in InitPopupData, and only
        // when an idea was given.
        adapter = new MoveContentClassListAdapter(R.layout.item_movecontent_classifylist);
    }

    @Override
    public void InitPopupData() {
        // With a null idea, no class list is loaded and the adapter is never attached.
        if (info != null) {
            classuuid = info.getClassuuid();
            classname = IdeaClassInfo.getClassName(ctx, classuuid);
            popup_classname.setText(classname);

            classlist = IdeaClassInfo.getClassList(ctx, null);
            // Removes the first class whose name matches the current class name, ignoring case.
            // The break is required because continuing a for-each loop after remove would throw
            // ConcurrentModificationException.
            for (IdeaClassInfo tempinfo : classlist) {
                if (tempinfo.getClassname().equalsIgnoreCase(classname)) {
                    classlist.remove(tempinfo);
                    break;
                }
            }
            // The adapter gets this same list, so positions from item clicks index classlist
            // directly.
            adapter.setNewData(classlist);
            recyclerview.setAdapter(adapter);
        }
    }

    @Override
    public void InitPopupListener() {
        popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideCurrentPopup();
            }
        });
        popup_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 时间
                String temptime = DateUtility.getDateString(new Date());
                // The idea object passed in is changed in place before it is saved and sent to the
                // handler.
                info.setUptime(temptime);
                info.setClassuuid(classuuid);
                IdeaInfo.UpdateElement(ctx, info);

                Message tempmsg = new Message();
                tempmsg.obj = info;
                tempmsg.what = 10000008;
                callback.sendMessage(tempmsg);
                HideCurrentPopup();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every check and then sets one, keeping a single selection; the full list
                // is then redrawn.
                for (IdeaClassInfo tempinfo : classlist) {
                    tempinfo.setCheck(false);
                }
                classlist.get(position).setCheck(true);
                classuuid = classlist.get(position).getUuid();
                MoveContentPopUp.this.adapter.notifyDataSetChanged();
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
            // Dismisses only a showing popup and clears the reference only then; any exception is
            // printed and swallowed.
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
