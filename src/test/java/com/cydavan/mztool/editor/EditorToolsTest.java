/*
 * Drives the editor's tools through the helpers in EditorTestBase. Each editor test logs in a new
 * user, builds a book with newBook, opens MaZiActivity on a chapter and taps tools by view id.
 * Results are checked in up to three places: the editor's text, the local chapter row read through
 * stored, and the server copy read through serverChapter or call. Saves that land later are polled
 * with idleUntil under a deadline. The last test instead rewrites the settings table into an older
 * shape and runs the database upgrade on it.
 */
package com.cydavan.mztool.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.CyyManageActivity;
import com.cydavan.mztool.activity.MaZiActivity;
import com.cydavan.mztool.activity.PreViewActivity;
import com.cydavan.mztool.activity.WorkDetailsActivity;
import com.cydavan.mztool.adapter.OutLineAdapter;
import com.cydavan.mztool.bean.DbBean;
import com.cydavan.mztool.bean.JsonBean;
import com.cydavan.mztool.bean.MzSetInfo;
import com.cydavan.mztool.bean.book.BookChapterInfo;
import com.cydavan.mztool.bean.book.OutLineInfo;
import com.cydavan.mztool.bean.book.QuickWordInfo;
import com.cydavan.mztool.db.LocalData;
import com.cydavan.mztool.db.dbupgrade;
import com.cydavan.mztool.utility.AppUtility;
import com.cydavan.mztool.utility.DateUtility;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The editor's tools: undo/redo, find and replace, quick phrases, settings and dialogue highlight, the float card, the preview. */
public class EditorToolsTest extends EditorTestBase {

    @Test
    public void undoAndRedoTheLastEdits() {
        loginNewUser();
        BookChapterInfo one = newBook("钟声", "钟响了。").get(0);
        MaZiActivity a = open(one.getBookuuid(), one.getUuid()).get();
        idle(500);
        // loaded is the text as the editor shows it, including any indent the settings add, so
        // every expectation below is built on it and not on the raw paragraph.
        String loaded = editor(a).getText().toString();

        type(a, "一声。");
        type(a, "两声。");
        // Each typed insert is its own undo step, so one undo drops only the second insert, "两声。".
        a.findViewById(R.id.iv_cx).performClick();
        assertEquals(loaded + "一声。", editor(a).getText().toString());
        // The second undo removes "一声。" and the third is one press more than there are edits left,
        // checking that the extra press changes nothing.
        a.findViewById(R.id.iv_cx).performClick();
        a.findViewById(R.id.iv_cx).performClick();
        // The loaded chapter itself is not an edit: undo stops there.
        assertEquals(loaded, editor(a).getText().toString());
        // Redo brings back only the most recent undone edit; "两声。" stays gone.
        a.findViewById(R.id.iv_cz).performClick();
        assertEquals(loaded + "一声。", editor(a).getText().toString());
        // Replacing the whole text is an edit as well, and undo brings the text back.
        editor(a).getText().replace(0, editor(a).length(), "新");
        // A single undo after the whole-text replace restores everything, so the replace is
        // recorded as one step.
        a.findViewById(R.id.iv_cx).performClick();
        assertEquals(loaded + "一声。", editor(a).getText().toString());
        // The stored row is the HTML form built by html, hence contains and not equals; the saved
        // text must be the state after redo and undo, without the dropped second edit.
        assertTrue(idleUntil(() -> stored(one).contains("钟响了。一声。") && !stored(one).contains("两声。"), 3000));
    }

