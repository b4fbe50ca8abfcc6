/*
 * Callback that fills the router's shared map from keys to activity classes.
 */
package com.example.ixlera.router;

import android.app.Activity;

import java.util.Map;

/**
 * 路由表初始化者
 */
public interface RouterInitializer {
    void init(Map<String, Class<? extends Activity>> router);
}
