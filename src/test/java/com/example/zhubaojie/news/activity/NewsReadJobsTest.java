package com.example.zhubaojie.news.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ixlera.AppTest;
import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsReadJobsTest extends AppTest {

    static RecyclerView laidOut(View v, int id) {
        RecyclerView rv = (RecyclerView) v.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    @Test
    public void myTipOpensItsDetailsAndIsDeleted() {
        logIn("13900000504", PASSWORD);
        ActivityNewsEditCustomList mine = Robolectric.buildActivity(ActivityNewsEditCustomList.class).setup().get();
        settle();
        RecyclerView rv = laidOut(mine.getWindow().getDecorView(), R.id.frag_news_custom_rv);
        // the row opens the tip's own screen
        NewsJobsTest.find(rv, "商场珠宝店周末打折", R.id.adapter_news_edit_custom_content).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(ActivityNewsDetailsCustom.class.getName(), next.getComponent().getClassName());
        ActivityNewsDetailsCustom details = Robolectric.buildActivity(ActivityNewsDetailsCustom.class, next).setup().get();
        settle();
        java.util.List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("商场珠宝店周末打折"));
        assertTrue(shown.contains("万达广场的金店周末工费八折，需要的朋友可以去看看。"));

        NewsJobsTest.find(rv, "商场珠宝店周末打折", R.id.adapter_news_edit_custom_delete_iv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(server.find("news", "news_id", "620"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        rv.layout(0, 0, 480, 1600);
        assertFalse(texts(rv).contains("商场珠宝店周末打折"));
    }

    /** The page of the pager that is on screen. */
    static View shownPage(android.support.v4.view.ViewPager pager) {
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }

    /** Where the image screens save a picture (Pictures/ixlera/download/md5(url).png). */
    static java.io.File saved(String url) {
        return new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES),
                "ixlera/download/" + com.example.lib.common.util.MD5.getMD5(url) + ".png");
    }

    static void grantStorage() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pictureSetPagesThroughItsPicturesAndSavesTheShownOne() {
        grantStorage();
        ActivityNewsDetailsPicture set = Robolectric.buildActivity(ActivityNewsDetailsPicture.class,
                NewsJobsTest.route("zjb://news/activity/pictureDetails?artid=606")).setup().get();
        settle();
        android.widget.TextView desc = (android.widget.TextView) set.findViewById(R.id.news_picture_content_tv);
        assertEquals("展馆入口", desc.getText().toString());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) set.findViewById(R.id.acti_news_picture_vp);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        assertEquals("高级珠宝展台", desc.getText().toString());
        assertTrue(((android.widget.TextView) set.findViewById(R.id.news_picture_page_tv)).getText().toString().startsWith("3"));

        shownPage(pager).findViewById(R.id.adapter_show_news_img_img).performLongClick();
        android.app.Dialog save = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        save.findViewById(R.id.dialog_qr_code_save).performClick();
        java.io.File file = saved("http://127.0.0.1:" + server.port() + "/img/n606c.png");
        NewsJobsTest.waitFor(() -> file.length() > 0);
        NewsJobsTest.waitFor(() -> ("图片保存到" + file.getPath()).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fullScreenImagesCountAndSaveTheShownOne() {
        grantStorage();
        String base = "http://127.0.0.1:" + server.port() + "/img/";
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.example.lib.common.util.IntentUtil.intentToShowNewsImage(from,
                java.util.Arrays.asList(base + "n607a.png", base + "n607b.png", base + "n607c.png"), 1);
        ActivityShowNewsImage show = Robolectric.buildActivity(ActivityShowNewsImage.class, shadowOf(from).getNextStartedActivity()).setup().get();
        android.widget.TextView count = (android.widget.TextView) show.findViewById(R.id.acti_show_news_image_count_tv);
        assertEquals("2/3", count.getText().toString());
        ((android.support.v4.view.ViewPager) show.findViewById(R.id.acti_show_news_image_vp)).setCurrentItem(2, false);
        assertEquals("3/3", count.getText().toString());

        show.findViewById(R.id.acti_show_news_image_save_tv).performClick();
        java.io.File file = saved(base + "n607c.png");
        NewsJobsTest.waitFor(() -> file.length() > 0);
        assertTrue(!saved(base + "n607b.png").exists());
    }
}
