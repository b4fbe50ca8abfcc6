package com.example.zhubaojie.mall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.example.ixlera.AppTest;
import com.example.ixlera.mall.bean.StoreInfo;
import com.example.zhubaojie.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static com.example.zhubaojie.mall.activity.PartnerJobsTest.field;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StoreJobsTest extends AppTest {
    private static List<String> names(ActivityStore a) {
        List<StoreInfo> list = field(field(a, "mStoreFram"), "mStoreList");
        List<String> out = new ArrayList<>();
        for (StoreInfo s : list) out.add(s.getStore_name());
        return out;
    }

    private static List<String> of(String... names) {
        return java.util.Arrays.asList(names);
    }

    @Test
    public void storeListByBaseAreaKeywordAndSorts() {
        ActivityJidi jidi = Robolectric.buildActivity(ActivityJidi.class).setup().get();
        settle();
        GridView grid = jidi.findViewById(R.id.acti_jidi_gv);
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent next = shadowOf(jidi).getNextStartedActivity();
        ActivityStore byArea = Robolectric.buildActivity(ActivityStore.class, next).setup().get();
        settle();
        assertEquals(of("星钻珠宝店"), names(byArea));

        ActivityStore byKey = Robolectric.buildActivity(ActivityStore.class,
                new Intent().putExtra("searchkey", "金福")).setup().get();
        settle();
        assertEquals(of("金福旗舰店"), names(byKey));

        ActivityStore all = Robolectric.buildActivity(ActivityStore.class).setup().get();
        settle();
        View sales = all.findViewById(R.id.fram_store_header_xl_lay);
        sales.performClick();
        settle();
        assertEquals(of("星钻珠宝店", "金福旗舰店"), names(all));
        sales.performClick();
        settle();
        assertEquals(of("金福旗舰店", "星钻珠宝店"), names(all));
        all.findViewById(R.id.fram_store_header_xy_lay).performClick();
        settle();
        assertEquals(of("星钻珠宝店", "金福旗舰店"), names(all));
        all.findViewById(R.id.fram_store_header_xy_lay).performClick();
        settle();
        assertEquals(of("金福旗舰店", "星钻珠宝店"), names(all));
    }
}
