/*
 * Exposes one public static string that is not final, defaults to "all" and can be reassigned by
 * any code.
 */
package com.example.ixlera.tinker.app;

/**
 * 区分渠道的参数
 */
public class BuildInfo {

    public static String PLATFORM = "all";
}
