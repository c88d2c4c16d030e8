/*
 * An edit box that runs the normal cut, copy and paste handling, then reports which of those
 * context-menu actions was chosen through an optional callback.
 */
package com.cydavan.mztool.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;

import com.cydavan.mztool.Interface.ICutCopyPasteCallback;
import com.cysalin.library.wmview.WMEditText;

/**
 * 能监听剪切、复制、粘贴的富文本编辑框；各操作完成后回调。
 */
public class Listen2PasteEditText extends WMEditText {

    private ICutCopyPasteCallback mCallback;

    public Listen2PasteEditText(Context context) {
        super(context);
    }

    public Listen2PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Listen2PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPasteCallback(ICutCopyPasteCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The base handling runs first, so a callback already sees the text and clipboard after
        // the cut, copy or paste.
        boolean consumed = super.onTextContextMenuItem(id);
        if (mCallback != null) {
            switch (id) {
                case android.R.id.cut:
                    mCallback.onCut();
                    break;
                case android.R.id.copy:
                    mCallback.onCopy();
                    break;
                case android.R.id.paste:
                // Pasting as plain text reports through the same onPaste as a normal paste.
                case android.R.id.pasteAsPlainText:
                    mCallback.onPaste();
                    break;
            }
        }
        // The base class's result is returned unchanged, so the callback never changes whether the
        // menu item counts as handled.
        return consumed;
    }
}
