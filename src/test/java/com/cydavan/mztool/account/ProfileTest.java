/*
 * Drives the profile edit screen for a freshly logged-in user, then checks the result in two
 * places: the user info the app stores locally and the user-centre info the server returns. The
 * avatar step answers the picker with a file and waits for the loading popup to close. At the end
 * the test compares the bytes the server serves with the copy written next to the picked file, so
 * the steps must run in this order. Permissions are granted before the screen opens.
 */
package com.cydavan.mztool.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.UserUpdateActivity;
import com.cydavan.mztool.bean.user.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Edit the profile - avatar upload, nickname, sex, intro. */
public class ProfileTest extends AccountTestBase {

    @Test
    public void editsAvatarNicknameSexAndIntro() throws Exception {
        UserInfo user = loginNewUser();
        // Camera and storage permissions are granted up front, so tapping the avatar starts the
        // picker rather than a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserUpdateActivity edit = launch(UserUpdateActivity.class, new Intent());
        assertEquals(user.getNickname(), text(edit, R.id.edit_nickname));
        // A new user shows "未知" for sex until one is chosen.
        assertEquals("未知", text(edit, R.id.tv_sex));

        // The avatar: the picker opens, a picture from the download folder comes back, and a scaled
        // copy is saved beside it, not over it, and uploaded.
        File picture = new File(Environment.getExternalStorageDirectory(), "download/head.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 64x48 PNG is written so the app has an image it can decode and scale.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(edit, R.id.user_head);
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Answers the picker with a file Uri to the saved picture, as if it had been chosen.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The loading popup must be up right after the result, before the upload finishes.
        assertNotNull(find(R.id.popup_text));
        assertTrue("the upload closes the loading popup", idleUntil(() -> find(R.id.popup_text) == null, 8000));
        // The folder then holds head.png plus the scaled copy, 2 entries; a copy written over
        // head.png would leave 1.
        assertEquals(2, picture.getParentFile().list().length);

        // An empty nickname is refused at save time with a toast, and nothing is stored.
        type(edit, R.id.edit_nickname, "");
        tap(edit, R.id.tv_save);
        assertTrue(toastShown("请输入昵称！"));

        type(edit, R.id.edit_nickname, "山月");
        tap(edit, R.id.rl_sex);
        ListView sexes = (ListView) find(R.id.listview);
        // Row 1 of the sex list is shown as "女", and the checks below show the same choice is
        // stored and sent as "0".
        sexes.performItemClick(null, 1, 1);
        idle(100);
        assertEquals("女", text(edit, R.id.tv_sex));
        type(edit, R.id.et_content, "写长篇的人");
        // The counter shows the characters typed against the 150 limit: the five-character intro
        // gives "5/150".
        assertEquals("5/150", text(edit, R.id.tv_words));
        tap(edit, R.id.tv_save);
        assertTrue(toastShown("修改成功"));
        // A successful save closes the screen.
        assertTrue(edit.isFinishing());

        UserInfo stored = app.GetUserInfo(app);
        assertEquals("山月", stored.getNickname());
        assertEquals("0", stored.getSex());
        assertEquals("写长篇的人", stored.getIntro());
        JSONObject center = call("user", "getusercenterinfo", json()).getJSONObject("data");
        assertEquals(stored.getHeadimg(), center.getString("headimg"));
        assertEquals("山月", center.getString("nickname"));
        assertEquals("0", center.getString("sex"));
        assertEquals("写长篇的人", center.getString("intro"));
        // The server holds the scaled copy the app saved and sent.
        File sent = picture.getParentFile().listFiles((dir, name) -> !name.equals("head.png"))[0];
        assertTrue(center.getString("headimg").startsWith(app.GetBaseUrl(app) + "file/get/"));
        // Byte equality shows the server holds exactly the file the app produced, not the original
        // head.png.
        assertArrayEquals(Files.readAllBytes(sent.toPath()), download(center.getString("headimg")));
    }
}
