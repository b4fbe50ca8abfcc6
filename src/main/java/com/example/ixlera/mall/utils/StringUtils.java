/*
 * Helpers for HTML and JSON text, and for turning image URL records into banner items.
 * convertHtmlImage first converts the text through StringUtil. It then adds a fixed CDN host to
 * each src attribute, but only when no src in the text starts with http or file. convertJsonStr
 * puts a backslash before the quotes around HTML attribute values, unless the text already holds
 * escaped ones.
 */
package com.example.ixlera.mall.utils;

import com.example.lib.common.bean.AdImageInfo;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {


    public static String convertHtmlImage(String content) {

        // Null input gives an empty string here, while convertJsonStr returns null for null.
        if (content == null)
            return "";
        else {
            content = StringUtil.convertHtmlTagNegative(content);
            // The check looks at the whole text, so a single src="http anywhere leaves every other
            // src unchanged.
            if ((content.contains("src=\""))&&(!content.contains("src=\"http"))
                    &&(!content.contains("src=\"file")))
             content = content.replace("src=\"", "src=\"http://cdn.example");

        }
        return content;
    }
    public static String convertJsonStr(String content) {

        if (content == null)
            return null;
        else {
            // If any of the three escaped forms already appears, the text is returned unchanged,
            // so a second call does not double the backslashes.
            if(content.contains("\\\" ")||content.contains("=\\\"")||content.contains("\\\">"))
            {
                return content;
            }

            DialogUtil.showLogI("convertJsonStr","before="+content);

            if (content.contains("\" ")) {
                // The three replacements run in order; for example, <img src="a" alt="b"> becomes
                // <img src=\"a\" alt=\"b\">.
                content = content.replaceAll("\" ", "\\\\\" ");
            }
            if (content.contains("=\"")) {
                content = content.replaceAll("=\"", "=\\\\\"");
            }
            if (content.contains("\">")) {
                content = content.replaceAll("\">", "\\\\\">");
            }

            DialogUtil.showLogI("convertJsonStr","end="+content);

        }
        return content;
    }
    public static List<AdImageInfo> convertListImgurlToAdImageInfo(List<ImageUrlInfo> data) {

        List<AdImageInfo> banners=new ArrayList<>();
        // A null list gives an empty list; each ImageUrlInfo becomes one AdImageInfo, in the same
        // order.
        if (data != null) {

            for (int i = 0,ii=data.size(); i < ii; i++) {
                ImageUrlInfo imgurl = data.get(i);
                AdImageInfo cb = new AdImageInfo(imgurl);
                banners.add(cb);
            }
        }

        return banners;
    }
}
