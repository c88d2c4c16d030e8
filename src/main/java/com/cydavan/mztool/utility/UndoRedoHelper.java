package com.cydavan.mztool.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.cydavan.mztool.Enum.UndoRedoActionTypeEnum;
import com.cydavan.mztool.bean.ActionBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Undo and redo for an EditText. Each edit is one step made of a DELETE of the text it removed
 * and an ADD of the text it typed, both at the edit's offset. A change that puts new text over
 * the whole content (a chapter loaded with setText) starts a fresh history, and a change that
 * leaves the text as it was (the same text set again with new spans) is not recorded.
 */
public class UndoRedoHelper {

    private static final int MAX_STEPS = 100;

    private static class Action {
        @UndoRedoActionTypeEnum
        String type;
        ActionBean bean;
    }

    private final EditText editText;
    private final LinkedList<List<Action>> undoList = new LinkedList<List<Action>>();
    private final LinkedList<List<Action>> redoList = new LinkedList<List<Action>>();
    private boolean applying = false;
    private String removed = "";
    private CharSequence changing;

    public UndoRedoHelper(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!applying) {
                    removed = s.subSequence(start, start + count).toString();
                    changing = s;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (applying)
                    return;
                String added = s.subSequence(start, start + count).toString();
                if (added.equals(removed))
                    return;
                if (start == 0 && s != changing) {
                    // setText put a new Editable in place of the old one: a load, not an edit.
                    undoList.clear();
                    redoList.clear();
                    return;
                }
                List<Action> step = new ArrayList<Action>();
                if (removed.length() > 0)
                    step.add(action(UndoRedoActionTypeEnum.DELETE, removed, start));
                if (added.length() > 0)
                    step.add(action(UndoRedoActionTypeEnum.ADD, added, start));
                undoList.addLast(step);
                if (undoList.size() > MAX_STEPS)
                    undoList.removeFirst();
                redoList.clear();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private static Action action(@UndoRedoActionTypeEnum String type, String text, int start) {
        ActionBean bean = new ActionBean();
        bean.setActionstr(text);
        bean.setStart(start);
        bean.setEnd(start + text.length());
        Action action = new Action();
        action.type = type;
        action.bean = bean;
        return action;
    }

    // 撤销：逆序执行每个动作的反操作
    public void undo() {
        if (undoList.isEmpty())
            return;
        List<Action> step = undoList.removeLast();
        for (int i = step.size() - 1; i >= 0; i--) {
            Action action = step.get(i);
            apply(action.bean, UndoRedoActionTypeEnum.ADD.equals(action.type));
        }
        redoList.addLast(step);
    }

    // 重做：顺序重新执行每个动作
    public void redo() {
        if (redoList.isEmpty())
            return;
        List<Action> step = redoList.removeLast();
        for (Action action : step) {
            apply(action.bean, UndoRedoActionTypeEnum.DELETE.equals(action.type));
        }
        undoList.addLast(step);
    }

    /**
     * Removes the bean's text from its range, or inserts it at its start, and puts the cursor
     * after the change.
     */
    private void apply(ActionBean bean, boolean remove) {
        Editable text = editText.getText();
        int start = Math.min(bean.getStart(), text.length());
        int cursor;
        applying = true;
        try {
            if (remove) {
                text.delete(start, Math.min(bean.getEnd(), text.length()));
                cursor = start;
            } else {
                text.insert(start, bean.getActionstr());
                cursor = start + bean.getActionstr().length();
            }
        } finally {
            applying = false;
        }
        editText.setSelection(Math.min(cursor, editText.getText().length()));
    }
}
