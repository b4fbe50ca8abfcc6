/*
 * Static string helpers for null-safe parsing, image and CDN URL building, HTML wrapping, masking
 * and sorted joining. Almost every method first passes its input through convertNull, so null
 * becomes "" and surrounding whitespace is trimmed before any further work. The image URL helpers
 * build on one another: convertImageUrl completes relative paths with IMAGE_HOST, and the two CDN
 * helpers then append a resize query. The map and list joiners sort their entries before joining
 * so the output is deterministic.
 */
package com.example.lib.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StringUtil {
    private static final String IMAGE_HOST = "http://cdn.example";

    public static String convertNull(String s) {
        // Trimming happens here, so every caller of convertNull also loses leading and trailing
        // whitespace.
        return s == null ? "" : s.trim();
    }

    public static String convertNullNoTrim(String s) {
        return s == null ? "" : s;
    }

    public static int convertString2Int(String s) {
        try {
            // " 42 " parses to 42; "4.2", "" and a value too large for int such as "3000000000"
            // all throw and give 0.
            return Integer.parseInt(convertNull(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long convertString2Long(String s) {
        try {
            return Long.parseLong(convertNull(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String clearAllSpaceFromString(String s) {
        return convertNull(s).replaceAll("\\s", "");
    }

    /** 图片地址：相对地址补全域名 */
    public static String convertImageUrl(String url) {
        url = convertNull(url);
        // Anything starting with "http" (which includes https), a file URI or a local /storage
        // path is treated as already complete; an empty string stays empty.
        if ("".equals(url) || url.startsWith("http") || url.startsWith("file") || url.startsWith("/storage")) {
            return url;
        }
        // The slash is added only when missing: "img/a.png" and "/img/a.png" both become
        // IMAGE_HOST + "/img/a.png".
        return IMAGE_HOST + (url.startsWith("/") ? "" : "/") + url;
    }

    public static String convertNewsImageUrl(String url) {
        return convertImageUrl(url);
    }

    /** 按宽度取cdn缩略图 */
    public static String convertCdnImageWithWid(String url, int width) {
        url = convertImageUrl(url);
        // A URL that already has a query string is returned as is, so a resize parameter is never
        // appended twice.
        if ("".equals(url) || url.contains("?")) return url;
        return url + "?x-oss-process=image/resize,w_" + width;
    }

    /** 按宽高取cdn缩略图 */
    public static String convertCdnImageWithWidHei(String url, int width, int height) {
        url = convertImageUrl(url);
        if ("".equals(url) || url.contains("?")) return url;
        return url + "?x-oss-process=image/resize,w_" + width + ",h_" + height;
    }

    public static String convertHtmlUrl(String url) {
        return convertNull(url);
    }

    /** 还原被转义的html标签 */
    public static String convertHtmlTagNegative(String content) {
        // &amp; is replaced last so that "&amp;lt;" becomes the literal text "&lt;" and is not
        // decoded a second time into "<".
        return convertNull(content).replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /** 资讯内容中的相对图片地址补全域名 */
    public static String convertNewsHtmlImage(String content) {
        content = convertHtmlTagNegative(content);
        // Only src attributes that start with a slash after the opening quote are rewritten;
        // relative paths without a leading slash and absolute URLs are left alone.
        return content.replace("src=\"/", "src=\"" + IMAGE_HOST + "/");
    }

    /** 图片宽度自适应 */
    public static String getAutoImageHtml(String content) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/>"
                + "<style>img{max-width:100%;height:auto;display:block;}body{margin:0;padding:0;}</style></head><body>"
                + convertNull(content) + "</body></html>";
    }

    /** 资讯正文图片宽度自适应 */
    public static String getAutoImageHtml1(String content) {
        return "<style>img{max-width:100%;height:auto;}</style>" + convertNull(content);
    }

    /** 设置html行间距、字间距、字号 */
    public static String convertHtmlLineAndSpacDest(String content, String lineHeight, String letterSpacing, int textSize) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/><style>body{line-height:"
                + lineHeight + ";letter-spacing:" + letterSpacing + "px;font-size:" + textSize
                + "px;word-wrap:break-word;}</style></head><body>" + convertNull(content) + "</body></html>";
    }

    public static String getBase64(String s) {
        try {
            // NO_WRAP keeps the output on a single line; the bytes encoded are the UTF-8 form of
            // the trimmed input.
            return Base64.encodeToString(convertNull(s).getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImageSuffixFromUrl(String url) {
        url = convertNull(url);
        int q = url.indexOf('?');
        // The query is cut off only when '?' is not the first character.
        if (q > 0) url = url.substring(0, q);
        int dot = url.lastIndexOf('.');
        // A dot counts only after the last slash, so "cdn.host/img" has no extension; lastIndexOf
        // gives -1 for both when neither exists, so the default is returned.
        if (dot > url.lastIndexOf('/')) {
            // "a/b.JPG?x=1" gives ".jpg"; an unknown extension such as ".svg" falls back to
            // ".jpg".
            String suffix = url.substring(dot).toLowerCase();
            if (suffix.equals(".png") || suffix.equals(".jpg") || suffix.equals(".jpeg")
                    || suffix.equals(".gif") || suffix.equals(".webp") || suffix.equals(".bmp")) {
                return suffix;
            }
        }
        return ".jpg";
    }

    /** 资讯列表标题字号(dp) */
    public static int getNewsListTitleTextSize(Context context) {
        return ShareUtil.getNewsTextSize(context) + 3;
    }

    /** 资讯详情标题字号(dp) */
    public static float getNewsDetailsTitleTextSize(Activity activity) {
        return ShareUtil.getNewsTextSize(activity) + 7;
    }

    /** 用temp替换[start,end)的内容，count为替换的temp个数，小于0时与被替换的字数相同 */
    public static String hideStringContentByTemp(String s, int start, int end, String temp, int count) {
        s = convertNull(s);
        // An invalid range returns the trimmed input with nothing hidden.
        if (start < 0 || end > s.length() || start >= end) {
            return s;
        }
        // For "13812345678" with start 3, end 7, "*" and count −1, four stars replace "1234",
        // giving "138****5678".
        int n = count < 0 ? end - start : count;
        StringBuilder sb = new StringBuilder(s.substring(0, start));
        for (int i = 0; i < n; i++) {
            sb.append(temp);
        }
        return sb.append(s.substring(end)).toString();
    }

    /** 保留前后各四分之一，中间一半用temp替换 */
    public static String cutStringToHalfInMiddle(String s, String temp) {
        s = convertNull(s);
        int len = s.length();
        if (len < 2) {
            // A string shorter than two characters cannot keep both ends, so temp is only
            // appended; "" gives temp alone.
            return s + temp;
        }
        // With length 8, keep = 2 and [2, 6) is hidden; with length 2, keep = 1 gives the empty
        // range [1, 1), so the string comes back unchanged.
        int keep = Math.max(1, len / 4);
        return hideStringContentByTemp(s, keep, len - keep, temp, -1);
    }

    /** 按字母顺序排列后用分隔符拼接 */
    public static String castStringA2Z(List<String> list, String separator) {
        // Sorting a copy leaves the caller's list in its original order; the order is String's
        // natural order, so uppercase sorts before lowercase.
        List<String> sorted = new ArrayList<>(list);
        Collections.sort(sorted);
        StringBuilder sb = new StringBuilder();
        for (String s : sorted) {
            if (sb.length() > 0) sb.append(separator);
            sb.append(s);
        }
        return sb.toString();
    }

    /** map按键名字母顺序拼接成 key=value&key=value，跳过空值 */
    public static String convertMapKeyA2Z(Map<String, String> map, String connector, String separator) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // An entry is skipped when its key or value is blank after trimming, but entries that
            // are kept are joined untrimmed.
            if (!"".equals(convertNull(entry.getKey())) && !"".equals(convertNull(entry.getValue()))) {
                list.add(entry.getKey() + connector + entry.getValue());
            }
        }
        // What is sorted is the joined "key + connector + value" text, so the connector character
        // itself takes part in the comparison.
        return castStringA2Z(list, separator);
    }

    public static String convertStrings2SchemeUrl(String url, String... params) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, params);
        return convertStrings2SchemeUrl(url, list);
    }

    /** 拼成路由地址 url?p1&p2 */
    public static String convertStrings2SchemeUrl(String url, List<String> params) {
        StringBuilder sb = new StringBuilder(url);
        for (int i = 0; i < params.size(); i++) {
            sb.append(i == 0 ? "?" : "&").append(params.get(i));
        }
        return sb.toString();
    }
}
