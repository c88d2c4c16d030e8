/*
 * Drives ClassifyActivity through its views to add, rename, select and delete idea classes, then
 * checks both the local list from IdeaClassInfo.getClassList and the server's classlist. Each test
 * starts from a freshly logged-in user. The helpers lay out the RecyclerView to find a row by the
 * name it shows, and fill and save the add dialog. Local checks follow the clicks directly, while
 * server checks are awaited with idleUntil because the upload is not assumed to be done when a
 * click returns. Deletions are confirmed on the server by an isdel flag of "1", not by the entry
 * disappearing.
 */
package com.cydavan.mztool.ideas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.ClassifyActivity;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Idea classes: add, rename, delete (ClassifyActivity), each sent to the server. */
public class ClassifyTest extends IdeasBase {

    /**
     * Joins class names in list order with commas, so the asserts check order as well as content,
     * and an empty list gives an empty string.
     */
    private static String names(List<IdeaClassInfo> list) {
        List<String> names = new ArrayList<>();
        for (IdeaClassInfo c : list) {
            names.add(c.getClassname());
        }
        return String.join(",", names);
    }

    /** The row of the class list that shows this name. */
    private static View row(ClassifyActivity a, String name) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // Rows only get view holders after layout, so the list is first measured and laid out at a
        // fixed 480 by 4000; a position left without a holder would make the lookup below throw on
        // null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.item_classname)).getText().toString().equals(name)) {
                return row;
            }
        }
        // Null means no row shows the name; callers assert non-null to prove a row is present.
        return null;
    }

    /**
     * The dialog is not closed here, so after a rejected name a test can type into the same field
     * again or press cancel.
     */
    private static void add(ClassifyActivity a, String name) {
        a.findViewById(R.id.btn_add).performClick();
        ((EditText) a.findViewById(R.id.input_classname)).setText(name);
        a.findViewById(R.id.ll_save).performClick();
    }

    private JSONArray serverClasses() {
        return server().getJSONArray("classlist");
    }

    @Test
    public void classesAddedRenamedAndDeleted() {
        loginNewUser();
        ClassifyActivity a = launch(ClassifyActivity.class, new Intent());
        // A new user has no classes, so the empty-state view must be visible.
        assertTrue(a.findViewById(R.id.ll_nodata).isShown());

        // An empty name is refused with a toast and the dialog stays open, so the next two lines
        // save "人物" from that same dialog.
        add(a, "");
        assertEquals("请输入分类名称", toast());
        ((EditText) a.findViewById(R.id.input_classname)).setText("人物");
        a.findViewById(R.id.ll_save).performClick();
        add(a, "场景");
        // A name that already exists is refused; cancel then closes the dialog.
        add(a, "人物");
        assertEquals("分类已存在，请勿重复添加！", toast());
        a.findViewById(R.id.ll_cancel).performClick();
        // The list keeps insertion order, which later lines rely on when they take uuids by index.
        assertEquals("人物,场景", names(IdeaClassInfo.getClassList(app, null)));
        assertNotNull(row(a, "场景"));
        // The server classlist must reach two entries; the wait allows for the upload finishing
        // after the local save.
        assertTrue(idleUntil(() -> serverClasses().size() == 2, 5000));

        View place = row(a, "场景");
        // Index 1 is "场景" by insertion order; its uuid is kept so the renamed class can be found
        // on the server.
        String placeUuid = IdeaClassInfo.getClassList(app, null).get(1).getUuid();
        place.findViewById(R.id.item_edit).performClick();
        ((EditText) place.findViewById(R.id.item_classname)).setText("地点");
        place.findViewById(R.id.item_save).performClick();
        // The short idle lets the save settle before the local list is read.
        idle(100);
        assertEquals("人物,地点", names(IdeaClassInfo.getClassList(app, null)));
        assertTrue(idleUntil(() -> "地点".equals(byUuid(serverClasses(), placeUuid).getString("classname")), 5000));

        // A name shortened and left unsaved is put back when its row is edited again.
        View people = row(a, "人物");
        people.findViewById(R.id.item_edit).performClick();
        ((EditText) people.findViewById(R.id.item_classname)).setText("人");
        // Editing 地点 leaves the shortened name on 人物 unsaved; the second edit click on 人物 must
        // show its stored name.
        row(a, "地点").findViewById(R.id.item_edit).performClick();
        people.findViewById(R.id.item_edit).performClick();
        assertEquals("人物", ((EditText) people.findViewById(R.id.item_classname)).getText().toString());

        String peopleUuid = IdeaClassInfo.getClassList(app, null).get(0).getUuid();
        // With no row selected, delete only shows a toast.
        a.findViewById(R.id.btn_delete).performClick();
        assertEquals("请选择要删除的分类", toast());
        row(a, "人物").findViewById(R.id.item_select).performClick();
        a.findViewById(R.id.btn_delete).performClick();
        // The confirmation popup is outside the activity's view tree, so its submit button is
        // looked up with find.
        find(R.id.popup_submit).performClick();
        idle(100);
        assertEquals("地点", names(IdeaClassInfo.getClassList(app, null)));
        assertNotNull(row(a, "地点"));
        // Deletion is soft on the server: the class stays in classlist with isdel "1", while the
        // untouched 地点 keeps "0".
        assertTrue(idleUntil(() -> "1".equals(byUuid(serverClasses(), peopleUuid).getString("isdel")), 5000));
        assertEquals("0", byUuid(serverClasses(), placeUuid).getString("isdel"));
    }

    /** A class added to a list that opened empty is taken in by check-all and deleted. */
    @Test
    public void classAddedToAnEmptyListIsCheckedAllAndDeleted() {
        loginNewUser();
        ClassifyActivity a = launch(ClassifyActivity.class, new Intent());
        add(a, "人物");
        a.findViewById(R.id.ll_checkall).performClick();
        a.findViewById(R.id.btn_delete).performClick();
        find(R.id.popup_submit).performClick();
        idle(100);
        // An empty string here means no class is left locally.
        assertEquals("", names(IdeaClassInfo.getClassList(app, null)));
    }

    /** A class that still holds ideas is not deleted: the app says to move them first. */
    @Test
    public void classWithIdeasIsKept() {
        loginNewUser();
        IdeaClassInfo people = newClass("人物");
        newIdea(people, "老船长");
        newIdea(people, "小学徒");
        ClassifyActivity a = launch(ClassifyActivity.class, new Intent());
        // The row's count label reflects the two ideas stored before launch.
        assertEquals("2条灵感", ((TextView) row(a, "人物").findViewById(R.id.item_linggancnt)).getText().toString());
        row(a, "人物").findViewById(R.id.item_select).performClick();
        a.findViewById(R.id.btn_delete).performClick();
        // Instead of a delete confirmation, the popup explains that the ideas must be moved;
        // submitting it leaves the class in place.
        assertEquals("该分类下还有灵感，无法删除，请将灵感移动到其它分类后再删除", ((TextView) find(R.id.popup_intro)).getText().toString());
        find(R.id.popup_submit).performClick();
        idle(100);
        assertEquals("人物", names(IdeaClassInfo.getClassList(app, null)));
    }

    /** Twelve classes deleted at once go up in two batches (10 and 2). */
    @Test
    public void manyClassesDeletedInBatchesOfTen() {
        loginNewUser();
        List<String> uuids = new ArrayList<>();
        // Twelve classes are stored before launch so that check-all selects more than one batch of
        // ten.
        for (int i = 1; i <= 12; i++) {
            uuids.add(newClass("分类" + i).getUuid());
        }
        ClassifyActivity a = launch(ClassifyActivity.class, new Intent());
        a.findViewById(R.id.ll_checkall).performClick();
        a.findViewById(R.id.btn_delete).performClick();
        find(R.id.popup_submit).performClick();
        idle(100);
        assertTrue(a.findViewById(R.id.ll_nodata).isShown());
        // Success needs all twelve uuids flagged deleted on the server, which takes both batches.
        assertTrue(idleUntil(() -> {
            JSONArray list = serverClasses();
            int deleted = 0;
            for (String uuid : uuids) {
                // A uuid counts only when it is on the server and has isdel "1"; the null check
                // comes first, as byUuid can return null for a uuid not yet uploaded.
                deleted += byUuid(list, uuid) != null && "1".equals(byUuid(list, uuid).getString("isdel")) ? 1 : 0;
            }
            return deleted == 12;
        }, 5000));
    }
}
