/*
 * Tests the patch check that the start activity triggers. Creating ActivityStart must start
 * FixPatchService, whose intent handler is then run directly on the test thread. When the local
 * server lists one patch, its bytes are saved in the patch cache as name plus .apk and that name
 * is stored as the latest patch. When no patch is listed, the patch directory stays empty.
 */
package com.example.ixlera.tinker.service;

import android.content.Intent;

import com.example.ixlera.AppTest;
import com.example.ixlera.activity.ActivityStart;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.ShareUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PatchJobsTest extends AppTest {
    private static void runPatchCheck() {
        // Only create is run on ActivityStart, which is enough for it to start the service.
        // onHandleIntent then runs synchronously, and settle waits for the service's network
        // callbacks.
        Robolectric.buildActivity(ActivityStart.class).create();
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FixPatchService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildService(FixPatchService.class, check).create().get().onHandleIntent(check);
        settle();
    }

    @Test
    public void pendingPatchIsDownloadedToTheCache() throws Exception {
        byte[] patch = "patch-1.7.9-a".getBytes();
        server.files.put("/files/1.7.9_fix1", patch);
        // The patch list holds a single entry ending in the path just registered in server.files.
        server.data.set("patches", java.util.Collections.singletonList("{base}/files/1.7.9_fix1"));
        runPatchCheck();
        // The saved name is the URL's last segment plus .apk, so 1.7.9_fix1 becomes
        // 1.7.9_fix1.apk.
        File kept = new File(CacheUtil.getPatchFileDirPath(), "1.7.9_fix1.apk");
        assertArrayEquals(patch, Files.readAllBytes(kept.toPath()));
        assertEquals("1.7.9_fix1", ShareUtil.getLatestPatchName(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void noPatchFetchesNothing() {
        runPatchCheck();
        // The patch directory must exist here, because File.list returns null for a directory that
        // is missing.
        assertEquals(0, new File(CacheUtil.getPatchFileDirPath()).list().length);
    }
}
