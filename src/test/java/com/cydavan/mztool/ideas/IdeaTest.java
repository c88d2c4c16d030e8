/*
 * Drives the ideas screens end to end under Robolectric. Each test logs in a fresh user through
 * IdeasBase and builds classes and ideas. It then clicks through the list fragment, its long-press
 * popup and the editor activity. Results are checked in three places: the rows the list shows, the
 * local table row, and what the server returns. Server checks poll with idleUntil because sync
 * runs in the background after each local write. The editor tests also check the editor's own
 * markup, the stored mz_ form and the trip between the two.
 */
package com.cydavan.mztool.ideas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.IdeaActivity;
import com.cydavan.mztool.bean.idea.IdeaClassInfo;
import com.cydavan.mztool.bean.idea.IdeaInfo;
import com.cydavan.mztool.fragment.LingGanFragment;
import com.cydavan.mztool.popup.MoveContentPopUp;
import com.cydavan.mztool.utility.HtmlUtility;
import com.cydavan.mztool.widget.gridview.AutoFlowLayout;
import com.cysalin.library.span.WMListBulletSpan;
import com.cysalin.library.span.WMListClickToSwitchSpan;
import com.cysalin.library.wmview.WMEditText;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Ideas: the list with search and filter (LingGanFragment), writing and editing (IdeaActivity), pin, move, delete (LingganPopUp). */
public class IdeaTest extends IdeasBase {

    /**
     * Stored form of one unticked check-list item; every item gets its own div, so a two-item
     * check list is two of these back to back.
     */
    private static String check(String text) {
        return "<div class=\"mz_checkbox\"><div class=\"mz_unchecked\"></div><div class=\"mz_checktext\">" + text + "</div></div>";
    }

    /** Types lines into the editor, then makes lines [from, to] of them one list with the given tool button. */
    private static void list(Activity a, int tool, String from, String to) {
        WMEditText e = a.findViewById(R.id.edittext);
        String s = e.getText().toString();
        // The selection runs from the start of the first occurrence of from to the end of to, so
        // both must be unique in the text; for "周末\n买菜\n洗衣…" with from 买菜 and to 洗衣 that is [3,
        // 8), lines two and three.
        e.setSelection(s.indexOf(from), s.indexOf(to) + to.length());
        // The tool button acts on the current selection, which is why the selection is set first;
        // only the selected lines become the list.
        a.findViewById(tool).performClick();
    }

