/*
 * Walks one idea through the share flow. The row popup's share item is refused offline; online, it
 * starts the poster screen with the idea in its info extra. On that screen the test waits for the
 * poster and its theme list, and saves the poster. It then presses each share button with and
 * without the target package installed, checking the image file written for sharing and the toast
 * each press gives.
 */
package com.cydavan.mztool.ideas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.ShareIdeaActivity;
import com.cydavan.mztool.bean.idea.IdeaInfo;
import com.cydavan.mztool.fragment.LingGanFragment;
import com.cydavan.mztool.widget.listview.HorizontialListView;

import org.junit.Test;

import java.io.File;

/** Sharing an idea as a poster (ShareIdeaActivity): the poster from the server's themes, saved, and handed to QQ, Qzone and Weibo (stand-ins that answer "not there"). */
public class ShareIdeaTest extends IdeasBase {

    @Test
    public void ideaSharedAsPoster() {
        loginNewUser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A phone's shared storage always has its download folder.
        File download = new File(Environment.getExternalStorageDirectory(), "download");
        // The share buttons write their image into this folder, so it is created first.
        download.mkdirs();
        IdeaInfo idea = newIdea(newClass("人物"), "春雨夜里落下");
        LingGanFragment tab = ideasTab();

        row(tab, "春雨夜里落下").performLongClick();
        // The network goes off after the popup is open, so the share item itself meets no network.
        setOnline(false);
        find(R.id.popup_share).performClick();
        assertEquals("啊， 好像没有网络了，请检查网络后再试", toast());
        // Offline nothing is started.
        assertNull(nextStarted());
        setOnline(true);
        // The popup is still showing, so the same item is clicked again online.
        find(R.id.popup_share).performClick();
        Intent intent = nextStarted();
        assertEquals(ShareIdeaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(idea.getUuid(), ((IdeaInfo) intent.getSerializableExtra("info")).getUuid());

        ShareIdeaActivity share = launch(ShareIdeaActivity.class, intent);
        ImageView poster = share.findViewById(R.id.iv_poster);
        // The poster loads from the server in the background; this waits up to eight seconds.
        assertTrue(idleUntil(() -> poster.getDrawable() != null, 8000));
        assertEquals(View.GONE, share.findViewById(R.id.tv_nodata).getVisibility());
        assertTrue(((HorizontialListView) share.findViewById(R.id.listview)).getAdapter().getCount() > 0);

        share.findViewById(R.id.tv_save).performClick();
        assertEquals("图片保存成功", toast());

        share.findViewById(R.id.tv_share_qqhy).performClick();
        assertEquals("未安装QQ", toast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once the package is installed, the two buttons go on to write the image.
        shadowOf(app.getPackageManager()).installPackage(qq);
        File shared = new File(download, "share_idea.jpg");
        for (int button : new int[]{R.id.tv_share_qqhy, R.id.tv_share_qqkj}) {
            // Deleted before each press, so the size check proves this press wrote the file.
            shared.delete();
            share.findViewById(button).performClick();
            idle(200);
            assertTrue(shared.length() > 0);
            assertTrue(BitmapFactory.decodeFile(shared.getPath()).getWidth() > 0);
            // The test expects each press to end with this toast after the file is written.
            assertEquals("分享失败", toast());
        }

        share.findViewById(R.id.tv_share_wb).performClick();
        // No package is installed for this button, so it stops at its not-installed toast.
        assertEquals("未安装微博", toast());
    }
}
