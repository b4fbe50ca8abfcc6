package com.example.zhubaojie.news.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.ixlera.AppTest;
import com.example.lib.common.view.FlowLayout;
import com.example.zhubaojie.news.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Rec;
import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HeadLineJobsTest extends AppTest {

    @Test
    public void aPictureHeadLineShowsItsTextPicturesAndCommentsAndTakesAComment() {
        logIn(MEMBER, PASSWORD);
        Intent open = new Intent().putExtra("artid", "631");
        ActivityNewsDetailsHeadLine details = Robolectric.buildActivity(ActivityNewsDetailsHeadLine.class, open).setup().get();
        settle();
        ListView list = details.findViewById(R.id.acti_news_details_custom_lv);
        List<String> shown = texts(list);
        assertTrue(shown.contains("分享几张新拍的翡翠手镯，大家觉得种水如何？"));
        assertTrue(shown.contains("种水不错，颜色很正"));
        assertEquals(2, ((FlowLayout) details.findViewById(R.id.acti_news_details_custom_image_lay)).getChildCount());

        details.findViewById(R.id.acti_news_details_custom_bot_edit_pl_lay).performClick();
        details.findViewById(R.id.newspl_bot_edit_sub).performClick();
        assertEquals("请输入有效评论内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.newspl_bot_edit_et)).setText("第二只更透");
        details.findViewById(R.id.newspl_bot_edit_sub).performClick();
        settle();
        List<Rec> comments = ShopServer.filter(server.list("news_comments"), "news_id", "631");
        assertEquals(2, comments.size());
        assertEquals("第二只更透", comments.get(1).s("content"));
        assertEquals("2", server.find("news", "news_id", "631").s("comment_num"));
        shown = texts(list);
        assertTrue(shown.contains("第二只更透"));
        assertEquals(list.getHeaderViewsCount() + 2, list.getAdapter().getCount());
    }
}
