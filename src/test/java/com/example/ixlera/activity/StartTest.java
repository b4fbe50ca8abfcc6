package com.example.ixlera.activity;

import android.content.Intent;

import com.example.ixlera.AppTest;
import com.example.zhubaojie.mall.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    @Test
    public void launchLandsOnMainActivity() {
        ActivityController<ActivityStart> start = Robolectric.buildActivity(ActivityStart.class).setup();
        settle();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        settle();
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

}