    @Test
    public void newUserWritesAnIdeaWithCheckListAndBullets() {
        loginNewUser();
        LingGanFragment tab = ideasTab();
        View view = tab.getView();
        // A fresh account has no ideas, so the no-data view shows and the filter button is refused
        // with a toast instead of opening its panel.
        assertTrue(view.findViewById(R.id.ll_nodata).isShown());
        view.findViewById(R.id.ll_left).performClick();
        assertEquals("暂无灵感内容，无法筛选！", toast());

        // No class yet: the app offers to make a default one, then opens the editor.
        view.findViewById(R.id.lg_add).performClick();
        find(R.id.tv_defaultclass).performClick();
        // The test takes the intent the app tried to start and launches it itself, so the editor
        // runs with the exact extras the list passed.
        Intent intent = nextStarted();
        assertEquals(IdeaActivity.class.getName(), intent.getComponent().getClassName());
        // Exactly one class must exist now: the default-class choice created it before the editor
        // opened.
        List<IdeaClassInfo> classes = IdeaClassInfo.getClassList(app, null);
        assertEquals(1, classes.size());

        IdeaActivity a = launch(IdeaActivity.class, intent);
        assertEquals(classes.get(0).getClassname(), ((TextView) a.findViewById(R.id.classname)).getText().toString());
        // Saving with an empty editor is refused with a toast and the activity keeps running.
        a.findViewById(R.id.ll_right).performClick();
        assertEquals("请输入灵感内容", toast());
        assertFalse(a.isFinishing());

        WMEditText e = a.findViewById(R.id.edittext);
        // Five lines: the first stays a paragraph, lines two and three become a check list, and
        // four and five become a bullet list.
        e.getText().insert(0, "周末\n买菜\n洗衣\n早起\n跑步");
        list(a, R.id.fxk, "买菜", "洗衣");
        list(a, R.id.list, "早起", "跑步");
        a.findViewById(R.id.ll_right).performClick();
        assertTrue(a.isFinishing());

        // An empty keyword returns every idea, so a size of one shows the single save wrote one
        // row.
        List<IdeaInfo> ideas = IdeaInfo.getContentList(app, "");
        assertEquals(1, ideas.size());
        IdeaInfo idea = ideas.get(0);
        // Content is saved in the mz_ form, not the editor's markup: a paragraph div, one check
        // div per item, and both bullets inside one mz_ul list.
        assertEquals("<div class=\"mz_p\">周末</div>" + check("买菜") + check("洗衣")
                + "<div class=\"mz_ul\"><ul><li>早起</li><li>跑步</li></ul></div>", idea.getContent());
        assertEquals(classes.get(0).getUuid(), idea.getClassuuid());
        // byUuid gives null until background sync has reached the server, so this polls for up to
        // five seconds before any field is read.
        assertTrue(idleUntil(() -> byUuid(server().getJSONArray("contentlist"), idea.getUuid()) != null, 5000));
        assertEquals(idea.getContent(), byUuid(server().getJSONArray("contentlist"), idea.getUuid()).getString("content"));
        assertEquals(classes.get(0).getClassname(), byUuid(server().getJSONArray("classlist"), classes.get(0).getUuid()).getString("classname"));
        // The editor's broadcast refreshes the list.
        assertEquals("周末买菜洗衣早起跑步", titles(tab));
    }

