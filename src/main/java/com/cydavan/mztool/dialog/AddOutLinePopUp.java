/*
 * Shows a full-screen dialog for creating or editing one outline (a title and a body) of a book.
 * newInstance packs the optional outline and the book uuid into the arguments; onCreateView reads
 * them, fills the fields through InitData, wires the buttons and watchers through InitListener,
 * and builds an ExitDialog that is given this fragment's handler. Submit validates the input,
 * rejects duplicate names, saves the outline, stamps the book's update time, refreshes the
 * floating panel if it shows this outline, and then notifies the host. Pressing back with unsaved
 * changes opens the exit prompt instead of closing.
 */
package com.cydavan.mztool.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.SoftInputManager;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;

public class AddOutLinePopUp extends DialogFragment {
    /**
     * Set in onAttach from the host, which must implement NoticeDialogListener or attaching throws
     * ClassCastException; submit reports the saved outline through it.
     */
    private NoticeDialogListener mListener;

    private EditText et_title;
    private EditText et_content;
    private ImageView iv_close;
    private TextView popup_title;
    private TextView tv_cancel;
    private TextView tv_sumbit;
    private TextView tv_words_title;
    private TextView tv_words_content;
    private LinearLayout layout_xuanfu;
    private View view;
    /**
     * Null means create mode; the first submit creates and assigns a new OutLineInfo here, and the
     * floating-panel button does nothing while it is null.
     */
    private OutLineInfo info = null;
    private String bookuuid = "";
    /**
     * Stays empty for a new outline until submit assigns a generated id; it is also passed to
     * CheckExist along with the title and book uuid.
     */
    private String uuid = "";

    /**
     * Holds the helper built for the content field; submit calls hide on it before closing.
     */
    private SoftInputManager manager = null;

    private ExitDialog dialog = null;

