/*
 * Edits a book's introduction in a full-screen dialog fragment. newInstance puts the book into the
 * arguments, and onCreateView reads it back, fills the text box, shows the keyboard and wires the
 * listeners. Submitting writes the text and one fresh timestamp into the book, saves it with
 * BookInfo.UpdateElement and passes it to the host through NoticeDialogListener. Pressing back
 * with changed text opens an ExitDialog that is given this fragment's handler. A message from it
 * on that handler closes both dialogs without saving.
 */
package com.cydavan.mztool.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cydavan.mztool.Interface.NoticeDialogListener;
import com.cydavan.mztool.R;
import com.cydavan.mztool.bean.book.BookInfo;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.DateUtility;
import com.cydavan.mztool.utility.StringUtility;

import java.util.Date;

public class AddBookIntroDialog extends DialogFragment {
    /**
     * Inflated layout. It is kept across onCreateView calls, so a later call reuses it instead of
     * inflating again.
     */
    private View view;
    private NoticeDialogListener mListener;
    private BookInfo info = null;

    private EditText et_content;

    private TextView tv_words;
    private TextView tv_cancel;
    private TextView tv_sumbit;

    /**
     * Confirmation prompt for leaving with edited text. It is built in onCreateView with handler,
     * so its messages arrive here.
     */
    private ExitDialog dialog = null;

    /**
     * Bound to the looper of the thread that constructs the fragment. A message with what 10000083
     * hides the prompt if it is visible and then closes this dialog, so nothing typed is saved.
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

    /** Create a new instance of DialogFragment, providing the book as an
     * argument. */
    public static AddBookIntroDialog newInstance(BookInfo info) {
        AddBookIntroDialog f = new AddBookIntroDialog();

        Bundle args = new Bundle();
        // With a null book the key is left out, and onCreateView then leaves info null.
        if(info!=null){
            args.putSerializable("info", info);
        }
        f.setArguments(args);

        return f;
    }


    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Makes the window fill the screen both ways. getDialog returns null when the fragment
            // is not shown as a dialog, hence the check.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(
                    R.layout.popup_addbookintro, container);
        }

        et_content = (EditText)view.findViewById(R.id.et_content);

        tv_words = (TextView)view.findViewById(R.id.tv_words);
        tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
        tv_sumbit = (TextView)view.findViewById(R.id.tv_sumbit);

        AppUtility.ShowKeyboard(getContext(), et_content);

        //显示键盘,并且让输入框获取焦点
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();

        Bundle bundle = getArguments();
        // newInstance always sets a Bundle, so getArguments is non-null for fragments built
        // through it.
        if(bundle.containsKey("info")){
            info  = (BookInfo ) bundle.getSerializable("info");

        }
        // InitData needs info and the views found above, so it must come after both.
        InitData();
        InitListener();
        dialog = new ExitDialog(getActivity(), handler);

        //点击返回键，内容有改动时先确认退出
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // A null intro counts as "" and the comparison is case-sensitive. If the text
                    // differs, the prompt is shown and the key is consumed. Returning false lets
                    // back close the dialog as usual.
                    if(!et_content.getText().toString().equals((info.getBookintro()!=null?info.getBookintro():""))){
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
     * A back press while the prompt is already visible does not show it a second time.
     */
    private void customDialog()
    {
        if(dialog != null && !dialog.isShowing())
        {
            dialog.show();
        }
    }


    /**
     * The cast fails fast with a ClassCastException naming the host. In androidx,
     * super.onAttach(context) also calls the Activity overload when the host is an activity, so
     * the cast runs twice with the same object.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (NoticeDialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement NoticeDialogListener");
        }
    }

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
     * The saved intro goes into the box only when StringUtility.isNotNull accepts it; otherwise
     * the box stays empty.
     */
    private void InitData()
    {
        //数据初始化
        if(StringUtility.isNotNull(info.getBookintro()))
        {
            et_content.setText(info.getBookintro());
        }

        // The counter is set by hand here because the watcher is added later in InitListener and
        // does not see this setText. For example, a 120-character intro shows "120/1000".
        tv_words.setText(et_content.getText().length() + "/1000");
        // Puts the cursor after the last character, so typing continues the existing text.
        et_content.setSelection(et_content.getText().length());
    }

    private void InitListener()
    {

        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without writing anything, even after edits.
                AppUtility.hideKeyboard(getContext(), et_content.getWindowToken());
                dismiss();
            }
        });

        //提交
        tv_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString();

                Date curDate = new Date();
                // The same string goes into both time fields, so they match for this edit.
                String datestring = DateUtility.getDateString(curDate);

                info.setBookintro(content);
                info.setUptime(datestring);
                info.setBasicwholeuptime(datestring);

                BookInfo.UpdateElement(getContext(), info);

                AppUtility.hideKeyboard(getContext(), et_content.getWindowToken());
                // dismiss is called before the callback, so the host is notified after the close
                // has been requested.
                dismiss();
                if(mListener!=null)
                    mListener.onUpdataBookIntro(info);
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
                // The counter is recomputed from the whole text after each change. Pasting 5
                // characters into 120 gives "125/1000".
                tv_words.setText(s.toString().length() + "/1000");
            }
        });


    }


}