    /** A new idea with the text and then a 40x30 picture from the picker, boat.png. */
    private IdeaActivity ideaWithPicture(String text) throws Exception {
        // Writes a real 40x30 PNG into the app files, so the picker result points at a file that
        // can be decoded.
        File picture = new File(app.getFilesDir(), "boat.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IdeaActivity a = launch(IdeaActivity.class, new Intent());
        WMEditText e = a.findViewById(R.id.edittext);
        e.getText().insert(0, text);
        // With the cursor at the end the picture goes after the text, giving a paragraph and then
        // an image in the saved content.
        e.setSelection(e.length());
        a.findViewById(R.id.pic).performClick();
        // The pic button must start the picker for a result; if it started nothing, there is no
        // intent here and the test fails.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the picker as if the user chose the file; the editor loads it asynchronously,
        // hence the wait until its HTML holds an img tag.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(idleUntil(() -> e.getHtml().contains("<img"), 3000));
        return a;
    }

    /** A picture goes in from the picker offline; the server gets the file when the idea is opened again online, and the idea then keeps its address. */
    @Test
    public void pictureIsUploadedWhenTheIdeaIsOpenedAgain() throws Exception {
        loginNewUser();
        newClass("人物");
        // With the network off the upload cannot happen, so the save keeps the file URI as the
        // image source, as the expected local string shows.
        setOnline(false);
        IdeaActivity a = ideaWithPicture("渡船");
        a.findViewById(R.id.ll_right).performClick();
        IdeaInfo idea = IdeaInfo.getContentList(app, "").get(0);
        String local = "<div class=\"mz_img\"><img src=\"" + Uri.fromFile(new File(app.getFilesDir(), "boat.png")) + "\"></div>";
        assertEquals("<div class=\"mz_p\">渡船</div>" + local, idea.getContent());

        setOnline(true);
        // Reopening the saved idea through the info extra, now online, is what gets the picture
        // uploaded.
        IdeaActivity again = launch(IdeaActivity.class, new Intent().putExtra("info", idea));
        // Polls the local row rather than the editor, so this proves the stored content itself was
        // rewritten with the server address.
        assertTrue(idleUntil(() -> local(idea.getUuid()).getContent().contains("http://"), 5000));
        String online = local(idea.getUuid()).getContent();
        // The pattern allows any word-character file name, since the server picks it; the text div
        // must come through unchanged.
        assertTrue(online, online.matches("<div class=\"mz_p\">渡船</div><div class=\"mz_img\"><img src=\"http://127\\.0\\.0\\.1:18080/file/get/\\w+\\.png\"></div>"));
        assertTrue(idleUntil(() -> online.equals(byUuid(server().getJSONArray("contentlist"), idea.getUuid()).getString("content")), 5000));
        // Closes the second editor so it does no more work after the test.
        again.finish();
    }

    /** Saved online, the idea keeps the uploaded picture's address here and on the server, without being opened again. */
    @Test
    public void pictureSavedOnlineKeepsItsUploadedAddress() throws Exception {
        loginNewUser();
        newClass("人物");
        // The network is up at save time, so no second opening is needed: the local row gets the
        // server address on its own, and the server copy must then equal it exactly.
        ideaWithPicture("渡船").findViewById(R.id.ll_right).performClick();
        String uuid = IdeaInfo.getContentList(app, "").get(0).getUuid();
        assertTrue(idleUntil(() -> local(uuid).getContent().contains("http://127.0.0.1:18080/file/get/"), 5000));
        assertTrue(idleUntil(() -> local(uuid).getContent().equals(byUuid(server().getJSONArray("contentlist"), uuid).getString("content")), 5000));
    }

    @Test
    public void pinnedIdeaStaysPinnedAfterAnEdit() {
        loginNewUser();
        IdeaClassInfo c = newClass("人物");
        // The idea that gets pinned has a fixed, older logtime, so the edit can be checked not to
        // touch it.
        IdeaInfo rain = newIdea(c, "春雨", "2024-03-01 08:00:00");
        newIdea(c, "冬雪");
        LingGanFragment tab = ideasTab();

        // A long press opens the row popup; while the idea is unpinned its top item carries the
        // pin label.
        row(tab, "春雨").performLongClick();
        assertEquals("置顶", ((TextView) find(R.id.popup_top)).getText().toString());
        find(R.id.popup_top).performClick();
        // Pinned rows go first and titles marks them; the other idea follows.
        assertEquals("春雨(置顶),冬雪", titles(tab));
        assertTrue(idleUntil(() -> "1".equals(byUuid(server().getJSONArray("contentlist"), rain.getUuid()).getString("istop")), 5000));

        row(tab, "春雨").performClick();
        // A plain tap on the row starts the editor for this idea, and the started intent is
        // launched by hand.
        IdeaActivity a = launch(IdeaActivity.class, nextStarted());
        WMEditText e = a.findViewById(R.id.edittext);
        e.getText().append("带伞");
        a.findViewById(R.id.ll_right).performClick();
        // Gives the save and the list refresh time to land before the row is read.
        idle(200);

        IdeaInfo edited = local(rain.getUuid());
        assertEquals("<div class=\"mz_p\">春雨带伞</div>", edited.getContent());
        // Editing changes only the content: istop and logtime stay, and the list keeps the row
        // pinned first.
        assertEquals("1", edited.getIstop());
        assertEquals("2024-03-01 08:00:00", edited.getLogtime());
        assertEquals("春雨带伞(置顶),冬雪", titles(tab));
        assertTrue(idleUntil(() -> byUuid(server().getJSONArray("contentlist"), rain.getUuid()).getString("content").contains("带伞"), 5000));
        assertEquals("1", byUuid(server().getJSONArray("contentlist"), rain.getUuid()).getString("istop"));

        // Pinning again takes the pin off.
        row(tab, "春雨带伞").performLongClick();
        // The same popup item now shows the unpin label, and a click sets istop back to "0" in the
        // local row.
        assertEquals("取消置顶", ((TextView) find(R.id.popup_top)).getText().toString());
        find(R.id.popup_top).performClick();
        assertEquals("0", local(rain.getUuid()).getIstop());
    }

    @Test
    public void ideaMovedToAnotherClassThenDeleted() {
        loginNewUser();
        IdeaClassInfo people = newClass("人物");
        IdeaInfo idea = newIdea(people, "老船长");
        LingGanFragment tab = ideasTab();

        row(tab, "老船长").performLongClick();
        find(R.id.popup_remove).performClick();
        // With a single class there is nowhere to move the idea, so the popup refuses with a
        // toast.
        assertEquals("您只有一个分类，暂时无法移动！", toast());

        IdeaClassInfo places = newClass("地点");
        newClass("物件");
        row(tab, "老船长").performLongClick();
        find(R.id.popup_remove).performClick();
        // The move popup is reached through its static instance; its header names the idea's
        // current class.
        View popup = MoveContentPopUp.instance.getContentView();
        assertEquals("人物", ((TextView) popup.findViewById(R.id.popup_classname)).getText().toString());
        RecyclerView choices = popup.findViewById(R.id.recyclerview);
        // A list inside a popup is not laid out in the test, so it is measured and laid out by
        // hand; without that, findViewHolderForAdapterPosition returns null.
        choices.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 480, 800);
        // Three classes exist and two are offered; the test expects position 0 to be the class
        // made right after the current one.
        assertEquals(2, choices.getAdapter().getItemCount());
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        popup.findViewById(R.id.popup_submit).performClick();
        // Moving changes classuuid locally at once, and on the server after sync.
        assertEquals(places.getUuid(), local(idea.getUuid()).getClassuuid());
        assertTrue(idleUntil(() -> places.getUuid().equals(byUuid(server().getJSONArray("contentlist"), idea.getUuid()).getString("classuuid")), 5000));

        row(tab, "老船长").performLongClick();
        find(R.id.popup_delete).performClick();
        // Delete marks the row with isdel "1" instead of removing it, which is why local still
        // finds it; the list then shows nothing and the no-data view returns.
        assertEquals("1", local(idea.getUuid()).getIsdel());
        assertEquals("", titles(tab));
        assertTrue(tab.getView().findViewById(R.id.ll_nodata).isShown());
        assertTrue(idleUntil(() -> "1".equals(byUuid(server().getJSONArray("contentlist"), idea.getUuid()).getString("isdel")), 5000));
    }