    @Test
    public void findsAndReplacesAKeywordTakenLiterally() {
        loginNewUser();
        // "(真的?)" holds regex characters; it appears twice in chapter one and once in chapter two,
        // giving 3 matches over the book, while the bare "真的" in chapter two must not match.
        List<BookChapterInfo> chapters = newBook("问答", "他问：(真的?)\n她答：(真的?)", "(真的?)不是问题。真的。");
        BookChapterInfo one = chapters.get(0), two = chapters.get(1);
        MaZiActivity a = open(one.getBookuuid(), one.getUuid()).get();
        idle(500);

        tool(a, R.id.ll_findreplace);
        // Searching with an empty keyword only raises the toast.
        find(R.id.tv_search).performClick();
        assertEquals("请输入查找内容！", toast());
        // tab_book widens the search to the whole book, which the count of 3 across two chapters
        // needs.
        find(R.id.tab_book).performClick();
        ((EditText) find(R.id.edittext_keyword)).setText("(真的?)");
        find(R.id.tv_search).performClick();
        idle(200);
        assertEquals("查找到3条内容", ((TextView) find(R.id.tv_findresult)).getText().toString());

        ((EditText) find(R.id.edittext_replacecontent)).setText("（当然）");
        find(R.id.tv_replaceall).performClick();
        idle(200);
        assertEquals("替换完成！", toast());
        String text = editor(a).getText().toString();
        // The text is passed as the failure message so a wrong result shows what the editor held.
        assertTrue(text, text.contains("他问：（当然）") && text.contains("她答：（当然）") && !text.contains("(真的?)"));
        assertTrue(idleUntil(() -> stored(one).contains("她答：（当然）"), 3000));
        // The whole book: the other chapter changed too, plain "真的" left alone, and it went to the server.
        assertTrue(stored(two).contains("（当然）不是问题。真的。"));
        // The server copy may arrive later than the local row, so it is polled for up to 5000 ms.
        assertTrue(idleUntil(() -> serverChapter(two.getBookuuid(), two.getUuid()).getJSONObject("data")
                .getString("chaptercontent").contains("（当然）不是问题。"), 5000));
    }

    @Test
    public void replacesOverTheBookFromAChapterWithoutTheWord() {
        loginNewUser();
        List<BookChapterInfo> chapters = newBook("江湖", "风起了。", "剑客来了，剑客走了。");
        BookChapterInfo two = chapters.get(1);
        // The editor opens on chapter one, which has no "剑客", so the change to chapter two can
        // come only from the book-wide scope.
        MaZiActivity a = open(two.getBookuuid(), chapters.get(0).getUuid()).get();
        idle(500);
        tool(a, R.id.ll_findreplace);
        find(R.id.tab_book).performClick();
        ((EditText) find(R.id.edittext_keyword)).setText("剑客");
        find(R.id.tv_search).performClick();
        ((EditText) find(R.id.edittext_replacecontent)).setText("游侠");
        find(R.id.tv_replaceall).performClick();
        idle(200);
        assertEquals("替换完成！", toast());
        // The local row of chapter two is checked at once after the replace; only the server copy
        // is polled.
        assertTrue(stored(two).contains("游侠来了，游侠走了。"));
        assertTrue(idleUntil(() -> serverChapter(two.getBookuuid(), two.getUuid()).getJSONObject("data")
                .getString("chaptercontent").contains("游侠来了"), 5000));
    }

    @Test
    public void replacesOneMatchAtATimeAndUndoesIt() {
        loginNewUser();
        BookChapterInfo one = newBook("甲乙", "甲乙甲乙甲").get(0);
        MaZiActivity a = open(one.getBookuuid(), one.getUuid()).get();
        tool(a, R.id.ll_findreplace);
        EditText keyword = (EditText) find(R.id.edittext_keyword);
        EditText replacement = (EditText) find(R.id.edittext_replacecontent);

        // "丁" is not in the text, so replace-all reports nothing to replace.
        keyword.setText("丁");
        find(R.id.tv_search).performClick();
        replacement.setText("丙");
        find(R.id.tv_replaceall).performClick();
        idle(100);
        assertEquals("没找到要替换的内容", toast());

        keyword.setText("甲");
        find(R.id.tv_search).performClick();
        idle(100);
        // "甲乙甲乙甲" holds 甲 three times.
        assertEquals("查找到3条内容", ((TextView) find(R.id.tv_findresult)).getText().toString());
        // Each single replace takes the next match from the start: two presses change the first
        // two 甲 and leave the last one.
        find(R.id.tv_replacesingle).performClick();
        idle(100);
        find(R.id.tv_replacesingle).performClick();
        idle(100);
        assertEquals("\u3000\u3000丙乙丙乙甲", editor(a).getText().toString());
        // tv_chexiao in the find panel undoes just the latest single replace, bringing back the
        // second 甲.
        find(R.id.tv_chexiao).performClick();
        idle(100);
        assertEquals("\u3000\u3000丙乙甲乙甲", editor(a).getText().toString());
        assertTrue(idleUntil(() -> stored(one).contains("丙乙甲乙甲"), 3000));
        find(R.id.iv_exit).performClick();
        idle(100);
        // find returning null for tv_search shows the find panel closed on iv_exit.
        assertNull(find(R.id.tv_search));
    }

