/*
 * Decodes image files into bitmaps, optionally shrinking them by sample size or to a target width,
 * and writes them as JPEG files whose quality is lowered step by step until the output fits a size
 * limit in kilobytes. The path-based compressAndGenImage overloads chain decoding, compression and
 * optional deletion of the source file; the bitmap-based ones only compress and write.
 * getShareImageUrl separately rewrites image URLs to request a resized copy 200 pixels wide.
 */
package com.example.lib.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFactory {

    public static Bitmap getBitmap(String imgPath) {
        // Get bitmap through image path
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

        int inSampleSize = 1;

        newOpts.inSampleSize = inSampleSize;
        // RGB_565 uses two bytes per pixel and drops alpha; with inSampleSize 1 the file is
        // decoded at full resolution.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(imgPath, newOpts);
    }

    public static Bitmap scaleBitmapWithScaleByWidth(Bitmap bitmap, int width) {
        float scale = 1;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Only shrinks: a 1080x1920 bitmap with width 540 gives scale 0.5 and a 540x960 result; if
        // width is zero or negative, or not below the bitmap width, scale stays 1.
        if (width > 0 && bitmapWidth > width) {
            scale = width / (float) bitmapWidth;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // This JPEG encoding only feeds the size reported in the log below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        byte[] jpgData = os.toByteArray();
        int size = jpgData.length / 1024;

        DialogUtil.showLogI("testbitmapscale", "bitmap--bitmap.size=" + size + ",bitmapHeight=" + bitmapHeight + ",scale=" + scale + ",width="
                + width);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

        DialogUtil.showLogI("testbitmapscale", "scaleBitmap--bitmapWidth=" + bitmapWidth + ",bitmapHeight=" + bitmapHeight + ",scale=" + scale + ",width="
                + width + ", endBitmapWidth=" + bitmap.getWidth() + ",endBitmapHeight=" + bitmap.getHeight());
        return bitmap;
    }

    public static Bitmap getBitmap(String imgPath, int width) {
        // Get bitmap through image path
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = false;
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

        int inSampleSize = 1;

        // 使用这个属性必须有实际的数字
        newOpts.inSampleSize = inSampleSize;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bmp = BitmapFactory.decodeFile(imgPath, newOpts);

        // The full-resolution bitmap is decoded first and held in memory while it is scaled.
        bmp = scaleBitmapWithScaleByWidth(bmp, width);
        return bmp;
    }

    /*
     * 保存图片到指定路径
     */
    public static void storeImage(Bitmap bitmap, String filePath) throws FileNotFoundException {
        FileOutputStream fos = new FileOutputStream(filePath);
        // Quality 100 is used with no size limit.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    }

    public static void compressAndGenImage(Bitmap image, String outPath, int maxSize) throws IOException {
        // Do a loop to adapt the quality of the image to the maxSize
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // start from the best quality
        int quality = 100;
        int step = 10;
        image.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        // Size is compared in whole kilobytes by integer division, so with maxSize 1 anything up
        // to 2047 bytes passes.
        while (outStream.toByteArray().length / 1024 > maxSize) {
            // clean up the ByteArrayOutputStream before use it
            outStream.reset();

            // decrease the quality
            quality -= step;
            // Quality goes 90, 80, down to 0; the next step gives -10, which is raised to 1,
            // encoded once more and the loop stops, so at most eleven re-encodings happen and the
            // result may still exceed maxSize.
            if (quality < 0) {
                quality = 1;
            }
            // recompress the image with the new quality
            image.compress(Bitmap.CompressFormat.JPEG, quality, outStream);

            if (1 == quality) {
                break;
            }
        }

        // save the output to a file
        FileOutputStream fos = new FileOutputStream(outPath);

        // Write the ByteArrayOutputStream to the FileOutputStream
        outStream.writeTo(fos);
        fos.flush();
        fos.close();
    }

    public static void compressAndGenImage(Bitmap image, String outPath, int maxSize, boolean needRecycle) throws IOException {
        // Do a loop to adapt the quality of the image to the maxSize
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // start from the best quality
        int quality = 100;
        int step = 10;
        image.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        // Same quality search as the three-argument overload.
        while (outStream.toByteArray().length / 1024 > maxSize) {
            // clean up the ByteArrayOutputStream before use it
            outStream.reset();

            // decrease the quality
            quality -= step;
            if (quality < 0) {
                quality = 1;
            }
            // recompress the image with the new quality
            image.compress(Bitmap.CompressFormat.JPEG, quality, outStream);

            if (1 == quality) {
                break;
            }
        }

        // save the output to a file
        FileOutputStream fos = new FileOutputStream(outPath);

        // Write the ByteArrayOutputStream to the FileOutputStream
        outStream.writeTo(fos);
        fos.flush();
        fos.close();
        // Recycling waits until the bytes are written; the caller must not use image afterwards.
        if (needRecycle) {
            image.recycle();
        }
    }

    public static void compressAndGenImage(String imgPath, String outPath, int maxSize, boolean deleteSourceImge, int maxWidth, int maxHeight, boolean needRecycle) throws IOException {
        // The source file is deleted only after the output is written; an IOException propagates
        // before deletion.
        compressAndGenImage(compressBitmapDimension(imgPath, maxWidth, maxHeight), outPath, maxSize, needRecycle);

        if (deleteSourceImge) {
            File file = new File(imgPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static void compressAndGenImage(String imgPath, String outPath, int maxSize, boolean deleteSourceImge) throws IOException {
        // Decodes at full resolution with no dimension limit and without recycling the bitmap.
        compressAndGenImage(getBitmap(imgPath), outPath, maxSize);

        if (deleteSourceImge) {
            File file = new File(imgPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static Bitmap compressBitmapDimension(String imgPath, int maxWidth, int maxHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        // Calculate inSampleSize
        int scale = 1;

        // The smaller ratio wins, so the decoded image stays at least as large as the limit on one
        // side: a 3000x2000 image with limits 1000x1000 gives 3.0 and 2.0, so scale is 2. Casting
        // truncates, and a ratio below 1 gives 0, which the decoder treats as 1.
        if (maxWidth > 0 && maxHeight > 0) {
            float scaleW = (float) imageWidth / maxWidth;
            float scaleH = (float) imageHeight / maxHeight;
            if (scaleW <= scaleH) {
                scale = (int) scaleW;
            } else {
                scale = (int) scaleH;
            }
        } else if (maxWidth > 0) {
            float scaleW = (float) imageWidth / maxWidth;
            scale = (int) scaleW;
        } else if (maxHeight > 0) {
            float scaleH = (float) imageHeight / maxHeight;
            scale = (int) scaleH;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(imgPath, options);
    }

    public static String getShareImageUrl(String imgUrl) {
        if (imgUrl == null) {
            return "";
        }
        // A dot with no '?' is taken as a plain file URL, so the resize parameter starts a new
        // query string; other URLs come back unchanged and null gives an empty string.
        if (imgUrl.contains(".") && !imgUrl.contains("?")) {
            return imgUrl + "?x-oss-process=image/resize,w_200";
        } else {
            return imgUrl;
        }
    }

}