    @Test
    public void listIsSearchedAndFiltered() {
        loginNewUser();
        IdeaClassInfo people = newClass("人物");
        IdeaClassInfo places = newClass("地点");
        newIdea(people, "老船长的烟斗");
        newIdea(places, "雨夜的码头");
        // One of the two place ideas has an old logtime, so the time filter below can tell them
        // apart.
        newIdea(places, "旧码头的灯", "2020-05-01 10:00:00");
        LingGanFragment tab = ideasTab();
        View view = tab.getView();
        // Three rows, counted by the commas titles puts between them.
        assertEquals(3, titles(tab).split(",").length);

        EditText keyword = view.findViewById(R.id.search_keyword);
        keyword.setText("火山");
        view.findViewById(R.id.btn_search).performClick();
        // A keyword with no match shows the empty view and a zero count.
        assertTrue(view.findViewById(R.id.part_nomsg_parentview).isShown());
        assertEquals("共搜索到0条结果", ((TextView) view.findViewById(R.id.tv_searchresult)).getText().toString());
        keyword.setText("码头");
        view.findViewById(R.id.btn_search).performClick();
        assertEquals("共搜索到2条结果", ((TextView) view.findViewById(R.id.tv_searchresult)).getText().toString());
        assertFalse(view.findViewById(R.id.part_nomsg_parentview).isShown());
        // Search does not fix the order of the two matches, so the pattern accepts either order.
        assertTrue(titles(tab), titles(tab).matches("(雨夜的码头|旧码头的灯),(雨夜的码头|旧码头的灯)"));
        // Clearing empties the keyword, hides the result bar and brings all three rows back.
        view.findViewById(R.id.tv_clearsearchresult).performClick();
        assertEquals("", keyword.getText().toString());
        assertFalse(view.findViewById(R.id.rl_searchresult).isShown());
        assertEquals(3, titles(tab).split(",").length);

        view.findViewById(R.id.ll_left).performClick();
        assertTrue(view.findViewById(R.id.fragment_shaixuan).isShown());
        AutoFlowLayout classes = view.findViewById(R.id.autoflow);
        assertEquals(3, classes.getChildCount());   // 不限, 人物, 地点
        // Child 2 is the second class, so only its two ideas remain.
        classes.getChildAt(2).performClick();
        assertTrue(titles(tab), titles(tab).matches("(雨夜的码头|旧码头的灯),(雨夜的码头|旧码头的灯)"));
        idle(850);   // a second tap within 800 ms counts as a double tap and is ignored
        AutoFlowLayout times = view.findViewById(R.id.autoflow_createtime);
        assertEquals("今日", ((TextView) times.getChildAt(1).findViewById(R.id.time)).getText().toString());
        // Child 1 of the time row is today; with the class choice still applied, the old idea and
        // the other class's idea drop out, leaving one row.
        times.getChildAt(1).performClick();
        assertEquals("雨夜的码头", titles(tab));
        // Folding the panel hides it, and the list shows all three again, so closing also drops
        // the filters.
        view.findViewById(R.id.filter_up).performClick();
        assertFalse(view.findViewById(R.id.fragment_shaixuan).isShown());
        assertEquals(3, titles(tab).split(",").length);
    }

