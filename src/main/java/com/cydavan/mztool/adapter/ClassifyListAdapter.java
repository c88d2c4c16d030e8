/*
 * Binds each idea category row with its name, idea count and check mark, and lets the user check
 * rows and rename a category in place. Checking flips the item's check flag and isdel value, then
 * sends code 10000049 to the handler. Saving writes the edited name onto the item and sends the
 * item with code 10000048. The adapter itself stores nothing beyond the item fields. preitemview
 * remembers the last row put into edit mode, so opening edit on another row first closes that
 * row's edit controls.
 */
package com.cydavan.mztool.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;
import com.cydavan.mztool.bean.idea.IdeaInfo;
import com.cydavan.mztool.utility.AppUtility;

import java.util.List;

/*
 * 分类管理列表适配
 * */
public class ClassifyListAdapter extends BaseQuickAdapter<IdeaClassInfo, BaseViewHolder> {
    /**
     * Receives the check and save messages. Only the (int, Handler) constructor sets it.
     */
    private Handler callback=null;
    public ClassifyListAdapter(int layoutResId,Handler handler) {
        super(layoutResId);
        this.callback=handler;
    }

    public ClassifyListAdapter(int layoutResId,@Nullable List<IdeaClassInfo> data) {
        super(layoutResId, data);
    }

    public ClassifyListAdapter(@Nullable List<IdeaClassInfo> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final IdeaClassInfo item) {
        LinearLayout select_layout = helper.getView(R.id.item_select);
        final ImageView item_checkbox = helper.getView(R.id.item_checkbox);
        final EditText item_classname = helper.getView(R.id.item_classname);
        TextView item_linggancnt = helper.getView(R.id.item_linggancnt);
        final ImageView item_edit = helper.getView(R.id.item_edit);
        final LinearLayout item_handleclass = helper.getView(R.id.item_handleclass);
        LinearLayout item_cancel = helper.getView(R.id.item_cancel);
        LinearLayout item_save = helper.getView(R.id.item_save);

        item_classname.setText(item.getClassname());
        // The idea count is queried on every bind by the category's uuid.
        item_linggancnt.setText(IdeaInfo.getIdeaDataCnt(mContext, item.getUuid()) + "条灵感");
        // The icon is set on every bind from the item's flag, because a recycled view still shows
        // the previous row's icon.
        if(item.isCheck()){
            item_checkbox.setImageResource(R.mipmap.select_s);
        }else{
            item_checkbox.setImageResource(R.drawable.select_n);
        }
        select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isdel is written before the flag is toggled, so the two stay paired. An
                // unchecked row that is clicked gets isdel "1" and check true. A checked row that
                // is clicked gets isdel "0" and check false.
                if(item.isCheck()){
                    item_checkbox.setImageResource(R.drawable.select_n);
                    item.setIsdel("0");
                }else{
                    item.setIsdel("1");
                    item_checkbox.setImageResource(R.mipmap.select_s);
                }
                item.setCheck(!item.isCheck());
                // Empty message 10000049 is sent after the item's state has changed, so the
                // receiver sees the new selection.
                callback.sendEmptyMessage(10000049);
            }
        });
        //编辑
        item_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous row's edit controls are closed before this row is remembered.
                // Otherwise two rows could show edit controls at once.
                updatepreitemUI();
                preitemview = helper.itemView;
                item_handleclass.setVisibility(View.VISIBLE);
                item_edit.setVisibility(View.GONE);
                item_classname.setFocusable(true);
                AppUtility.ShowKeyboard(mContext, item_classname);
                // Places the caret after the stored name. The field holds that name because it is
                // set again here, discarding text left from an earlier unsaved edit.
                item_classname.setText(item.getClassname());
                item_classname.setSelection(item.getClassname().length());
            }
        });
        //取消
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_handleclass.setVisibility(View.GONE);
                item_edit.setVisibility(View.VISIBLE);
                item_classname.setFocusable(false);
                item_classname.setText(item.getClassname());
                AppUtility.hideKeyboard(mContext,item_classname.getWindowToken());
            }
        });
        //保存
        item_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited text is read before the edit controls are closed. Nothing checks it
                // for being empty or unchanged before it is written to the item.
                String classname=item_classname.getText().toString();
                item_handleclass.setVisibility(View.GONE);
                item_edit.setVisibility(View.VISIBLE);
                item_classname.setFocusable(false);
                AppUtility.hideKeyboard(mContext,item_classname.getWindowToken());
                item.setClassname(classname);
                // The updated item travels as obj with what 10000048.
                Message message=new Message();
                message.obj=item;
                message.what=10000048;
                callback.sendMessage(message);
            }
        });
    }

    /**
     * The root view of the row most recently put into edit mode. It is null until the first edit
     * tap.
     */
    private View preitemview;
    /*
    * 更新前一个item的ui
    * */
    private void updatepreitemUI(){
        if(preitemview==null){
            return;
        }
        LinearLayout preItem_handle_class = preitemview.findViewById(R.id.item_handleclass);
        ImageView preItem_edit = preitemview.findViewById(R.id.item_edit);
        EditText preItem_classname = preitemview.findViewById(R.id.item_classname);
        // Only the controls and focusability are restored. The previous row's text is left as the
        // user left it.
        preItem_handle_class.setVisibility(View.GONE);
        preItem_edit.setVisibility(View.VISIBLE);
        preItem_classname.setFocusable(false);
    }
}
