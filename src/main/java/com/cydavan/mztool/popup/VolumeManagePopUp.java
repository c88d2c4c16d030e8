/*
 * Shows a full-screen, transparent popup holding a volume action menu (rename, move, delete)
 * placed near a given vertical offset, and hands each choice on to another popup before closing
 * itself. The constructor stores the context, handler, offset and volume, inflates the layout and
 * sets window options, then runs the init steps. InitPopupUI reads popupview and topMargin, so
 * both must be set before those steps run. The last-built popup is kept in the static instance
 * field, which HidePopup dismisses and clears.
 */
package com.cydavan.mztool.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cydavan.mztool.R;
import com.cydavan.mztool.base.BasePopUp;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.BookVolumeInfo;
import com.cydavan.mztool.utility.DisplayUtility;

import java.util.List;

public class VolumeManagePopUp extends BasePopUp {
    /**
     * Passed unchanged to whichever follow-up popup a menu choice opens.
     */
    private Handler callback;
    /**
     * Vertical pixel offset for the menu; InitPopupUI reduces it by an amount scaled to screen
     * height.
     */
    private int topMargin;
    /**
     * Volume that every action works on; only the delete path checks it for null.
     */
    private BookVolumeInfo volumeinfo;

    //实例变量
    public static VolumeManagePopUp instance = null;

    //Title
    private LinearLayout header;
    /**
     * Holds the action rows; its layout margins are what place the menu on screen.
     */
    private LinearLayout ll_chaptermanage;
    private LinearLayout ll_rename;
    private LinearLayout ll_move;
    private LinearLayout ll_delete;

    public VolumeManagePopUp(Context context, Handler callback, int topMargin, BookVolumeInfo volumeinfo) {
        super(context);
        super.Init();

        this.ctx = context;
        this.callback = callback;
        this.topMargin = topMargin;
        this.volumeinfo = volumeinfo;
        this.inflater = LayoutInflater.from(this.ctx);
        this.popupview = inflater.inflate(R.layout.popup_chaptermanage,null);

        this.setContentView(this.popupview);
        // Replaces any earlier static reference without dismissing that popup, so HidePopup
        // reaches only the most recent one.
        instance = this;

        // Full-screen size lets the transparent area around the menu take taps, such as on the
        // header, which closes the popup.
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setClippingEnabled(false);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);

        //初始化弹窗
        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        header = (LinearLayout) popupview.findViewById(R.id.header);
        ll_chaptermanage = (LinearLayout) popupview.findViewById(R.id.ll_chaptermanage);
        ll_rename = (LinearLayout) popupview.findViewById(R.id.ll_rename);
        ll_move = (LinearLayout) popupview.findViewById(R.id.ll_move);
        ll_delete = (LinearLayout) popupview.findViewById(R.id.ll_delete);

        //修改弹窗视图的位置
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_chaptermanage.getLayoutParams();
        // Offsets are scaled from a 720x1280 reference, multiplying before dividing to keep
        // integer precision: a 1920-high screen subtracts 1920*30/1280 = 45 px from topMargin.
        params.topMargin = this.topMargin - DisplayUtility.getScreenRealHeight(ctx)*30/1280;
        // On a 1080-wide screen this gives 1080*162/720 = 243 px.
        params.leftMargin = DisplayUtility.getScreenRealWidth(ctx)*162/720;
        ll_chaptermanage.setLayoutParams(params);
    }

    @Override
    public void InitPopupData() {

    }

    @Override
    public void InitPopupListener() {
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideCurrentPopup();
            }
        });

        ll_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each menu choice opens its follow-up popup first and then hides this one.
                new RenameChapterPopUp(ctx,callback,false,volumeinfo,null).ShowPopupFromButton(ctx);
                HideCurrentPopup();
            }
        });

        ll_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MoveVolumePopUp(ctx, callback,volumeinfo).ShowPopupFromButton(ctx);
                HideCurrentPopup();
            }
        });

        // A null volume, or a null or empty volume list, returns early and leaves this popup open.
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保护判断
                if(volumeinfo == null)
                    return;
                //获取该书的所有卷信息
                List<BookVolumeInfo> volumelist = BookVolumeInfo.getVolumeList(ctx,volumeinfo.getBookuuid(),null);
                if(volumelist == null || volumelist.size() == 0)
                    return;
                //只有一卷的情况下
                if(volumelist.size() == 1){
                    //打开删除提示指引小提示
                    new DeleteHintPopUp(ctx,callback,null).ShowPopupFromCenter(ctx);
                    // A book with one volume gets only the hint popup, and the return skips the
                    // chapter lookup.
                    HideCurrentPopup();
                    return;
                }
                //多卷存在的情况下
                //判断这一卷下是否有章节
                List<BookChapterInfo> chapterlist = BookChapterInfo.getBookChapterList(ctx,volumeinfo.getBookuuid(),volumeinfo.getUuid(),null,null);
                // Only chapters in this volume are counted: any chapter opens the Style2 delete
                // popup, none opens the plain delete popup.
                if(chapterlist != null && chapterlist.size() > 0){
                    //这一卷下存在章节
                    new DeleteChapterStyle2PopUp(ctx,callback,volumeinfo).ShowPopupFromButton(ctx);
                }
                else{
                    //这一卷下没有章节
                    new DeleteChapterPopUp(ctx, callback, false, volumeinfo, null).ShowPopupFromButton(ctx);
                }
                //关闭当前弹窗
                HideCurrentPopup();
            }
        });
    }

    @Override
    public BasePopUp GetInstance() {
        // May be null once HidePopup has cleared the field.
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
     * The field is cleared only after a successful dismiss; a popup that is not showing, or a
     * dismiss that throws, leaves it set.
     */
    public static void HidePopup(){
        try{
            if(instance == null)
                return;
            if(instance.isShowing()){
                instance.dismiss();
                //清空实例
                instance = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
