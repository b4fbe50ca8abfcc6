/*
 * Static helpers for app data: comparing the installed version name with server values, parsing
 * shop-config and theme JSON, loading the bundled province/city/county tree, building and reading
 * payment XML, and handling files, content Uris, bitmaps and the device's video list. The three
 * version checks share versionPart, which reads one dot-separated numeric segment, so they all
 * read a version name the same way. Uri resolution goes through getImageAbsolutePath and
 * getDataColumn. Every bitmap scaling helper ends in scaleBitmapWithScale. The only state kept is
 * one constant duration limit.
 */
package com.example.lib.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Xml;

import com.example.lib.common.R;
import com.example.lib.common.bean.IndexTheme;
import com.example.lib.common.bean.LocalVideo;
import com.example.lib.common.bean.LocalVideoFolder;
import com.example.lib.common.bean.ShengInfo;
import com.example.lib.common.bean.ShiInfo;
import com.example.lib.common.bean.WxResult;
import com.example.lib.common.bean.XianInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 文件、图片、版本与配置数据 */
public class FileUtil {
    /**
     * Upper bound in milliseconds, ten minutes, for the boolean that getAllVideoList passes to
     * each LocalVideo; a duration of zero or less makes that boolean false too.
     */
    private static final long MAX_VIDEO_DURATION = 10 * 60 * 1000;

