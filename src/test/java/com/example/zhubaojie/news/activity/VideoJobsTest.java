/*
 * End-to-end tests of the news app's video headline flow, run under Robolectric: recording from
 * the headline page, picking a video from the device's media store, choosing a title and cover,
 * uploading through the upload service, and playing and commenting on a video headline. The tests
 * drive real activities and check both the screens and the records and files the test server ends
 * up holding. The media store is answered by MediaStoreProvider from the static STORE list, and
 * video() registers each file's duration and frames with the Robolectric retriever shadow. Uploads
 * run on a separate thread through runUploads() while the main looper delivers the app's
 * callbacks.
 */
package com.example.zhubaojie.news.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.lib.common.fragment.FragmentNewsHeadLine;
import com.example.lib.common.service.UploadVideoToServer;
import com.example.zhubaojie.news.R;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Rec;
import stubserver.ShopServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoJobsTest extends AppTest {

    /** What the device's media database holds: path, duration (ms). */
    static final List<Object[]> STORE = new ArrayList<>();

    /** Stands in for the device's MediaStore provider. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Builds a cursor with the caller's own projection and fills it only for the external
         * video URI; any other URI gets an empty cursor with those columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                // Each row is path, duration and a 1-based id, placed by position, so the
                // projection must list exactly three columns in that order; MatrixCursor.addRow
                // rejects an array whose length differs from the column count.
                for (int i = 0; i < STORE.size(); i++) cursor.addRow(new Object[]{STORE.get(i)[0], STORE.get(i)[1], i + 1});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Checks the condition before each round, so one that already holds returns at once; otherwise
     * it idles the main looper and sleeps 10 ms, for up to 500 rounds (about five seconds), and
     * the final assert fails the test if the condition never held.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** A video file on the device; the decoder stand-in knows its length and frames. */
    static String video(String dir, String name, int colour) throws Exception {
        // The dir argument becomes the file's parent folder, which is what the local-video picker
        // groups by, as the picker test expects for "Movies".
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), dir + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), (name + " frames").getBytes("UTF-8"));
        // This 15000 ms duration is what the retriever shadow reports; the duration column in
        // STORE is a separate value that only the provider returns.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        // Frame times are in microseconds, as MediaMetadataRetriever uses. The colour offset is t
        // / 500000, so t = 1 and t = 0 both give colour + 0, 500000 gives colour + 1, and 2500000
        // gives colour + 5; videos with different base colours therefore never share a frame.
        for (long t : new long[]{1, 0, 500000, 1000000, 1500000, 2000000, 2500000}) {
            Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colour + (int) (t / 500000));
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), t, frame);
        }
        return file.getPath();
    }

    static FragmentActivity headLines() {
        // commitNow attaches the fragment synchronously, and settle() then lets its first loads
        // finish before the caller looks at its views.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentNewsHeadLine()).commitNow();
        settle();
        return host;
    }

    /** Runs the upload service's queue (its worker thread) while the main looper delivers the app's callbacks. */
    static void runUploads(final Intent... intents) throws Exception {
        // The service is only created and never started, because onHandleIntent is called directly
        // by reflection on a thread of its own. This handles the intents one after another, in
        // array order, as the service's worker queue would.
        final UploadVideoToServer service = Robolectric.buildIntentService(UploadVideoToServer.class).create().get();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                for (Intent intent : intents) {
                    ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
                }
            }
        });
        worker.start();
        // The main thread keeps settling for up to 300 rounds so that callbacks the worker posts
        // to the main looper run while the worker is still busy. The assert fails the test if the
        // worker is still running, and the last settle delivers whatever it posted just before it
        // ended.
        for (int i = 0; i < 300 && worker.isAlive(); i++) settle();
        assertFalse(worker.isAlive());
        settle();
    }

    static List<Rec> headLinesBy(ShopServer server, String member) {
        List<Rec> out = new ArrayList<>();
        // Keeps only the member's news whose kind is "3"; the headline-count checks in the tests
        // also count kind "3" records.
        for (Rec n : ShopServer.filter(server.list("news"), "member_id", member)) if ("3".equals(n.s("kind"))) out.add(n);
        return out;
    }

    static byte[] served(ShopServer server, String url) {
        // The part of the URL from "/files/" onward is the key into the server's stored files; a
        // URL without "/files/" makes indexOf return -1, and substring(-1) throws.
        return server.files.get(url.substring(url.indexOf("/files/")));
    }

    static View row(RecyclerView rv, int position) {
        // Scrolling alone does not bind rows, so the view is measured and laid out at a fixed
        // 1080x1920; without a layout pass the view holder lookup finds nothing and the call to
        // itemView throws.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void recordingFromTheHeadLinesOpensTheEditorWithTheRecording() throws Exception {
        logIn(MEMBER, PASSWORD);
        FragmentActivity host = headLines();
        host.findViewById(R.id.frag_news_headline_nav_video).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityVideoRecord.class.getName(), next.getComponent().getClassName());
        // Camera and audio permissions are granted before the recorder activity is built, so that
        // its start button can begin recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityVideoRecord record = Robolectric.buildActivity(ActivityVideoRecord.class, next).setup().get();

        record.findViewById(R.id.acti_video_record_start_tv).performClick();
        // The first click on the start button must put the recorder into the recording state; the
        // test then writes bytes to its output path so that a real file exists there before the
        // second click stops recording and hands over.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(record, "mRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        String out = recorder.getOutputPath();
        Files.write(new File(out).toPath(), "camera frames".getBytes("UTF-8"));
        record.findViewById(R.id.acti_video_record_start_tv).performClick();

        Intent edit = shadowOf(record).getNextStartedActivity();
        assertEquals(ActivityHeadLineEditVideo.class.getName(), edit.getComponent().getClassName());
        assertEquals(out, edit.getStringExtra("editedVideoPath"));
        // A fresh recording comes with editedVideoCanDelete set to true, while a picked video
        // comes with false in the next test.
        assertTrue(edit.getBooleanExtra("editedVideoCanDelete", false));
    }

    @Test
    public void aVideoPickedFromAMediaStoreFolderGoesToTheEditor() throws Exception {
        // Three videos in two folders: a and c in Camera, b in Movies. The provider is registered
        // under the MediaStore authority so the app's queries reach STORE.
        STORE.clear();
        STORE.add(new Object[]{video("Camera", "a.mp4", Color.RED), 12000L});
        STORE.add(new Object[]{video("Movies", "b.mp4", Color.BLUE), 20000L});
        STORE.add(new Object[]{video("Camera", "c.mp4", Color.GREEN), 8000L});
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ActivityVideoRecord record = Robolectric.buildActivity(ActivityVideoRecord.class).setup().get();
        record.findViewById(R.id.acti_video_record_local_tv).performClick();
        Intent pick = shadowOf(record).getNextStartedActivityForResult().intent;
        final ActivityLocalVideoList list = Robolectric.buildActivity(ActivityLocalVideoList.class, pick).setup().get();
        final GridView grid = list.findViewById(R.id.acti_video_list_gv);
        // The list loads in the background, so the test waits until the grid shows all three
        // videos before looking at the folders.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return grid.getAdapter().getCount() == 3; }
        });
        ListView folders = list.findViewById(R.id.acti_video_list_folder_lv);
        // There are three folder rows for two folders, so one row is not a folder of its own; the
        // row at position 2 is Movies and narrows the grid to b.mp4 alone.
        assertEquals(3, folders.getAdapter().getCount());
        folders.performItemClick(null, 2, 0);
        assertEquals("Movies", ((TextView) list.findViewById(R.id.acti_video_list_folder_tv)).getText().toString());
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Hands the picker's result back to the recorder as the system would, which must forward
        // the chosen path, STORE.get(1) (b.mp4), to the editor.
        shadowOf(record).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        Intent edit = shadowOf(record).getNextStartedActivity();
        assertEquals(ActivityHeadLineEditVideo.class.getName(), edit.getComponent().getClassName());
        assertEquals(STORE.get(1)[0], edit.getStringExtra("editedVideoPath"));
        assertFalse(edit.getBooleanExtra("editedVideoCanDelete", true));
    }

    @Test
    public void aVideoWithTitleAndChosenCoverIsPublishedAndAFailedUploadCanBeRetried() throws Exception {
        logIn(MEMBER, PASSWORD);
        FragmentActivity host = headLines();
        String path = video("Camera", "d.mp4", Color.RED);
        Intent start = new Intent(host, ActivityHeadLineEditVideo.class).putExtra("editedVideoPath", path);
        ActivityHeadLineEditVideo edit = Robolectric.buildActivity(ActivityHeadLineEditVideo.class, start).setup().get();
        // Submitting before a title is typed must only show the prompt toast and publish nothing.
        edit.findViewById(R.id.acti_head_line_edit_video_sub_tv).performClick();
        assertEquals("说点什么...", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.acti_head_line_edit_video_video_edit_thumb_tv).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        final ActivityHeadLineEditVideoThumb thumb = Robolectric.buildActivity(ActivityHeadLineEditVideoThumb.class, pick).setup().get();
        ViewGroup frames = thumb.findViewById(R.id.acti_head_line_edit_video_thumb_lay);
        // The cover picker lays out six frame views; the test picks the third one.
        assertEquals(6, frames.getChildCount());
        frames.getChildAt(2).performClick();
        thumb.findViewById(R.id.my_titlebar_right_lay).performClick();
        // The chosen cover is saved before the picker finishes, so the test waits for it to finish
        // and then checks that the file named in its result exists.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return thumb.isFinishing(); }
        });
        String cover = shadowOf(thumb).getResultIntent().getStringExtra("editedVideoThumb");
        assertTrue(new File(cover).exists());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(thumb).getResultIntent());

        ((EditText) edit.findViewById(R.id.acti_head_line_edit_video_title_ev)).setText("钻石切工实拍");
        edit.findViewById(R.id.acti_head_line_edit_video_sub_tv).performClick();
        assertTrue(edit.isFinishing());
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadVideoToServer.class.getName(), upload.getComponent().getClassName());

        // Dropping every server session makes the first upload fail, so the progress row shows the
        // failure text and no headline is stored.
        server.sessions.clear();
        runUploads(upload);
        RecyclerView rv = host.findViewById(R.id.frag_news_headline_rv);
        View progress = row(rv, 1);
        assertEquals("发布失败！", ((TextView) progress.findViewById(R.id.news_list_head_line_header_video_state_tv)).getText().toString());
        assertEquals(0, headLinesBy(server, "1").size());

        // The test logs in again before retrying; idling the looper lets the retry click start a
        // fresh service intent, which the second runUploads then handles.
        logIn(MEMBER, PASSWORD);
        progress.findViewById(R.id.news_list_head_line_header_video_retry_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runUploads(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        List<Rec> mine = headLinesBy(server, "1");
        assertEquals(1, mine.size());
        assertEquals("钻石切工实拍", mine.get(0).s("content"));
        // The server must hold exactly the video's bytes and exactly the saved cover's bytes.
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), served(server, mine.get(0).s("video_url")));
        assertArrayEquals(Files.readAllBytes(new File(cover).toPath()), served(server, (String) mine.get(0).l("covers").get(0)));
        // The list shows one row more than the kind "3" headlines on the server; the progress row
        // read at position 1 above is not a headline.
        assertEquals(1 + ShopServer.filter(server.list("news"), "kind", "3").size(), rv.getAdapter().getItemCount());
    }

    @Test
    public void twoQueuedVideosAreUploadedOneAfterTheOther() throws Exception {
        logIn(MEMBER, PASSWORD);
        FragmentActivity host = headLines();
        Intent[] queue = new Intent[2];
        String[] titles = {"第一段", "第二段"};
        String[] paths = {video("Camera", "e.mp4", Color.RED), video("Camera", "f.mp4", Color.BLUE)};
        for (int i = 0; i < 2; i++) {
            Intent start = new Intent(host, ActivityHeadLineEditVideo.class).putExtra("editedVideoPath", paths[i]);
            final ActivityHeadLineEditVideo edit = Robolectric.buildActivity(ActivityHeadLineEditVideo.class, start).setup().get();
            ((EditText) edit.findViewById(R.id.acti_head_line_edit_video_title_ev)).setText(titles[i]);
            edit.findViewById(R.id.acti_head_line_edit_video_sub_tv).performClick();
            // Each editor finishes after submitting, and the test collects the service intent it
            // started; both intents then run in order on a single worker thread.
            waitFor(new Callable<Boolean>() {
                public Boolean call() { return edit.isFinishing(); }
            });
            queue[i] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        runUploads(queue);
        List<Rec> mine = headLinesBy(server, "1");
        assertEquals(2, mine.size());
        for (Rec n : mine) {
            // Server records are matched to titles by their content, so the check does not depend
            // on the order of the server's list.
            int i = Arrays.asList(titles).indexOf(n.s("content"));
            assertArrayEquals(Files.readAllBytes(new File(paths[i]).toPath()), served(server, n.s("video_url")));
        }
        // The two covers differ because red and blue base colours give the two videos different
        // frames.
        assertTrue(!mine.get(0).s("covers").equals(mine.get(1).s("covers")));
        RecyclerView rv = host.findViewById(R.id.frag_news_headline_rv);
        assertEquals(1 + ShopServer.filter(server.list("news"), "kind", "3").size(), rv.getAdapter().getItemCount());
    }

    @Test
    public void aVideoHeadLinePlaysItsVideoAndTakesComments() {
        logIn(MEMBER, PASSWORD);
        // Article "632" comes from the server's data; its video_url holds a "{base}" placeholder,
        // which the player's path must have replaced with the local server address.
        Intent open = new Intent().putExtra("artid", "632");
        ActivityNewsDetailsHeadLineVideo details = Robolectric.buildActivity(ActivityNewsDetailsHeadLineVideo.class, open).setup().get();
        settle();
        assertEquals("金条开箱视频", ((TextView) details.findViewById(R.id.acti_newsdetails_hl_header_title_tv)).getText().toString());
        PLVideoTextureView player = details.findViewById(R.id.acti_nd_video_hl_vv);
        assertTrue(player.isPlaying());
        assertEquals(server.find("news", "news_id", "632").s("video_url").replace("{base}", "http://127.0.0.1:" + server.port()),
                ReflectionHelpers.getField(player, "path"));

        details.findViewById(R.id.acti_news_details_hl_bot_edit_pl_lay).performClick();
        // Submitting an empty comment must only show a toast; the real comment is then stored for
        // member "1", and the list grows by one row past its headers.
        details.findViewById(R.id.newspl_bot_edit_sub).performClick();
        assertEquals("请输入有效评论内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.newspl_bot_edit_et)).setText("金条成色真好");
        details.findViewById(R.id.newspl_bot_edit_sub).performClick();
        settle();
        List<Rec> comments = ShopServer.filter(server.list("news_comments"), "news_id", "632");
        assertEquals(1, comments.size());
        assertEquals("金条成色真好", comments.get(0).s("content"));
        assertEquals("1", comments.get(0).s("member_id"));
        ListView list = details.findViewById(R.id.acti_news_details_hl_lv);
        assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount());
    }
}
