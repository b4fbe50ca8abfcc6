/*
 * One callback hands over four share strings: title, description, link and icon.
 */
package com.example.lib.common.interfa;

public interface ShareCustomListener {
    void onShareClick(String title,String desc, String link,String icon);
}
