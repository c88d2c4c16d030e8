/*
 * Shows a full-screen dialog for adding or editing a PlotInfo that belongs to the book whose uuid
 * is passed in. newInstance packs the book uuid and an optional PlotInfo into the arguments, and
 * onCreateView reads them back, fills the fields through InitData and wires the handlers through
 * InitListener. Submitting checks the name and text, rejects a name already used in the book,
 * saves the plot, stamps the book's update time and refreshes a stored FloatInfo for the same
 * plot. It then dismisses and hands the plot to the host activity's NoticeDialogListener.
 */
package com.cydavan.mztool.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.FloatInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.PlotInfo;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.SoftInputManager;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;

public class AddPloatDialog extends DialogFragment {

    private TextView popup_title;
    private EditText et_title, et_content;
    private TextView tv_cancel, tv_sumbit;
    private TextView tv_words_title, tv_words_content;
    private ImageView iv_close;
    private LinearLayout layout_xuanfu;
    private PlotInfo info = null;
    private String bookuuid = "";
    private String uuid = "";
    private SoftInputManager manager = null;
    private ExitDialog dialog = null;
    private NoticeDialogListener mListener;
    private View view;


    /**
     * With a null info the "info" key is left out, so onCreateView keeps info null and the dialog
     * runs in add mode. The book uuid is always stored, even when it is null.
     */
    public static AddPloatDialog newInstance(String bookuuid, PlotInfo info) {
        AddPloatDialog f = new AddPloatDialog();
        Bundle args = new Bundle();
        if (info != null)
            args.putSerializable("info", info);
        args.putString("bookuuid", bookuuid);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onStart() {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the window to MATCH_PARENT in both directions, so the dialog fills the
            // screen rather than wrapping its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused if the fragment builds its view again,
        // but the lookups below run every time so the widget fields stay bound.
        if (view == null)
            view = inflater.inflate(R.layout.popup_addoutline, container);
        et_title = (EditText) view.findViewById(R.id.et_title);
        et_content = (EditText) view.findViewById(R.id.et_content);

        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        popup_title = (TextView) view.findViewById(R.id.popup_title);
        tv_words_title = (TextView) view.findViewById(R.id.tv_words_title);
        tv_words_content = (TextView) view.findViewById(R.id.tv_words_content);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_sumbit = (TextView) view.findViewById(R.id.tv_sumbit);

        layout_xuanfu = (LinearLayout) view.findViewById(R.id.layout_xuanfu);
        Bundle bd = getArguments();
        if (bd.containsKey("info")) {
            info = (PlotInfo) bd.getSerializable("info");
        }
        if (bd.containsKey("bookuuid")) {
            bookuuid = bd.getString("bookuuid");
        }
        // Only the second assignment stays in the field, so the manager used on submit wraps
        // et_content.
        manager = SoftInputManager.from(et_title);
        manager = SoftInputManager.from(et_content);

        InitData();
        InitListener();
        // The ExitDialog is given this fragment's handler, which dismisses both dialogs when it
        // receives message 10000083.
        dialog = new ExitDialog(getActivity(), handler);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back arrives as both a down and an up event, so this can run twice for one
                // press; customDialog's isShowing check stops a second show.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    String content = et_content.getText().toString();
                    String oldcontent = null == info ? "" : info.getContent();
                    // Only the content is compared, so a back press after editing
                    // just the title closes without asking. Returning true keeps the dialog open
                    // while the confirmation shows.
                    if (!content.equals(oldcontent)) {
                        customDialog();
                        return true;
                    }
                }
                return false;
            }
        });
        return view;
    }

    // Asks for confirmation before closing with unsaved changes
    private void customDialog() {
        // The isShowing check keeps repeated back events from showing the same confirmation again.
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement NoticeDialogListener; otherwise the cast failure is
            // rethrown with a message naming that activity.
            mListener = (NoticeDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored. The confirmation is dismissed first, and then
            // this dialog closes.
            if (msg.what == 10000083) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                AddPloatDialog.this.dismiss();
            }
        }
    };

    private void InitData() {

        // Hints are set in both modes, but the return below means the counters are only filled in
        // edit mode; in add mode they show whatever the layout gives them until the first edit.
        popup_title.setText("情节摘要");
        et_title.setHint("请输入情节摘要名");
        et_content.setHint("请添加情节摘要（10000字以内）");
        if (info == null) return;
        if (StringUtility.isNotNull(info.getName()))
            et_title.setText(info.getName());
        if (StringUtility.isNotNull(info.getContent()))
            et_content.setText(info.getContent());

        // Counts characters of the text loaded from info, so a 6-character name shows "6/25". The
        // counters only display the count; this code does not trim text past 25 or 10000.
        tv_words_title.setText(et_title.getText().length() + "/25");
        tv_words_content.setText(et_content.getText().length() + "/10000");

        // uuid stays empty unless an existing plot with a uuid was passed, so a non-empty uuid
        // always means info is non-null.
        if (StringUtility.isNotNull(info.getUuid()))
            uuid = info.getUuid();
    }

    private void InitListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both keyboards are hidden before dismissing so the keyboard does not stay open
                // after the dialog closes.
                AppUtility.hideKeyboard(getContext(), et_title.getWindowToken());
                AppUtility.hideKeyboard(getContext(), et_content.getWindowToken());
                AddPloatDialog.this.dismiss();
            }
        });
        tv_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = et_title.getText().toString();
                String content = et_content.getText().toString();
                // The name is checked first, so with both fields empty only the name toast shows.
                if (StringUtility.isNullOrEmpty(title)) {
                    CustomToAst.ShowToast(getContext(), "情节摘要名称不能为空！");
                    return;
                }
                if (StringUtility.isNullOrEmpty(content)) {
                    CustomToAst.ShowToast(getContext(), "情节摘要不能为空！");
                    return;
                }
                // The duplicate name check runs when adding or renaming; uuid is empty when adding
                // and excludes the plot itself when renaming.
                if (StringUtility.isNullOrEmpty(uuid) || !title.equals(info.getName())) {
                    if (PlotInfo.CheckExist(getContext(), title, bookuuid, uuid)) {
                        CustomToAst.ShowToast(getContext(), "情节摘要名称已存在，请勿重复添加！");
                        return;
                    }
                }

                // A new uuid is made only in add mode. After the first save the field keeps it, so
                // a later submit updates the same plot.
                if (StringUtility.isNullOrEmpty(uuid))
                    uuid = AppUtility.getUuid();
                // One timestamp is used for the plot's uptime and logtime and for the book's
                // update time, so all three match.
                String uptime = DateUtility.getDateString(new Date());
                // In add mode the PlotInfo is created here, so later clicks on layout_xuanfu see a
                // non-null info.
                if (info == null)
                    info = new PlotInfo();
                info.setUuid(uuid);
                info.setBookuuid(bookuuid);
                info.setName(title);
                info.setContent(content);
                info.setUptime(uptime);
                info.setLogtime(uptime);

                PlotInfo.UpdateElement(getContext(), info);
                BookInfo.updatebasicwholeuptime(getContext(), bookuuid, uptime);

                manager.hide();

                // 悬浮窗是否需要改变
                if (LocalData.getInstance(getContext()).getFloatInfo() != null && LocalData.getInstance(getContext()).getFloatInfo().getUuid().equalsIgnoreCase(info.getUuid())) {
                    FloatInfo floatinfo = new FloatInfo();
                    floatinfo.setType("2");
                    floatinfo.setUuid(info.getUuid());
                    floatinfo.setBookuuid(info.getBookuuid());
                    floatinfo.setTitle(info.getName());
                    floatinfo.setContent(info.getContent());
                    LocalData.getInstance(getContext()).setFloatInfo(floatinfo);
                    getContext().sendBroadcast(new Intent("android.intent.action.editfloat.receive"));
                }

                // The listener is called after dismissing, with the saved plot as its second
                // argument and null for the others.
                AddPloatDialog.this.dismiss();
                if (mListener != null)
                    mListener.onSubmit(null, info, null, null);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers the title watcher, which resets the counter to "0/25"
                // and hides this icon.
                et_title.setText("");
            }
        });
        et_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                if (StringUtility.isNotNull(et_title.getText().toString())) {
                    iv_close.setVisibility(View.VISIBLE);
                } else {
                    iv_close.setVisibility(View.GONE);
                }
                return false;
            }
        });
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recounted after every change, so typing or pasting keeps the counter and the
                // clear icon in step with the text.
                tv_words_title.setText(s.toString().length() + "/25");
                if (StringUtility.isNotNull(s.toString())) {
                    iv_close.setVisibility(View.VISIBLE);
                } else {
                    iv_close.setVisibility(View.GONE);
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the counter changes here; the content field has no clear icon.
                tv_words_content.setText(s.toString().length() + "/10000");
            }
        });

        layout_xuanfu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing in add mode before a save. The FloatInfo is built from info, so it
                // holds the last saved or passed values and not unsaved edits in the fields.
                if (info == null) return;
                FloatInfo floatinfo = new FloatInfo();
                floatinfo.setType("2");
                floatinfo.setUuid(info.getUuid());
                floatinfo.setBookuuid(info.getBookuuid());
                floatinfo.setTitle(info.getName());
                floatinfo.setContent(info.getContent());
                LocalData.getInstance(getContext()).setFloatInfo(floatinfo);
                // Uses the updatefloat action, unlike the editfloat one sent after a save. The
                // dialog then closes without saving the fields.
                getContext().sendBroadcast(new Intent("android.intent.action.updatefloat.receive"));
                AddPloatDialog.this.dismiss();
            }
        });
    }

}