    /** Check list and bullets written in the editor come back the same after the trip through the stored form, as IdeaActivity saves and opens an idea. */
    @Test
    public void checkListAndBulletsComeBackTheSame() {
        loginNewUser();
        newClass("人物");
        IdeaActivity a = launch(IdeaActivity.class, new Intent());
        WMEditText e = a.findViewById(R.id.edittext);
        e.getText().insert(0, "清单\n买菜\n洗衣\n要点一\n要点二");
        list(a, R.id.fxk, "买菜", "洗衣");
        list(a, R.id.list, "要点一", "要点二");
        // A tap on the first box ticks it.
        e.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // getLayout needs a measured width; the measure call above gives a fixed width and free
        // height so line positions exist.
        e.layout(0, 0, 480, e.getMeasuredHeight());
        int line = e.getLayout().getLineForOffset(e.getText().toString().indexOf("买菜"));
        // Two pixels below the top of the line holding the first item and two right of the left
        // padding, so the tap lands on the box at the start of that line.
        float y = e.getTotalPaddingTop() + e.getLayout().getLineTop(line) + 2;
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at that point is enough for the editor to toggle the box it hits.
        e.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, e.getTotalPaddingLeft() + 2, y, 0));
        String html = e.getHtml();
        // Editor markup: check items sit in sl with type CHECK and a state, bullets sit in ul, and
        // each item's text starts with a zero-width space.
        assertEquals("<p dir=\"ltr\">清单</p>\n<sl><li dir=\"ltr\" type=\"CHECK\" state=\"true\">\u200b买菜</li>\n"
                + "<li dir=\"ltr\" type=\"CHECK\" state=\"false\">\u200b洗衣</li>\n</sl>"
                + "<ul><li dir=\"ltr\">\u200b要点一</li>\n<li dir=\"ltr\">\u200b要点二</li>\n</ul>", html);

        HtmlUtility h = new HtmlUtility();
        // parseLocalHtml turns editor markup into the stored form, and parseServeHtml turns it
        // back for a fresh editor to read.
        String stored = h.parseLocalHtml(html);
        WMEditText back = new WMEditText(a);
        back.fromHtml(h.parseServeHtml(stored));
        // Three checks: the same plain text, the same editor markup, and a stored form that is
        // unchanged by a second trip.
        assertEquals(e.getText().toString(), back.getText().toString());
        assertEquals(html, back.getHtml());
        assertEquals(stored, h.parseLocalHtml(back.getHtml()));
        // The spans must be rebuilt as well as the markup: two tappable boxes and two bullets.
        WMListClickToSwitchSpan[] boxes = back.getText().getSpans(0, back.length(), WMListClickToSwitchSpan.class);
        assertEquals(2, boxes.length);
        assertEquals(2, back.getText().getSpans(0, back.length(), WMListBulletSpan.class).length);
    }
}
