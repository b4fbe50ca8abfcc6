/*
 * Finds or creates app directories, deletes and measures their contents, and formats byte counts.
 * Directory getters return an absolute path and create the folder on demand, returning null when
 * storage is unavailable or the folder cannot be made. The Context comes from IntentUtil, so that
 * must be set up before any call. The clear methods delete the contents of a directory but keep
 * the directory itself.
 */
package com.example.lib.common.util;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.math.BigDecimal;
import java.util.Random;

/** 应用的缓存与文件目录 */
public class CacheUtil {
    /**
     * Created eagerly; only the Glide methods are instance methods, and every other method is
     * static.
     */
    private static CacheUtil instance = new CacheUtil();

    public static CacheUtil getInstance() {
        return instance;
    }

    private static Context context() {
        return IntentUtil.getContext();
    }

    /**
     * Returns null if root is null, which happens when external storage is unavailable, or if
     * mkdirs fails. An existing folder is reused as it is.
     */
    private static String makeDir(File root, String name) {
        if (root == null) {
            return null;
        }
        File dir = new File(root, name);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /** 可清除的缓存目录(外部缓存) */
    public static String getLocateCacheFileDirPath(String name) {
        return makeDir(context().getExternalCacheDir(), name);
    }

    /** 应用文件目录(外部) */
    public static String getLocateFileDirPath(String name) {
        return makeDir(context().getExternalFilesDir(null), name);
    }

    /**
     * Same as getLocateFileDirPath but wraps the path in a File, still giving null when the folder
     * could not be made.
     */
    public static File getLocateFileDir(String name) {
        String path = getLocateFileDirPath(name);
        return path == null ? null : new File(path);
    }

    /** 公共存储中的目录，保存到相册的图片放这里；没有存储权限时返回null */
    public static String createSDCardDir(String name) {
        if (!PermissionUtil.isAppHasReadWritePermission(context())) {
            return null;
        }
        // The folder is created as a fixed subfolder plus name under the public Pictures
        // directory, so images saved there sit outside the app's private storage.
        return makeDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ixlera/" + name);
    }

    public static String getDownloadFolder() {
        return getLocateFileDirPath("download");
    }

    public static String getPatchFileDirPath() {
        return getLocateFileDirPath("patch");
    }

    public static String getUploadVideoCachePath() {
        return getLocateCacheFileDirPath("uploadVideo");
    }

    public static String getRandomFileName() {
        // nextInt(9000) gives 0–8999, so the suffix is always a four-digit number from 1000 to
        // 9999, added to the time string.
        return Util.getCurTime2String() + (new Random().nextInt(9000) + 1000);
    }

    public static void clearAppCache() {
        // false keeps the cache directories themselves and empties them.
        deleteFolderFile(context().getCacheDir().getAbsolutePath(), false);
        // The external cache is null when shared storage is unavailable, so it is skipped rather
        // than passed on.
        if (context().getExternalCacheDir() != null) {
            deleteFolderFile(context().getExternalCacheDir().getAbsolutePath(), false);
        }
    }

    /** 清除主题图标缓存 */
    public static void clearIconImageCatch() {
        // getLocateFileDirPath creates the folder if it is missing, so this leaves an empty
        // iconImage folder behind.
        deleteFolderFile(getLocateFileDirPath("iconImage"), false);
    }

    /** 清除Glide磁盘缓存，需在子线程调用 */
    public void clearImageAllCache() {
        Glide.get(context()).clearDiskCache();
    }

    public long getGlideImageCacheSize() {
        // Measures Glide's default disk cache folder inside the internal cache directory; it
        // returns 0 if that folder does not exist.
        return getFolderSize(new File(context().getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR));
    }

    /** 删除文件，或删除目录下的所有内容；deleteThisPath为true时连目录本身一起删除 */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        // convertNull makes both null and empty paths return at once, so failed directory getters
        // can be passed in safely.
        if ("".equals(StringUtil.convertNull(filePath))) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Children are always deleted with true, so subfolders are removed completely;
                    // only the top folder obeys deleteThisPath.
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
            if (deleteThisPath) file.delete();
        } else {
            file.delete();
        }
    }

    public static void deleteFolderFile(File dir, String fileName, boolean deleteThisPath) {
        deleteFolderFile(new File(dir, fileName).getAbsolutePath(), deleteThisPath);
    }

    public static long getFolderSize(File file) {
        // A missing path counts as 0. A null from listFiles, such as an unreadable folder, counts
        // as an empty folder.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    public static String getFormatSize(long size) {
        // Each step divides by 1024 and uses the first unit below 1024, rounded half-up to two
        // places. For example, 500 gives 500B and 1536 gives 1.50KB.
        double kb = size / 1024d;
        if (kb < 1) {
            return size + "B";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
