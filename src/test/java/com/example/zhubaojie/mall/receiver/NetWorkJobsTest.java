/*
 * Toggles the shadow ConnectivityManager's active network and sends the connectivity broadcast,
 * then checks that a running MainActivity reacts. It must show a toast when the network is gone,
 * and an update dialog when the network returns and the server reports a new version.
 */
package com.example.zhubaojie.mall.receiver;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.example.ixlera.AppTest;
import com.example.ixlera.R;
import com.example.lib.common.util.ShareUtil;
import com.example.zhubaojie.mall.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetWorkJobsTest extends AppTest {
    @Test
    public void networkChangeReachesMainActivityWhichRechecksTheVersion() {
        Context app = RuntimeEnvironment.getApplication();
        // The app is marked as not first-installed before MainActivity is built. The network that
        // is active now is kept so it can be restored later.
        ShareUtil.saveFirstInstall(app, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();

        // With no active network, the broadcast makes the activity show the 网络异常 toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());

        // The server now reports version 1.8.0. Restoring the network and broadcasting again makes
        // the activity fetch the version and show a dialog naming that number.
        server.data.r("config").set("versioninfo", Arrays.asList("1.8.0", "false"));
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("新版本1.8.0发布了，推荐您升级！", ((TextView) update.findViewById(R.id.dialog_version_message)).getText().toString());
    }
}