    /**
     * Only a message whose what equals 10000083 is acted on: it closes the exit prompt if it is
     * showing and then closes this fragment; other messages are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10000083) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dismiss();
            }
        }
    };

    /**
     * A null info is left out of the arguments, so onCreateView's containsKey check keeps info
     * null and the dialog opens in create mode; bookuuid is always stored.
     */
    public static AddOutLinePopUp newInstance(String bookuuid, OutLineInfo info) {

        AddOutLinePopUp popFragment = new AddOutLinePopUp();
        Bundle args = new Bundle();
        if (info != null) {
            args.putSerializable("info", info);
        }
        args.putString("bookuuid", bookuuid);
        popFragment.setArguments(args);
        return popFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists by onStart, so resizing it here makes the dialog fill the screen in
        // both directions.
        Dialog dialog = getDialog();
        if (dialog != null) {

            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is cached in the field, so a second onCreateView reuses it instead of
        // inflating again.
        if (view == null) {
            view = inflater.inflate(R.layout.popup_addoutline, container);
        }
        et_title = (EditText) view.findViewById(R.id.et_title);
        et_content = (EditText) view.findViewById(R.id.et_content);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        popup_title = (TextView) view.findViewById(R.id.popup_title);
        tv_words_title = (TextView) view.findViewById(R.id.tv_words_title);
        tv_words_content = (TextView) view.findViewById(R.id.tv_words_content);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_sumbit = (TextView) view.findViewById(R.id.tv_sumbit);

        layout_xuanfu = (LinearLayout) view.findViewById(R.id.layout_xuanfu);

        // Assumes the fragment was built through newInstance; without arguments b is null and the
        // containsKey call throws.
        Bundle b = getArguments();
        if (b.containsKey("info")) {
            info = (OutLineInfo) b.getSerializable("info");
        }
        if (b.containsKey("bookuuid")) {
            bookuuid = b.getString("bookuuid");
        }

        manager = SoftInputManager.from(et_title);
        manager = SoftInputManager.from(et_content);

        // InitData calls setText before InitListener attaches the text watchers, which is why
        // InitData writes the counters itself.
        InitData();
        InitListener();

        // Built after the views are ready; the back-key handler and customDialog both rely on it
        // being non-null.
        dialog = new ExitDialog(getActivity(), handler);


        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed only when the title or content differs from the saved values.
                // A new outline compares against "", so any typed text prompts.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 判断是否修改过文字，如果修改过，提示用户是否保存。
                    String content = (AddOutLinePopUp.this.info != null) ? AddOutLinePopUp.this.info.getContent() : "";
                    // The name is null-checked so a saved outline without a name compares against
                    // "" instead of failing.
                    String title = (AddOutLinePopUp.this.info != null && AddOutLinePopUp.this.info.getName() != null) ? AddOutLinePopUp.this.info.getName() : "";
                    if (!et_content.getText().toString().equals(content)
                            || !et_title.getText().toString().equals(title)) {
                        customDialog();
                        return true;
                    }
                }

                return false;
            }
        });

        return view;
    }

    /**
     * The isShowing check keeps repeated back presses from showing the prompt twice.
     */
    private void customDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (NoticeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NoticeDialogListener");
        }
    }

    /**
     * The older Activity overload repeats the same cast, so the listener is also set where only
     * this callback runs.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (NoticeDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    /**
     * Hints and the header are always set, but the fields and counters are filled only in edit
     * mode; a name "Ch1" gives "3/25". In create mode the counters keep their layout text until
     * the first edit.
     */
    private void InitData() {
        popup_title.setText("作品大纲");
        et_title.setHint("请输入作品大纲名");
        et_content.setHint("请添加大纲内容（10000字以内）");
        if (info == null) {
            return;
        }
        if (StringUtility.isNotNull(info.getName())) {
            et_title.setText(info.getName());
        }
        if (StringUtility.isNotNull(info.getContent())) {
            et_content.setText(info.getContent());
        }
        tv_words_title.setText(et_title.getText().length() + "/" + 25);
        tv_words_content.setText(et_content.getText().length() + "/" + 10000);

        // Keeping the existing id makes saving update the same record rather than generate a new
        // id.
        if(StringUtility.isNotNull(info.getUuid())){
            uuid = info.getUuid();
        }
    }

    private void InitListener() {

        // Cancel hides the keyboard for both fields and closes without saving or prompting, even
        // with unsaved edits.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtility.hideKeyboard(getContext(), et_title.getWindowToken());
                AppUtility.hideKeyboard(getContext(), et_content.getWindowToken());
                dismiss();

            }
        });

        // Checks run in order: empty title, empty content, then duplicate name. Any failure shows
        // a toast and leaves the dialog open with the text intact.
        tv_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = et_title.getText().toString();
                String content = et_content.getText().toString();

                if(StringUtility.isNullOrEmpty(title)){
                    CustomToAst.ShowToast(getContext(),"大纲名称不能为空！");
                    return;
                }
                if(StringUtility.isNullOrEmpty(content)){
                    CustomToAst.ShowToast(getContext(),"大纲内容不能为空！");
                    return;
                }

                // The duplicate-name check runs when creating, or when an edit changes the name.
                // An edit that keeps its name is saved without the check.
                if((info == null || !title.equals(info.getName()))
                        && OutLineInfo.CheckExist(getContext(),title,bookuuid,uuid)){
                    //已经存在名字相同的，禁止插入数据。
                    CustomToAst.ShowToast(getContext(),"大纲名称已存在，请勿重复添加！");
                    return;
                }


                // An id is generated only when none exists, so later submits from the same dialog
                // reuse it.
                if (StringUtility.isNullOrEmpty(uuid)) {
                    uuid = AppUtility.getUuid();
                }

                // One timestamp is shared by uptime, logtime and the book's update time, so all
                // three match.
                String logtime = DateUtility.getDateString(new Date());
                if (info == null) {
                    info = new OutLineInfo();

                }
                info.setUuid(uuid);

                info.setBookuuid(bookuuid);
                info.setName(title);
                info.setContent(content);
                info.setUptime(logtime);
                info.setLogtime(logtime);
                OutLineInfo.UpdateElement(getContext(), info);
                BookInfo.updatebasicwholeuptime(getContext(), bookuuid, logtime);

                manager.hide();
                // 悬浮窗口传参数
                if (LocalData.getInstance(getContext()).getFloatInfo() != null && LocalData.getInstance(getContext()).getFloatInfo().getUuid().equalsIgnoreCase(info.getUuid())) {
                    // When the floating panel holds this outline (uuids compared
                    // case-insensitively), its copy is replaced with the saved values and the
                    // editfloat broadcast is sent so the panel can refresh.
                    FloatInfo fi = new FloatInfo();
                    fi.setType("1");
                    fi.setUuid(info.getUuid());
                    fi.setBookuuid(info.getBookuuid());
                    fi.setTitle(info.getName());
                    fi.setContent(info.getContent());
                    LocalData.getInstance(getContext()).setFloatInfo(fi);
                    getContext().sendBroadcast(new Intent("android.intent.action.editfloat.receive"));
                }
                // The dialog closes before the listener is called; the listener receives the saved
                // info and three nulls.
                dismiss();
                if (mListener != null) {
                    mListener.onSubmit(info, null, null, null);
                }

            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the title is cleared; the title watcher then sets the counter to "0/25" and
                // hides this icon.
                et_title.setText("");
            }
        });

        // 根据标题内容显示或隐藏清除按钮
        et_title.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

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
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is String length in chars against the shown limit of 25, so "abc"
                // gives "3/25"; nothing here stops longer input.
                tv_words_title.setText(s.toString().length() + "/" + 25);
                if (StringUtility.isNotNull(s.toString())) {
                    iv_close.setVisibility(View.VISIBLE);
                } else {
                    iv_close.setVisibility(View.GONE);
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same counting for the body against the shown limit of 10000, without enforcing
                // it.
                tv_words_content.setText(s.toString().length() + "/" + 10000);
            }
        });

        // 悬浮面板
        layout_xuanfu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new, unsaved outline has nothing to show in the floating panel, so the click
                // is ignored.
                if (info == null) {
                    return;
                }

                // The panel gets the outline's stored values, not unsaved edits in the fields; the
                // updatefloat broadcast differs from the editfloat one sent on submit, and the
                // dialog then closes without saving.
                FloatInfo fi = new FloatInfo();
                fi.setType("1");
                fi.setUuid(info.getUuid());
                fi.setBookuuid(info.getBookuuid());
                fi.setTitle(info.getName());
                fi.setContent(info.getContent());
                LocalData.getInstance(getContext()).setFloatInfo(fi);
                getContext().sendBroadcast(new Intent("android.intent.action.updatefloat.receive"));
                dismiss();

            }
        });
    }


}
