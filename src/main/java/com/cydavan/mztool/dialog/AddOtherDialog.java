/*
 * Creates or edits a note ("杂记") with a title and a body that belongs to one book, in a
 * full-screen dialog fragment. newInstance passes the book uuid and, for an edit, the existing
 * OtherInfo; onCreateView reads them, fills the fields and wires the listeners. Submit requires
 * both fields and rejects a name already used in the same book. It then gives a new note a uuid,
 * saves it with OtherInfo.UpdateElement and stamps the book's whole-update time. If the floating
 * window shows this note, it is refreshed, and the note is passed to the host. Pressing back with
 * a changed body opens an ExitDialog that reports through handler.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.FloatInfo;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.bean.book.OtherInfo;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.CustomToAst;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.SoftInputManager;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;

public class AddOtherDialog extends DialogFragment {
    private View view;
    private NoticeDialogListener mListener;
    private OtherInfo info = null;
    /**
     * Book the note belongs to. It stays "" when the argument is missing.
     */
    private String bookuuid = "";
    /**
     * Id of the note being edited. An empty value marks a new note until submit assigns one. It is
     * also passed to the duplicate check so the note is not compared with itself.
     */
    private String uuid = "";

    private EditText et_title;
    private EditText et_content;
    private ImageView iv_close;
    private TextView popup_title;
    private TextView tv_words_title;
    private TextView tv_words_content;
    private TextView tv_cancel;
    private TextView tv_sumbit;
    private LinearLayout layout_xuanfu;

    private SoftInputManager manager = null;

    private ExitDialog dialog = null;

    /**
     * A message with what 10000083 hides the prompt if it is visible and closes this dialog
     * unsaved.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //确认退出
                case 10000083:
                    if (dialog != null)
                    {
                        if (dialog.isShowing())
                        {
                            dialog.dismiss();
                        }
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /** Create a new instance of DialogFragment, providing the book uuid and
     * the note as arguments. */
    public static AddOtherDialog newInstance(String bookuuid, OtherInfo info) {
        AddOtherDialog f = new AddOtherDialog();

        Bundle args = new Bundle();
        if(info!=null){
            args.putSerializable("info", info);
        }
        // The book uuid is always stored, while info is added only when given. A null info makes
        // the dialog create a new note.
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
            // Fills the screen both ways; getDialog is null when the fragment is not shown as a
            // dialog.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it runs in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(
                    R.layout.popup_addoutline, container);
        }

        et_title = (EditText)view.findViewById(R.id.et_title);
        et_content = (EditText)view.findViewById(R.id.et_content);
        iv_close = (ImageView)view.findViewById(R.id.iv_close);
        popup_title = (TextView)view.findViewById(R.id.popup_title);

        tv_words_title = (TextView)view.findViewById(R.id.tv_words_title);
        tv_words_content = (TextView)view.findViewById(R.id.tv_words_content);
        tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
        tv_sumbit = (TextView)view.findViewById(R.id.tv_sumbit);

        layout_xuanfu = (LinearLayout) view.findViewById(R.id.layout_xuanfu);

        // newInstance always sets a Bundle, so getArguments is non-null for fragments built
        // through it.
        Bundle bundle = getArguments();
        if(bundle.containsKey("info")){
            info  = (OtherInfo ) bundle.getSerializable("info");

        }
        if(bundle.containsKey("bookuuid")){
            bookuuid  = bundle.getString("bookuuid");

        }

        manager = SoftInputManager.from(et_title);
        manager = SoftInputManager.from(et_content);

        InitData();
        InitListener();
        // Built after the listeners with this fragment's handler, so confirming in it reaches
        // handleMessage above.
        dialog = new ExitDialog(getActivity(), handler);

        //点击返回键，内容有改动时先确认退出
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the content is compared, so a change to the title alone
                    // does not trigger the prompt. A new note compares against "".
                    if(!et_content.getText().toString().equals((info!=null?info.getContent():""))){
                        customDialog();
                        return true;
                    }
                }
                return false;
            }
        });

        return view;
    }

    private void customDialog()
    {
        if(dialog != null && !dialog.isShowing())
        {
            dialog.show();
        }
    }


    /**
     * Only the Activity overload is present. The cast fails fast with a ClassCastException naming
     * the host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (NoticeDialogListener) activity;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }



    /**
     * The dialog title and the hints are set for every note. For a new note (info null) the method
     * returns before the fields, counters or uuid are filled.
     */
    private void InitData()
    {
        //数据初始化
        popup_title.setText("杂记");
        et_title.setHint("请输入杂记名");
        et_content.setHint("请添加杂记内容（10000字以内）");

        if(info==null)
            return;

        if(StringUtility.isNotNull(info.getName()))
        {
            et_title.setText(info.getName());
        }
        if(StringUtility.isNotNull(info.getContent()))
        {
            et_content.setText(info.getContent());
        }

        // The counters are set here because the watchers are added later in InitListener and do
        // not see these setText calls. For example, a 6-character name shows "6/25".
        tv_words_title.setText(et_title.getText().length() + "/25");
        tv_words_content.setText(et_content.getText().length() + "/10000");
        // Keeping the uuid makes submit update this note rather than add another.
        if(StringUtility.isNotNull(info.getUuid()))
        {
            uuid = info.getUuid();
        }
    }

    private void InitListener()
    {


        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel hides the keyboard for both fields and closes without saving.
                AppUtility.hideKeyboard(getContext(), et_title.getWindowToken());
                AppUtility.hideKeyboard(getContext(), et_content.getWindowToken());
                dismiss();
            }
        });

        //提交
        tv_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = et_title.getText().toString();
                String content = et_content.getText().toString();

                // Both fields are required. An empty one shows a toast and keeps the dialog open
                // with nothing saved.
                if(StringUtility.isNullOrEmpty(title))
                {
                    CustomToAst.ShowToast(getContext(), "杂记名称不能为空！");
                    return;
                }

                if(StringUtility.isNullOrEmpty(content))
                {
                    CustomToAst.ShowToast(getContext(), "杂记不能为空！");
                    return;
                }

                //新添加的或改名的
                if(StringUtility.isNullOrEmpty(uuid) || !title.equals(info.getName()))
                {
                    // The duplicate-name check runs for new notes, before an id is assigned, and for
                    // renamed notes; the uuid passed excludes the note itself.
                    if(OtherInfo.CheckExist(getContext(), title, bookuuid, uuid))
                    {
                        CustomToAst.ShowToast(getContext(), "杂记名称已存在，请勿重复添加！");
                        return;
                    }
                }
                // The id is created only after the duplicate check passes, so a rejected name
                // leaves a new note without an id and the next submit checks again.
                if(StringUtility.isNullOrEmpty(uuid))
                {
                    uuid = AppUtility.getUuid();
                }

                Date curDate = new Date();
                // One timestamp serves the note's update and log times and the book's whole-update
                // time.
                String datestring = DateUtility.getDateString(curDate);

                // A new note gets its object only now, after every check has passed.
                if(info==null)
                    info = new OtherInfo();

                info.setUuid(uuid);
                info.setBookuuid(bookuuid);
                info.setName(title);
                info.setContent(content);
                info.setUptime(datestring);
                info.setLogtime(datestring);

                OtherInfo.UpdateElement(getContext(), info);
                BookInfo.updatebasicwholeuptime(getContext(), bookuuid, datestring);

                // The last assignment in onCreateView built manager from et_content, so this hides
                // the keyboard through the body field.
                manager.hide();

                //悬浮窗正显示此杂记时同步更新
                if(LocalData.getInstance(getContext()).getFloatInfo()!=null&&LocalData
                        .getInstance(getContext()).getFloatInfo().getUuid().equalsIgnoreCase(info.getUuid()))
                {
                    FloatInfo tempinfo=new FloatInfo();

                    tempinfo.setType("4");
                    tempinfo.setUuid(info.getUuid());
                    tempinfo.setBookuuid(info.getBookuuid());
                    tempinfo.setTitle(info.getName());
                    tempinfo.setContent(info.getContent());

                    LocalData.getInstance(getContext()).setFloatInfo(tempinfo);

                    Intent intent = new Intent("android.intent.action.editfloat.receive");//定义一个Intent对象
                    getContext().sendBroadcast(intent);

                }

                dismiss();

                // Only the note is passed; the first three arguments are null for this kind of
                // submit.
                if(mListener!=null)
                    mListener.onSubmit(null, null, null, info);
            }
        });


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" runs the title watcher, which updates the counter to "0/25" and sets
                // this button's visibility.
                et_title.setText("");
            }
        });

        et_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the EditText still handles the touch for focus and cursor
                // placement. Here the touch only syncs the clear button with the current title.
                if(StringUtility.isNotNull(et_title.getText().toString())){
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
                // The name counter follows each change, and the clear button is shown only when
                // StringUtility.isNotNull accepts the title.
                tv_words_title.setText(s.toString().length() + "/25");
                if(StringUtility.isNotNull(s.toString())){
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
                // The counter is recomputed from the whole body after each change, e.g. adding 3
                // characters to 200 gives "203/10000".
                tv_words_content.setText(s.toString().length() + "/10000");
            }
        });

        layout_xuanfu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new note has nothing saved to pin yet, so the click does nothing.
                if (info==null)
                    return;

                // The entry is built from info's saved name and body, not from text still in the
                // fields. It is then broadcast as updatefloat, and the dialog closes.
                FloatInfo tempinfo=new FloatInfo();
                tempinfo.setType("4");
                tempinfo.setUuid(info.getUuid());
                tempinfo.setBookuuid(info.getBookuuid());
                tempinfo.setTitle(info.getName());
                tempinfo.setContent(info.getContent());

                LocalData.getInstance(getContext()).setFloatInfo(tempinfo);

                Intent intent = new Intent("android.intent.action.updatefloat.receive");//定义一个Intent对象
                getContext().sendBroadcast(intent);

                dismiss();

            }
        });

    }

}
