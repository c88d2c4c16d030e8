/*
 * Checks the contact, group and tool screens against the server's data. Each test opens one
 * activity and waits for its text or list to arrive. It then taps copy, join or open controls and
 * checks the clipboard, the toasts and the next intent or screen. The two helpers flatten nested
 * lists into their cells and read one text view from each, so expected lists compare in screen
 * order.
 */
package com.cydavan.mztool.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.GroupActivity;
import com.cydavan.mztool.activity.KeFuActivity;
import com.cydavan.mztool.activity.ToolActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Customer service contacts, official groups, tools and mini apps. */
public class ContactTest extends SettingsBase {

    @Test
    public void kefuShowsTheContactsAndCopiesThem() {
        loginNewUser();
        KeFuActivity kefu = launch(KeFuActivity.class, new Intent());
        TextView phone = kefu.findViewById(R.id.tv_phonenum);
        // The text stays empty until the server reply lands.
        assertTrue(idleUntil(() -> phone.getText().length() > 0, 5000));
        assertEquals("客服电话：400-000-0000", phone.getText().toString());
        assertEquals("客服微信：mazi_helper", ((TextView) kefu.findViewById(R.id.tv_weixin)).getText().toString());
        assertEquals("工作日：周一至周五 9:00-18:00", ((TextView) kefu.findViewById(R.id.tv_worktime)).getText().toString());

        kefu.findViewById(R.id.tv_copyqqqun).performClick();
        assertEquals("100000000", clipboard());
        // Each copy button puts its own value on the clipboard; the toast checked below follows
        // the last copy.
        kefu.findViewById(R.id.tv_copyweixin).performClick();
        assertEquals("mazi_helper", clipboard());
        assertEquals("复制成功！", toast());
    }

    @Test
    public void kefuOfflineOffersReloadAndCopiesNothing() {
        // No login and no network here: the screen shows its reload view.
        setOnline(false);
        KeFuActivity kefu = launch(KeFuActivity.class, new Intent());
        assertEquals(View.VISIBLE, kefu.findViewById(R.id.part_nonetwork_parentview).getVisibility());
        kefu.findViewById(R.id.tv_copyphonenum).performClick();
        // With no data loaded the copy is refused and the clipboard stays empty.
        assertEquals("客服信息为空，请稍候重试！", toast());
        assertNull(clipboard());

        setOnline(true);
        // Reloading after the network returns fetches the data and hides the reload view.
        kefu.findViewById(R.id.part_nonetwork_reload).performClick();
        TextView phone = kefu.findViewById(R.id.tv_phonenum);
        assertTrue(idleUntil(() -> phone.getText().length() > 0, 5000));
        assertEquals(View.GONE, kefu.findViewById(R.id.part_nonetwork_parentview).getVisibility());
    }

    @Test
    public void groupsAreListedCopiedAndJoinedThroughQq() {
        loginNewUser();
        GroupActivity groups = launch(GroupActivity.class, new Intent());
        RecyclerView list = groups.findViewById(R.id.recyclerview);
        assertTrue(idleUntil(() -> list.getAdapter() != null, 5000));
        // Gives the inner lists time to bind their rows once the adapter is set.
        idle(300);
        // Group cells from every section, flattened in screen order.
        List<View> rows = cells(list, R.id.item_recyclerview);
        assertEquals(List.of("码字交流一群", "码字交流二群", "问题反馈群"), texts(rows, R.id.item_title));
        // The first outer row's own title is a section heading, not a group.
        assertEquals("作者交流群", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());

        // Indexes point into the flattened cells, so 1 is the second group.
        rows.get(1).findViewById(R.id.item_copy).performClick();
        assertEquals("100000002", clipboard());
        rows.get(1).findViewById(R.id.item_join).performClick();
        // Without the package, join only shows a toast and starts nothing.
        assertEquals("您还未安装QQ，请安装QQ后在调用此功能", toast());
        assertNull(nextStarted());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        rows.get(2).findViewById(R.id.item_join).performClick();
        // The join intent's data ends with the percent-encoded &k= and the third group's key.
        assertTrue(nextStarted().getDataString().endsWith("%26k%3Dlocalgroupkey3"));
    }

    @Test
    public void toolsListMiniAppsAndOpenThem() {
        loginNewUser();
        ToolActivity tools = launch(ToolActivity.class, new Intent());
        RecyclerView list = tools.findViewById(R.id.recyclerview);
        assertTrue(idleUntil(() -> list.getAdapter() != null, 5000));
        idle(300);
        // The tools screen uses the same nested layout, reached through its inner list id.
        List<View> cells = cells(list, R.id.recyclerview);
        assertEquals(List.of("取名助手", "敏感词检查", "使用帮助", "意见反馈"), texts(cells, R.id.item_name));

        cells.get(1).performClick();
        // Polled because the mini app opens asynchronously; it is checked by its id.
        assertTrue(idleUntil(() -> miniAppOpened("__UNI__WORDCHECK"), 5000));
        cells.get(2).performClick();
        // The help cell opens the contact screen.
        assertEquals(KeFuActivity.class.getName(), nextScreen());
    }

    /** The cells of the inner lists (id inner) in the rows of list. */
    private static List<View> cells(RecyclerView list, int inner) {
        List<View> out = new ArrayList<>();
        // Only rows currently attached to the list are visited, and each must hold the inner view
        // group, or this throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup cells = list.getChildAt(i).findViewById(inner);
            for (int j = 0; j < cells.getChildCount(); j++) {
                out.add(cells.getChildAt(j));
            }
        }
        return out;
    }

    private static List<String> texts(List<View> rows, int id) {
        // One text per view, in the order given.
        List<String> out = new ArrayList<>();
        for (View v : rows) {
            out.add(((TextView) v.findViewById(id)).getText().toString());
        }
        return out;
    }
}