    public static String getAppVersionName(Context context) {
        // Returns the installed package's versionName, or an empty string when the package lookup
        // throws.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** 当前版本不低于服务端最新版本 */
    public static boolean isAppLatestVersion(Context context, String latestVersion) {
        // True when the installed version equals latestVersion or is newer, segment by segment;
        // for example 2.3.0 against 2.2.9 gives 3 - 2 = 1 at the second segment, so the result is
        // true.
        return compareVersion(getAppVersionName(context), latestVersion) >= 0;
    }

    /** 服务端最新版本的主版本号高于当前版本时须强制更新 */
    public static boolean isAppNeedForcedUpdate(Context context) {
        // Only the first segment counts: installed 1.9.9 with stored latest 2.0.0 gives 2 > 1 and
        // forces an update, while 1.2 against 1.9 does not.
        String latest = ShareUtil.getVersionLatestName(context);
        return versionPart(latest, 0) > versionPart(getAppVersionName(context), 0);
    }

    /** 服务端主题标识与本地保存的(版本号_主题标识)不同时需要换肤 */
    public static boolean isAppNeedChangeThemeIcon(Context context, String themeType) {
        // The stored value is compared against versionName_themeType, so a change to either the
        // app version or the theme type reports that the icon must change; themeType goes through
        // convertNull first.
        return !(getAppVersionName(context) + "_" + StringUtil.convertNull(themeType)).equals(ShareUtil.getThemeType(context));
    }

    private static int compareVersion(String v1, String v2) {
        for (int i = 0; i < 4; i++) {
            int diff = versionPart(v1, i) - versionPart(v2, i);
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static int versionPart(String version, int index) {
        // Splits on dots, strips every non-digit character from the chosen segment and converts
        // the rest with convertString2Int; for 2.10beta, index 1 yields 10. An index past the last
        // segment yields 0.
        String[] parts = StringUtil.convertNull(version).split("\\.");
        return index < parts.length ? StringUtil.convertString2Int(parts[index].replaceAll("\\D", "")) : 0;
    }

    /** get_shop_config 返回的 result[key] 字符串列表 */
    public static List<String> parseConfigJson(String json, String key) {
        try {
            // Returns null, not an empty list, when result has no array under key, or when the
            // JSON is malformed or lacks a result object; optString turns non-string items into
            // text.
            JSONArray array = new JSONObject(json).getJSONObject("result").optJSONArray(key);
            if (array == null) return null;
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 按序号区分的配置，取 result[key+index] */
    public static List<String> parseConfigJson(String json, String key, int index) {
        // Key and index are simply concatenated, so key banner with index 2 reads result[banner2].
        return parseConfigJson(json, key + index);
    }

    public static IndexTheme parseIndexTheme(String json) {
        try {
            // optString fetches the result member as text and Gson maps it onto IndexTheme;
            // malformed JSON or a Gson failure gives null.
            return IntentUtil.getParseGson().fromJson(new JSONObject(json).optString("result"), IndexTheme.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 省市区数据(res/raw/area_data.json) */
    public static List<ShengInfo> parsePriCityData(Context context) {
        List<ShengInfo> result = new ArrayList<>();
        // Exceptions are caught after the provinces already added, so a failure partway returns a
        // partial list rather than null, and an unreadable resource returns an empty list.
        try {
            InputStream is = context.getResources().openRawResource(R.raw.area_data);
            // The whole raw resource is buffered in memory and decoded as UTF-8 before parsing, so
            // the JSON array is parsed in one piece.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) bos.write(buf, 0, len);
            is.close();
            // Expects a top-level array of provinces, each with id, name and an optional children
            // array of cities, whose own children are counties; a missing children array gives an
            // empty list.
            JSONArray shengArray = new JSONArray(bos.toString("UTF-8"));
            for (int i = 0; i < shengArray.length(); i++) {
                JSONObject sheng = shengArray.getJSONObject(i);
                List<ShiInfo> shiList = new ArrayList<>();
                JSONArray shiArray = sheng.optJSONArray("children");
                for (int j = 0; shiArray != null && j < shiArray.length(); j++) {
                    JSONObject shi = shiArray.getJSONObject(j);
                    List<XianInfo> xianList = new ArrayList<>();
                    JSONArray xianArray = shi.optJSONArray("children");
                    for (int k = 0; xianArray != null && k < xianArray.length(); k++) {
                        JSONObject xian = xianArray.getJSONObject(k);
                        xianList.add(new XianInfo(xian.optString("id"), xian.optString("name")));
                    }
                    shiList.add(new ShiInfo(shi.optString("id"), shi.optString("name"), xianList));
                }
                result.add(new ShengInfo(sheng.optString("id"), sheng.optString("name"), shiList));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 微信统一下单参数转xml */
    public static String createXml(Map<String, String> map) {
        // Keys and values are written verbatim between tags, in the map's iteration order, inside
        // one xml root element.
        StringBuilder sb = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append('<').append(entry.getKey()).append('>').append(entry.getValue())
                    .append("</").append(entry.getKey()).append('>');
        }
        return sb.append("</xml>").toString();
    }

    /** 解析微信统一下单返回的xml */
    public static WxResult parseWxResultXml(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            Map<String, String> map = new HashMap<>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int event = parser.getEventType();
            // Stores the text of every start tag except the root xml element under its tag name;
            // for <xml><a>1</a></xml> the map gets a → 1. A repeated tag keeps its last value.
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
                    // nextText moves the parser to the matching end tag, so the following next()
                    // continues after it. If the element has child elements, nextText throws and
                    // the catch returns null.
                    map.put(parser.getName(), parser.nextText());
                }
                event = parser.next();
            }
            return new WxResult(map);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String convertByteToM(int bytes) {
        // Divides by 1024 twice and formats with two decimals in the default locale; 1572864 bytes
        // gives 1.50.
        return String.format("%.2f", bytes / 1024f / 1024f);
    }

    public static long getFileSize(String path) {
        // Returns 0 for a path that does not exist, as File.length does.
        return new File(path).length();
    }

    public static void deleteFile(String path) {
        // Removes the path itself together with its contents.
        deleteFile(false, path);
    }

    /** 删除文件或目录；keepFolder为true时只删除目录里的内容 */
    public static void deleteFile(boolean keepFolder, String path) {
        // The flag passed to CacheUtil is the negation of keepFolder.
        CacheUtil.deleteFolderFile(path, !keepFolder);
    }

    public static String encodeBase64File(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            // The buffer is sized to the file length at call time. The loop keeps reading because
            // one read may return fewer bytes than asked, and it stops early if the stream ends.
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            while (read < buffer.length) {
                int n = fis.read(buffer, read, buffer.length - read);
                if (n < 0) break;
                read += n;
            }
            fis.close();
            // Base64.DEFAULT wraps the output with line breaks.
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeFile(File file) {
        // BitmapFactory returns null when the file can't be decoded.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** 文件Uri，Android N起经FileProvider(应用包名.fileprovider) */
    public static Uri getFileUri(Context context, File file) {
        // From Android N a FileProvider content Uri is used; its authority is the package name
        // plus .fileprovider and must be the authority under which the app's FileProvider is
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static String getPath(Context context, Uri uri) {
        // Same result as getImageAbsolutePath.
        return getImageAbsolutePath(context, uri);
    }

    /** 图库等返回的Uri转成文件路径 */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris are resolved per provider. External-storage ids look like volume:relative
        // path, and the part after the colon is appended to the primary external storage
        // directory. Downloads ids are read as a numeric row id. Media ids look like type:id and
        // select the video, audio or images table.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // An id without a colon yields the storage directory followed by a bare slash.
                return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // The whole document id is converted with convertString2Long and appended as the
                // row id of the public downloads table.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), StringUtil.convertString2Long(docId));
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Any type other than video or audio falls back to the images table.
                Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            // Document Uris from any other provider yield null.
            return null;
        }
        // Uris that are neither file nor document Uris are queried directly for their data column.
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            // Queries only the data column and reads its first row. No row, a null cursor or any
            // exception yields null, and the finally block closes the cursor in every case.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    public static Drawable uri2Drawable(Context context, Uri uri) {
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            // Decodes the image at full size; a stream that isn't an image decodes to null, which
            // yields a null drawable.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 保存图片并通知相册 */
    public static Boolean savaBitmapAndToGallery(Context context, File file, Bitmap bitmap) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The format follows the file extension: a name ending in .png, in any letter case,
            // saves PNG and anything else saves JPEG, both at quality 100, which PNG ignores.
            boolean ok = bitmap.compress(file.getName().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The media-scanner broadcast is what makes the saved file show up in the gallery; it
            // is sent even when compress returned false.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** JPEG压缩到不超过maxKb */
    public static Bitmap compressImage(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Starts at quality 100 and drops by 10 each pass until the JPEG fits in maxKb or quality
        // reaches 10. Size uses integer division, so 1023 bytes counts as 0 KB. With maxKb 200, an
        // image of 300 KB at 100 and 180 KB at 90 stops at 90.
        while (bos.toByteArray().length / 1024 > maxKb && quality > 10) {
            bos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        // The result is a new bitmap decoded from the compressed bytes; the input bitmap is only
        // read.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(bos.toByteArray()));
    }

    public static Bitmap scaleBitmapWithScale(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // Scales the whole bitmap with filtering; createBitmap may hand back the source object
        // when the matrix leaves it unchanged.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 按宽度等比缩放到width；原图宽度小于minWidth时不缩放 */
    public static Bitmap scaleBitmapByWidthSkipMin(Bitmap bitmap, int width, int minWidth) {
        // Bitmaps narrower than minWidth come back unchanged. Otherwise both axes scale so the
        // width becomes width, up or down: 1080 wide with width 540 gives 0.5.
        if (bitmap.getWidth() < minWidth) {
            return bitmap;
        }
        float scale = (float) width / bitmap.getWidth();
        return scaleBitmapWithScale(bitmap, scale, scale);
    }

    /** 等比缩放到宽width以内，高度不超过height */
    public static Bitmap scaleBitmapWithScaleByWidth(Bitmap bitmap, int width, int height) {
        // Takes the smaller ratio so both bounds hold: 1000x500 into 400x400 gives min(0.4, 0.8) =
        // 0.4, that is 400x200. Bitmaps smaller than the box are enlarged.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return scaleBitmapWithScale(bitmap, scale, scale);
    }

    /** 本机视频按所在文件夹分组 */
    public static List<LocalVideoFolder> getAllVideoList(Context context) {
        // LinkedHashMap keeps folders in the order their first video appears, and the query sorts
        // newest-modified first, so the folder holding the latest modified video comes first.
        Map<String, List<LocalVideo>> folders = new LinkedHashMap<>();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media._ID};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                long duration = cursor.getLong(1);
                // Rows whose path is null or no longer exists on disk are skipped.
                if (path == null || !new File(path).exists()) continue;
                // Groups by the parent folder's name alone, so same-named folders in different
                // places share one group.
                String folder = new File(path).getParentFile().getName();
                if (!folders.containsKey(folder)) folders.put(folder, new ArrayList<LocalVideo>());
                // Each row costs one extra thumbnail query. Duration is in milliseconds and is
                // passed as text to Util.convertStringSecond.
                folders.get(folder).add(new LocalVideo(path, getVideoThumb(context, cursor.getLong(2), path),
                        Util.convertStringSecond(duration + ""), duration > 0 && duration <= MAX_VIDEO_DURATION));
            }
            cursor.close();
        }
        List<LocalVideoFolder> result = new ArrayList<>();
        for (Map.Entry<String, List<LocalVideo>> entry : folders.entrySet()) {
            result.add(new LocalVideoFolder(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    private static String getVideoThumb(Context context, long videoId, String videoPath) {
        // Looks up the thumbnail row for this video id; when there is none, or its path is null,
        // the video's own path is returned instead.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{String.valueOf(videoId)}, null);
        String thumb = videoPath;
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) thumb = cursor.getString(0);
            cursor.close();
        }
        return thumb;
    }
}
