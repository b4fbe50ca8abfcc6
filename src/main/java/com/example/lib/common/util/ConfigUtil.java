/*
 * Two compile-time application id constants; the second adds one more segment to the first.
 */
package com.example.lib.common.util;

public class ConfigUtil {
    public static final String APPLICATION_ID = "com.example.ixlera";
    public static final String APPLICATION_ID_NEWS = "com.example.ixlera.news";
}
