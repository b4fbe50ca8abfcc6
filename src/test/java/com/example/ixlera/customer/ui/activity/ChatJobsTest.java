/*
 * Robolectric tests of the customer-service chat room opened from a goods page, run after the
 * seeded member logs in. A static list holds every room controller opened, so the after-hook can
 * log out of RongIM and tear each room down. One test sends a text, a goods card, a picture, a
 * file and a voice clip. It then checks the server's chat_msgs records and stored file, reopens
 * the room to find them in the history, and opens the picture and file viewers. The other test
 * removes a sent file from the server and expects the preview's download to end as failed.
 */
package com.example.ixlera.customer.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.example.ixlera.AppTest;
import com.example.ixlera.customer.util.ConnectionUtil;
import com.example.zhubaojie.customer.R;
import com.example.zhubaojie.customer.manager.AudioRecordManager;
import com.example.zhubaojie.customer.ui.activity.ActivityFilePreview;
import com.example.zhubaojie.customer.ui.activity.ActivityPictureShow;
import com.example.zhubaojie.customer.ui.fragment.FragmentConversationEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.picture.entity.LocalMedia;
import stubserver.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets the message list lay out many rows at once; ListView builds child views
 * only for rows that fit, and findViewById on the list needs those rows.
 */
@org.robolectric.annotation.Config(qualifiers = "w400dp-h2000dp")
public class ChatJobsTest extends AppTest {

    /**
     * Static so that the static helper openStoreChat can register rooms; it is emptied after each
     * test.
     */
    private static final List<org.robolectric.android.controller.ActivityController<ActivityChatRoom>> rooms = new ArrayList<>();

    /** Leaves the IM service and closes the chat rooms (they listen on the app-wide EventBus). */
    @org.junit.After
    public void leaveIm() {
        io.rong.imkit.RongIM.getInstance().logout();
        // Each room is taken through pause, stop and destroy in lifecycle order before the list is
        // cleared.
        for (org.robolectric.android.controller.ActivityController<ActivityChatRoom> room : rooms) room.pause().stop().destroy();
        rooms.clear();
    }

    /** The chat room as the goods page opens it: store 1 (owner member 2), goods 101. */
    static ActivityChatRoom openStoreChat() {
        // A bare Activity serves only as the caller; the intent that intentToChatRoom starts from
        // it is captured and used to build the real room.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectionUtil.intentToChatRoom(from, "1", "2", "金福旗舰店", "", "STR", "1", "1", "", "101", "足金转运珠手链", "1299.00", "");
        Intent in = shadowOf(from).getNextStartedActivity();
        // Setup runs the room through to resumed, and the controller is kept so leaveIm can
        // destroy it.
        org.robolectric.android.controller.ActivityController<ActivityChatRoom> room = Robolectric.buildActivity(ActivityChatRoom.class, in).setup();
        rooms.add(room);
        settle();
        return room.get();
    }

