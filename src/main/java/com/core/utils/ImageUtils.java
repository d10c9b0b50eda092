/*
 * Bitmap helpers that load images from assets, center-crop to an aspect ratio and rescale for
 * banner and splash use. cropImage and zoomImage recycle the source bitmap whenever they return a
 * different object, so callers must use only the returned bitmap afterwards. bannerZoomImage and
 * splashZoomImage compute per-axis scale factors and pass them to zoomImage, choosing between
 * keeping the aspect ratio and stretching to the exact target by how far apart the two results
 * would be.
 */
package com.core.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.core.AdLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * 功能描述：图片工具类
 *
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";


    /**
     * Returns a new instance on every call; every other member is static.
     */
    public static ImageUtils getInstance() {
        return new ImageUtils();
    }


    public static Bitmap getImageFromAssets(Context mContext, String fileName) {
        // Returns null when the asset cannot be opened, and BitmapFactory can also yield null for
        // data it cannot decode; an error while closing is ignored.
        Bitmap image = null;
        AssetManager am = mContext.getAssets();
        InputStream is = null;
        try {
            is = am.open(fileName);
            if (is == null) {
                return image;
            }
        } catch (IOException e) {
            return image;
        }
        image = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
        }

        return image;
    }

    /**
     * 此方法返回的是drawable
     */
    public static Drawable getDrawableFromAssets(Context mContext, String fileName) {
        Drawable image = null;
        AssetManager am = mContext.getAssets();
        InputStream is = null;
        try {
            is = am.open(fileName);
            if (is == null) {
                return image;
            }
        } catch (IOException e) {
            return image;
        }
        // The asset name is also passed as the drawable's source name; null comes back when the
        // asset cannot be opened.
        image = BitmapDrawable.createFromStream(is, fileName);
        try {
            is.close();
        } catch (IOException e) {
        }
        return image;
    }

    /**
     * 功能描述：裁剪图片
     *
     * @param bitmap 需要裁剪的bitmap
     * @param width  宽度
     * @param height 高度
     */
    public static Bitmap cropImage(Bitmap bitmap, int width, int height) {
        Bitmap crop = null;
        if (null != bitmap) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int w = 0;
            int h = 0;
            int x = 0;
            int y = 0;
            // Keeps the largest centered region with ratio width:height, in integer arithmetic;
            // width and height must be non-zero since they divide. For a 1000 by 500 bitmap and a
            // 1:1 target, 1000 > 500, so the crop is 500 by 500 at x = 250.
            if (bitmapWidth > bitmapHeight * width / height) {
                h = bitmapHeight;
                w = bitmapHeight * width / height;

                x = (bitmapWidth - w) / 2;
            } else {
                w = bitmapWidth;
                h = bitmapWidth * height / width;

                y = (bitmapHeight - h) / 2;
            }
            crop = Bitmap.createBitmap(bitmap, x, y, w, h, null, false);
            // createBitmap can hand back the same object when the region covers the whole bitmap,
            // so the source is recycled only when a new bitmap was made.
            if (null != bitmap && !crop.equals(bitmap) && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return crop;
    }

    public static Bitmap bannerZoomImage(Bitmap bitmap, float newWidth, float newHeight) {
        float height = bitmap.getHeight();
        float width = bitmap.getWidth();
        Matrix matrix = new Matrix();
        // Height always scales to newHeight, and width starts with the same factor, which keeps
        // the aspect ratio.
        float scaleHeight = newHeight / height;
        //so we will fill width whit scaleWidth
        float scaleWidth = newHeight / height;

        float tempWidth = width * scaleHeight;
        AdLog.v(TAG, "newWidth= " + newWidth + ";newHeight=" + newHeight + ";width=" + width + ";" +
                "height=" + height + ";scaleWidth=" + scaleWidth + ";scaleHeight=" + scaleHeight + ";" +
                "(Math.abs(tempWidth - newWidth) / newWidth)=" + Math.abs(tempWidth - newWidth) / newWidth);
        // If the aspect-kept width lands within 15% of newWidth, width is stretched to exactly
        // newWidth: 600 by 100 into 640 by 100 gives tempWidth 600, a gap of 40 / 640 = 0.0625, so
        // scaleWidth becomes 640 / 600.
        if ((Math.abs(tempWidth - newWidth) / newWidth) <= 0.15) {
            scaleWidth = newWidth / width;
        }
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = zoomImage(bitmap, matrix);
        return resizeBitmap;
    }

    public static Bitmap zoomImage(Bitmap bitmap, Matrix matrix) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // Scales the whole bitmap with filtering; the input is recycled when a new bitmap comes
        // back, so it must not be drawn afterwards.
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
        if (null != bitmap && !resizeBitmap.equals(bitmap) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resizeBitmap;
    }

    public static Bitmap splashZoomImage(Bitmap bitmap, float newWidth, float newHeight) {
        float height = bitmap.getHeight();
        float width = bitmap.getWidth();
        Matrix matrix = new Matrix();
        // Width always fits newWidth, and tempHeight is the height that would keep the aspect
        // ratio at that width.
        float scaleHeight = newHeight / height;
        //so we will fill height whit scaleHeight
        float scaleWidth = newWidth / width;

        float tempHeight = newWidth * height / width;
        AdLog.v(TAG, "newWidth= " + newWidth + ";newHeight=" + newHeight + ";width=" + width + ";" +
                "height=" + height + ";scaleWidth=" + scaleWidth + ";scaleHeight=" + scaleHeight + ";" +
                "Math.abs(tempHeight - newHeight) / newHeight=" + Math.abs(tempHeight - newHeight) / newHeight);
        // A gap above 30% makes the scale uniform so the image keeps its shape; within 30% both
        // axes stretch to the exact target. For 1080 by 1920 into 1080 by 2340 the gap is 420 /
        // 2340, about 0.18, so height stretches by 2340 / 1920.
        if ((Math.abs(tempHeight - newHeight) / newHeight) > 0.3) {
            scaleHeight = scaleWidth;
        }
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = zoomImage(bitmap, matrix);
        return resizeBitmap;
    }


}
