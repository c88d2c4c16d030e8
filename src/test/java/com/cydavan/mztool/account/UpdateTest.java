package com.cydavan.mztool.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.cydavan.mztool.MainActivity;
import com.cydavan.mztool.R;
import com.cydavan.mztool.activity.AboutActivity;
import com.cydavan.mztool.service.BackGroundService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.Releases;

/**
 * The update check (AboutActivity on demand, MainActivity on start), the update popup and
 * the package download in BackGroundService, up to the install request it hands to the system.
 */
public class UpdateTest extends AccountTestBase {

    @Test
    public void findsANewerReleaseDownloadsItAndAsksToInstall() throws Exception {
        loginNewUser();
        AboutActivity about = launch(AboutActivity.class, new Intent());
        tap(about, R.id.about_updateapp);
        assertTrue(toastShown("您的应用已是最新版本，无需更新"));
        assertNull(find(R.id.tv_upgrade));

        byte[] apk = "PK\u0003\u0004 a newer package".getBytes(StandardCharsets.ISO_8859_1);
        Object old = Releases.publish("1.0.16", "修复同步问题", apk, app.GetBaseUrl(app));
        try {
            launch(MainActivity.class, new Intent());
            assertTrue(idleUntil(() -> find(R.id.tv_upgrade) != null, 5000));
            assertEquals("修复同步问题", text(find(R.id.tv_appdescription)));
            tap(find(R.id.tv_upgrade));
            Intent start = shadowOf(app).getNextStartedService();
            assertNotNull(start);
            assertEquals(BackGroundService.class.getName(), start.getComponent().getClassName());

            BackGroundService service = Robolectric.buildService(BackGroundService.class, start).create().startCommand(0, 1).get();
            Intent install = awaitStarted();
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(idleUntil(() -> shadowOf(service).isStoppedBySelf(), 5000));
            String name = start.getStringExtra("url").substring(start.getStringExtra("url").lastIndexOf('/') + 1);
            File saved = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/apk/" + name);
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            assertTrue(install.getData().toString().endsWith(name));
        } finally {
            Releases.restore(old);
        }
    }
}
