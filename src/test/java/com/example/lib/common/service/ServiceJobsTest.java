/*
 * Drives the app's background jobs under Robolectric against the test server held in `server`:
 * crash capture with its upload service, and the update download that ends in an install intent.
 * Each test builds the service itself with `Robolectric.buildService`. It then calls `settle()` so
 * queued work and server replies finish before the assertions read `server.list(...)` or the
 * shadows. The crash test puts back the default uncaught handler and the security manager it swaps
 * in, so later tests in the same JVM see the originals.
 */
package com.example.lib.common.service;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.example.ixlera.AppTest;
import com.example.lib.common.update.UpdateManager;
import com.example.lib.common.util.ShareUtil;
import com.example.zhubaojie.appli.CrashHandler;
import com.example.zhubaojie.appli.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceJobsTest extends AppTest {
    @Test
    public void crashReportIsKeptAndUploaded() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        assertNotEquals(CrashHandler.getInstance(), original);
        // Rerunning `onCreate` with the first-install flag cleared must leave `CrashHandler` as
        // the JVM-wide default handler; the check above shows it was not the default before.
        ShareUtil.saveFirstInstall(app, false);
        app.onCreate();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Restores the earlier default at once, so a real failure later in the runner is not
        // routed into the app's handler.
        Thread.setDefaultUncaughtExceptionHandler(original);
        assertEquals(CrashHandler.getInstance(), handler);
        SecurityManager before = System.getSecurityManager();
        // Allows every permission but turns `System.exit` into a `SecurityException` carrying the
        // status. The handler's exit then lands in the catch below, which expects status 0,
        // instead of stopping the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("goods list broke"));
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            // Put back in `finally` so the permissive manager never outlives this block.
            System.setSecurityManager(before);
        }
        // Robolectric records started services instead of running them, so the report intent is
        // taken from the shadow and the service is built and started by hand.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadLogService.class.getName(), report.getComponent().getClassName());
        Robolectric.buildService(UploadLogService.class, report).create().startCommand(0, 1);
        settle();
        // The stored info must hold the exception class and its message with spaces removed:
        // "goods list broke" is looked for as "goodslistbroke".
        assertTrue(server.list("uplog").get(0).s("info").contains("java.lang.IllegalStateException:goodslistbroke"));
    }

    @Test
    public void updateDownloadsTheServedApkAndMakesTheInstallIntent() throws Exception {
        // The server serves these bytes at /app; the final length check compares the saved file
        // against them.
        byte[] apk = "PK-apk-1.8.0".getBytes();
        server.files.put("/app", apk);
        File storage = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Walks up from the app's external files dir to the folder named external-files and makes
        // it the external storage root, so the download destination resolves inside the shadow's
        // sandbox.
        while (!storage.getName().equals("external-files")) {
            storage = storage.getParentFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        UpdateService service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
        DownloadManager dm = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        // `ShadowDownloadManager` only records requests; exactly one must be queued, and it must
        // point at the latest-version URL.
        assertEquals(1, shadowDm.getRequestCount());
        DownloadManager.Request request = shadowDm.getRequest(0);
        assertEquals(UpdateManager.getAppLatestVersionUrl(), shadowOf(request).getUri().toString());

        File target = new File(shadowOf(request).getDestination().getPath());
        target.getParentFile().mkdirs();
        // Does the download by hand, since the shadow writes nothing: the same path is fetched
        // from the host in the shop.host system property and copied to the request's destination.
        URL served = new URL("http://" + System.getProperty("shop.host") + shadowOf(request).getUri().getPath());
        try (InputStream in = served.openStream(); FileOutputStream out = new FileOutputStream(target)) {
            out.write(in.readAllBytes());
        }
        // Marks the request finished and broadcasts completion with download id 0, the id that
        // `getRequest(0)` read above.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        service.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        settle();
        // The completion must start an `ACTION_VIEW` activity with the package-archive MIME type,
        // whose last path segment is the expected file name; the saved file must hold every served
        // byte.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(UpdateManager.getAppLatestName(), install.getData().getLastPathSegment());
        assertEquals(apk.length, target.length());
    }

    @Test
    public void updateWithoutADownloadFolderStopsAndIsDestroyedWithoutACrash() throws Exception {
        // Deletes the external cache dir and puts a plain file in its place, so no download folder
        // can exist there. The service must then stop itself during its start command, and destroy
        // must run without throwing.
        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        com.example.lib.common.util.FileUtil.deleteFile(cache.getPath());
        assertTrue(cache.createNewFile());
        ServiceController<UpdateService> update = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(update.get()).isStoppedBySelf());
        update.destroy();
    }
}