    /** Types a phrase into the open add-phrase popup and submits it. */
    private static void submitPhrase(String text) {
        ((EditText) find(R.id.tv_words).getRootView().findViewById(R.id.edittext)).setText(text);
        find(R.id.tv_sumbit).performClick();
        idle(100);
    }

    @Test
    public void quickPhrasesAreAddedInsertedAndManaged() {
        loginNewUser();
        BookChapterInfo one = newBook("江湖", "刀光一闪。").get(0);
        MaZiActivity a = open(one.getBookuuid(), one.getUuid()).get();
        idle(500);
        // With no phrases yet, the phrase panel shows the tv_addcyy prompt.
        a.findViewById(R.id.ll_cyy).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_addcyy).getVisibility());

        a.findViewById(R.id.tv_addcyy).performClick();
        // An empty phrase is rejected with a toast.
        submitPhrase("");
        assertEquals("快捷语不能为空！", toast());
        submitPhrase("剑气纵横");
        a.findViewById(R.id.iv_addquicklangue).performClick();
        // Once a phrase exists the prompt is gone and adding goes through iv_addquicklangue; the
        // repeated "月光如水" below is refused, so 2 phrases remain.
        submitPhrase("月光如水");
        a.findViewById(R.id.iv_addquicklangue).performClick();
        submitPhrase("月光如水");
        assertEquals("快捷语已存在，请勿重复添加！", toast());
        // The refused duplicate leaves the popup open, so it is cancelled by hand.
        find(R.id.tv_cancel).performClick();
        idle(100);

        RecyclerView list = a.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.tv_addcyy).getVisibility());
        // Tapping a phrase puts it at the cursor.
        editor(a).requestFocus();
        editor(a).setSelection(editor(a).getText().length());
        // The list is measured and laid out by hand so it creates row views; without it
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 100);
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.item_title);
        // The phrase is read from the first row, so the test does not depend on which phrase sorts
        // first.
        String phrase = first.getText().toString();
        list.getChildAt(0).performClick();
        assertTrue(editor(a).getText().toString().endsWith("刀光一闪。" + phrase));

        // Managing them: the manager deletes one and hands back 1001; the editor reloads its list.
        a.findViewById(R.id.ll_guanli).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The manager is started for a result under request code 1000.
        assertEquals(1000, started.requestCode);
        Intent manage = started.intent;
        assertEquals(CyyManageActivity.class.getName(), manage.getComponent().getClassName());
        CyyManageActivity m = launch(CyyManageActivity.class, manage);
        RecyclerView managed = m.findViewById(R.id.recyclerview);
        managed.measure(0, 0);
        managed.layout(0, 0, 1000, 1000);
        assertEquals(2, managed.getAdapter().getItemCount());
        // item_image on a row deletes that phrase, leaving one.
        managed.getChildAt(0).findViewById(R.id.item_image).performClick();
        idle(100);
        assertEquals(1, managed.getAdapter().getItemCount());
        assertEquals(1001, shadowOf(m).getResultCode());
        // receiveResult hands the manager's result code 1001 and intent to the editor, whose list
        // then reloads to one row.
        shadowOf(a).receiveResult(manage, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, QuickWordInfo.getQuickWordList(app, one.getBookuuid()).size());
    }

    @Test
    public void settingsDialogueHighlightAndNightMode() {
        loginNewUser();
        BookChapterInfo one = newBook("夜话", "他说：“走吧。”\n她没有回答。").get(0);
        MaZiActivity a = open(one.getBookuuid(), one.getUuid()).get();
        idle(500);
        // The loaded paragraph starts with the two full-width indent spaces.
        assertTrue(editor(a).getText().toString().startsWith("\u3000\u3000他说"));

        tool(a, R.id.ll_maziset);
        // tv_fontcolor_1 picks the first font colour and rl_indent turns the indent off; both are
        // saved to the settings at once.
        find(R.id.tv_fontcolor_1).performClick();
        find(R.id.ll_tab_layout).performClick();
        find(R.id.rl_indent).performClick();
        idle(100);
        // Settings are read back from the store: the colour as a hex string and the indent flag as
        // "0".
        MzSetInfo set = MzSetInfo.getMzSetInfo(app);
        assertEquals("#F42D0B", set.getChaptercontent_fontcolor());
        assertEquals("0", set.getChaptercontent_useindent());
        assertEquals(Color.parseColor("#F42D0B"), editor(a).getCurrentTextColor());
        assertTrue(editor(a).getText().toString().startsWith("他说"));
        find(R.id.iv_exit).performClick();
        idle(100);

        // Dialogue highlight: switch it on, pick a background colour on the colour wheel.
        tool(a, R.id.ll_dhgl);
        // iv_openbrightness switches the highlight on and layout_drop_bg_s opens the colour picker
        // for the background.
        find(R.id.iv_openbrightness).performClick();
        find(R.id.layout_drop_bg_s).performClick();
        idle(100);
        View wheel = find(R.id.colorview);
        View picker = wheel.getRootView();
        // Submitting before any touch on the wheel is refused with a toast.
        picker.findViewById(R.id.tv_sumbit).performClick();
        assertEquals("请选择颜色", toast());
        // x is width minus 1 so the touch stays inside the view.
        touch(wheel, wheel.getWidth() - 1, wheel.getHeight() / 2f);   // near the right edge of the wheel: red
        picker.findViewById(R.id.tv_sumbit).performClick();
        idle(100);
        // This tv_sumbit belongs to the highlight panel's own window, reached from the root of
        // iv_openbrightness; it saves the settings.
        find(R.id.iv_openbrightness).getRootView().findViewById(R.id.tv_sumbit).performClick();
        idle(100);
        set = MzSetInfo.getMzSetInfo(app);
        assertEquals("1", set.getOpendialoguemark());
        // Only the "#ff0" prefix is checked, since the exact shade depends on where the touch
        // lands on the wheel.
        assertTrue(set.getDialogmark_bgcolor(), set.getDialogmark_bgcolor().startsWith("#ff0"));
        int red = Color.parseColor(set.getDialogmark_bgcolor());
        Editable text = editor(a).getText();
        // "“走吧。”" is five characters, two quotes around three, so quote + 5 is its end and the
        // span must cover exactly the quoted speech.
        int quote = text.toString().indexOf("“走吧。”");
        boolean marked = false;
        // Any one span with that colour and those bounds is enough; other spans may overlap the
        // range.
        for (BackgroundColorSpan span : text.getSpans(quote, quote + 5, BackgroundColorSpan.class)) {
            marked |= span.getBackgroundColor() == red && text.getSpanStart(span) == quote && text.getSpanEnd(span) == quote + 5;
        }
        assertTrue("the dialogue is highlighted", marked);

        // ll_model switches to night mode: theme mode 1 is stored and the root background takes
        // the night colour.
        a.findViewById(R.id.ll_model).performClick();
        assertEquals(1, LocalData.getInstance(app).getMzThemeMode());
        assertEquals(a.getResources().getColor(R.color.bg_color6_mazi), ((ColorDrawable) a.findViewById(R.id.parentview).getBackground()).getColor());
    }

    /** The list in this view tree shown through an adapter of this class. */
    private static RecyclerView listOf(View v, Class<?> adapter) {
        // Depth-first, in child order: the first RecyclerView whose adapter is an instance of the
        // class is returned; a null adapter fails the check.
        if (v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter())) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = listOf(((ViewGroup) v).getChildAt(i), adapter);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in the tree matches; the caller dereferences it without a check.
        return null;
    }

    @Test
    public void anOutlineFloatsOverTheEditor() {
        loginNewUser();
        BookChapterInfo one = newBook("群山", "山路很长。").get(0);
        // The outline is written straight to the local table before the editor opens, so the
        // details screen lists it.
        OutLineInfo outline = new OutLineInfo();
        outline.setUuid(AppUtility.getUuid());
        outline.setBookuuid(one.getBookuuid());
        outline.setName("主线");
        outline.setContent("少年下山寻师。");
        outline.setUptime(DateUtility.getDateString(new Date()));
        outline.setLogtime(outline.getUptime());
        OutLineInfo.UpdateElement(app, outline);
        ActivityController<MaZiActivity> c = open(one.getBookuuid(), one.getUuid());
        MaZiActivity a = c.get();
        idle(300);

        // Down to the work's details, where the outline's float button sends it back to the editor.
        touch(a.findViewById(R.id.rl_todown), 1, 1);
        Intent details = nextStarted();
        assertEquals(WorkDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The editor is paused while the details screen is on top and resumed after that screen
        // finishes, as in a real switch.
        c.pause();
        WorkDetailsActivity d = launch(WorkDetailsActivity.class, details);
        // The outline list is found by its adapter type, walking the details window's view tree.
        RecyclerView outlines = listOf(d.getWindow().getDecorView(), OutLineAdapter.class);
        outlines.measure(0, 0);
        outlines.layout(0, 0, 1000, 1000);
        // The float button on the outline row finishes the details screen and sends the outline to
        // the editor.
        outlines.getChildAt(0).findViewById(R.id.layout_xuanfu).performClick();
        assertTrue(d.isFinishing());
        idle(100);
        c.resume();
        idle(100);

        View card = a.findViewById(R.id.layout_parentview);
        assertNotNull("the card floats over the editor", card);
        assertEquals("大纲摘要", ((TextView) card.findViewById(R.id.tv_intro)).getText().toString());
        assertEquals("主线", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("少年下山寻师。", ((TextView) card.findViewById(R.id.tv_content)).getText().toString());

        // Edited from the card: the card shows the new text and the outline goes to the server.
        card.findViewById(R.id.iv_edit).performClick();
        idle(200);
        ((EditText) find(R.id.et_content)).setText("少年下山，寻师未果。");
        find(R.id.tv_sumbit).performClick();
        idle(200);
        // The card is looked up again after the edit, in case it was rebuilt.
        card = a.findViewById(R.id.layout_parentview);
        assertEquals("少年下山，寻师未果。", ((TextView) card.findViewById(R.id.tv_content)).getText().toString());
        JsonBean q = new JsonBean();
        // The book's basic info is asked for with an empty sync time, and its outline data is
        // polled for up to 5000 ms.
        q.addjsonitem("booklist", List.of(java.util.Map.of("bookuuid", one.getBookuuid(), "basicwholesynctime", "")));
        assertTrue(idleUntil(() -> call("book", "getbookbasicinfo", q).getJSONArray("data").getJSONObject(0)
                .getJSONArray("outlinedata").toString().contains("少年下山，寻师未果。"), 5000));
        card.findViewById(R.id.iv_close).performClick();
        // Closing the card removes it from the editor and clears the float info kept in LocalData.
        assertNull(a.findViewById(R.id.layout_parentview));
        assertNull(LocalData.getInstance(app).getFloatInfo());
    }

    /** The texts a view draws. */
    private static List<String> drawn(View v) {
        // The view must already have a nonzero size, or createBitmap throws; the canvas shadow
        // records each drawn text, returned in draw order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void previewShowsTheChapterAsPages() {
        loginNewUser();
        StringBuilder text = new StringBuilder();
        // Thirty long paragraphs make the chapter run past one page.
        for (int i = 1; i <= 30; i++) {
            text.append("第").append(i).append("段，风吹过山岗，树叶沙沙作响。\n");
        }
        // The empty second chapter is used by the last check.
        List<BookChapterInfo> chapters = newBook("长卷", text.toString(), "");
        MaZiActivity a = open(chapters.get(0).getBookuuid(), chapters.get(0).getUuid()).get();
        a.findViewById(R.id.ll_preview).performClick();
        PreViewActivity p = launch(PreViewActivity.class, nextStarted());
        View page = p.findViewById(R.id.pageview);
        List<String> first = drawn(page);
        // The first drawn text is the chapter name and the last is the page counter,
        // "current/total".
        assertEquals("第1章", first.get(0));
        assertTrue(first.contains("\u3000\u3000第1段，风吹过山岗，树叶沙沙作响。"));
        String pages = first.get(first.size() - 1);
        // The total must be at least 2, so there is a page to turn to.
        assertTrue(pages, pages.matches("1/[2-9]\\d*"));
        // A tap on the right third turns the page.
        touch(page, page.getWidth() - 5, page.getHeight() / 2f);
        List<String> second = drawn(page);
        // substring(2) drops "1/" and keeps the total, which must not change when the page turns.
        assertEquals("2/" + pages.substring(2), second.get(second.size() - 1));
        assertFalse(second.contains("\u3000\u3000第1段，风吹过山岗，树叶沙沙作响。"));

        // An empty chapter has nothing to preview.
        a.findViewById(R.id.iv_next).performClick();
        idle(300);
        a.findViewById(R.id.ll_preview).performClick();
        PreViewActivity empty = launch(PreViewActivity.class, nextStarted());
        assertEquals("请先编辑内容再来预览吧！", toast());
        // The preview finishes itself when there is no content.
        assertTrue(empty.isFinishing());
    }

    @Test
    public void upgradingAVersion101DatabaseAddsTheDialogueSettings() {
        // A copy of mz_setting keeping only these columns is swapped in for it, so the table has
        // the shape of version 1.0.1, without the dialogue and editor-width columns.
        sql("create table mz_setting_101 as select chaptercontent_fontsize, chaptercontent_fontcolor, chaptercontent_bgtype,"
                + " chaptercontent_linespace, chaptercontent_alignment, chaptercontent_useblod, chaptercontent_useitalics,"
                + " chaptercontent_useindent, chaptercontent_useblankline, autochapterordernumber, checkchapterrepeat,"
                + " autoshowkeyboard from mz_setting");
        sql("drop table mz_setting");
        sql("alter table mz_setting_101 rename to mz_setting");
        sql("update mz_db_info set dbversion=?", "1.0.1");

        // The upgrade runs from the stored version "1.0.1".
        dbupgrade.upgrade(app);
        MzSetInfo set = MzSetInfo.getMzSetInfo(app);
        // The kept font size survives; the columns the upgrade adds take their defaults, "0",
        // "100" or "".
        assertEquals("18", set.getChaptercontent_fontsize());
        assertEquals("100", set.getEditorwidthrate());
        assertEquals("0", set.getOpendialoguemark());
        assertEquals("", set.getDialogmark_bgcolor());
        assertEquals("", set.getDialogmark_fontcolor());
        assertEquals("0", set.getOpeneditorsightline());
        assertEquals("0", set.getEditorsightlineheight());
        // After the upgrade the version reads "102", in a different form from the "1.0.1" written
        // above.
        assertEquals("102", DbBean.getbdInfo(app).getDbversion());
    }
}