    static <T extends View> T first(View v, Class<T> type, String text) {
        // The TextView cast means a non-null text may be passed only with TextView subclasses such
        // as Button or EditText; any other type throws ClassCastException when it matches.
        if (type.isInstance(v) && (text == null || text.equals(((android.widget.TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static File file(String name, byte[] bytes) throws IOException {
        // The file lands in the app cache directory; an existing file of that name is overwritten.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // A single event at (5,5) in the view's own coordinates, with down time and event time
        // both set to the current uptime and no meta keys.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
    }

    @Test
    public void textPictureVoiceFileAndGoodsAreSentAndShowInTheHistory() throws Exception {
        logIn(MEMBER, PASSWORD);
        ActivityChatRoom room = openStoreChat();
        View ext = room.findViewById(R.id.rc_extension);
        // The conversation fragment is looked up in the room's content container so the picker
        // callbacks can be called on it directly.
        FragmentConversationEx chat = (FragmentConversationEx) room.getSupportFragmentManager().findFragmentById(R.id.activity_chat_room_content_lay);

        // text
        first(ext, EditText.class, null).setText("这款手镯有17号圈口吗？");
        first(ext, Button.class, "发送").performClick();
        settle();
        // goods card: send it
        ListView list = (ListView) room.findViewById(R.id.rc_list);
        // The goods card's send button is reachable only as a row currently laid out in the list.
        list.findViewById(R.id.message_good_info_send_tv).performClick();
        settle();
        // picture, as the image plugin hands it over
        LocalMedia pic = new LocalMedia(file("ring.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}).getAbsolutePath());
        List<LocalMedia> pics = new ArrayList<>();
        pics.add(pic);
        // Called directly, standing for the image picker handing back its selection.
        chat.onImageResult(pics);
        settle();
        // file, as the file manager plugin hands it over
        File doc = file("size.txt", "17号".getBytes("UTF-8"));
        chat.onFileResult(doc.getAbsolutePath(), doc.getName(), doc.length());
        settle();
        // voice: hold the talk button; Robolectric's recorder stands in for the microphone, which writes the file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        first(ext, Button.class, "语音").performClick();
        Button talk = first(ext, Button.class, room.getString(R.string.rc_audio_input));
        touch(talk, MotionEvent.ACTION_DOWN);
        // The private mRecorder of the AudioRecordManager singleton is read by reflection to get
        // the shadow recorder's output path, and the test writes that file itself.
        java.lang.reflect.Field rec = AudioRecordManager.class.getDeclaredField("mRecorder");
        rec.setAccessible(true);
        String voicePath = shadowOf((android.media.MediaRecorder) rec.get(AudioRecordManager.getInstance())).getOutputPath();
        try (FileOutputStream mic = new FileOutputStream(voicePath)) {
            mic.write("#!AMR\n voice".getBytes("UTF-8"));
        }
        Thread.sleep(1100);
        touch(talk, MotionEvent.ACTION_UP);
        settle();

        // Every stored message must go from RC_MMB_1 to RC_STR_1, and the types must follow the
        // send order: text as DEF, then goods, picture, file and voice.
        List<String> types = new ArrayList<>();
        for (Rec m : server.list("chat_msgs")) {
            assertEquals("RC_MMB_1", m.s("send_rc_id"));
            assertEquals("RC_STR_1", m.s("target_rc_id"));
            types.add(m.s("msg_type"));
        }
        assertEquals(java.util.Arrays.asList("DEF", "GOODS", "PIC", "FILE", "VOICE"), types);
        // Index 3 is the file message. Its msg is a URL, and the part from the first "/files/"
        // onward keys server.files; a msg ending in /files/a.txt gives the key /files/a.txt.
        String fileUrl = server.list("chat_msgs").get(3).s("msg");
        assertTrue(fileUrl.endsWith(".txt"));
        assertEquals("17号", new String(server.files.get(fileUrl.substring(fileUrl.indexOf("/files/"))), "UTF-8"));

        // history, next time
        ActivityChatRoom again = openStoreChat();
        ListView history = (ListView) again.findViewById(R.id.rc_list);
        List<String> shown = texts(history);
        assertTrue(shown.contains("这款手镯有17号圈口吗？"));
        assertTrue(shown.contains("足金转运珠手链"));
        // the picture opens full screen, the file opens its preview
        ((View) history.findViewById(R.id.picture_rc_img).getParent()).performClick();
        Intent show = shadowOf(again).getNextStartedActivity();
        assertEquals(ActivityPictureShow.class.getName(), show.getComponent().getClassName());
        assertTrue(show.getStringArrayListExtra("imageUrlList").get(0).endsWith(".png"));
        // Building the picture viewer from the captured intent checks that it sets up without
        // throwing.
        Robolectric.buildActivity(ActivityPictureShow.class, show).setup();
        ((View) history.findViewById(R.id.message_file_name_tv).getParent()).performClick();
        Intent preview = shadowOf(again).getNextStartedActivity();
        assertEquals(ActivityFilePreview.class.getName(), preview.getComponent().getClassName());
        ActivityFilePreview filePreview = Robolectric.buildActivity(ActivityFilePreview.class, preview).setup().get();
        settle();
        // The preview must show the original file name, size.txt, somewhere in its views.
        assertTrue(texts(filePreview.getWindow().getDecorView()).contains("size.txt"));
    }

    @Test
    public void aChatFileTheServerNoLongerHasIsReportedAsFailed() throws Exception {
        logIn(MEMBER, PASSWORD);
        FragmentConversationEx chat = (FragmentConversationEx) openStoreChat().getSupportFragmentManager()
                .findFragmentById(R.id.activity_chat_room_content_lay);
        File doc = file("gone.txt", "17号".getBytes("UTF-8"));
        chat.onFileResult(doc.getAbsolutePath(), doc.getName(), doc.length());
        settle();
        String fileUrl = server.list("chat_msgs").get(0).s("msg");
        // Removing the bytes leaves the chat record in place but makes its URL unanswerable.
        server.files.remove(fileUrl.substring(fileUrl.indexOf("/files/"))); // the file's URL now answers 404
        ActivityChatRoom again = openStoreChat();
        ((View) again.findViewById(R.id.rc_list).findViewById(R.id.message_file_name_tv).getParent()).performClick();
        ActivityFilePreview preview = Robolectric.buildActivity(ActivityFilePreview.class, shadowOf(again).getNextStartedActivity()).setup().get();
        android.widget.TextView option = preview.findViewById(R.id.activity_file_preview_option_tv);
        assertEquals("下载文件", option.getText().toString());
        option.performClick();
        // Settles while the label still reads 下载文件 or starts with 正在下载, for at most 300 rounds;
        // any other label ends the loop early.
        for (int i = 0; i < 300 && option.getText().toString().matches("下载文件|正在下载.*"); i++) settle();
        assertEquals("重新下载", option.getText().toString());
        // A failed download must leave no file named gone.txt in the download folder.
        assertEquals(false, new File(com.example.lib.common.util.CacheUtil.getDownloadFolder(), "gone.txt").exists());
    }
}
