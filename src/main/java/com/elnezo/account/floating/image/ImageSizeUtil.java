/*
 * Works out image decode sizes. caculateInSampleSize compares the bounds read into
 * BitmapFactory.Options with a wanted size, and getImageViewSize supplies that wanted size from
 * the view.
 */
package com.elnezo.account.floating.image;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageSizeUtil {

    /**
     * 按要求的宽高计算采样率，使图片缩小到约为要求的大小
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // No downsampling unless a side exceeds the request; for example, 2000x1000 into 500x500
        // gives ratios 4 and 2, so 4 is used, decoding to 500x250.
        if (width > reqWidth || height > reqHeight) {
            int widthRatio = Math.round(width * 1.0f / reqWidth);
            int heightRatio = Math.round(height * 1.0f / reqHeight);
            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        return inSampleSize;
    }

    /**
     * 控件的大小：已布局的宽高，否则布局参数，否则屏幕大小
     */
    public static ImageSize getImageViewSize(ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        int width = imageView.getWidth();
        // Layout params may hold MATCH_PARENT or WRAP_CONTENT, which are both negative, so those
        // cases also fall through to the screen size.
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (width <= 0) {
            width = displayMetrics.widthPixels;
        }
        int height = imageView.getHeight();
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (height <= 0) {
            height = displayMetrics.heightPixels;
        }
        imageSize.width = width;
        imageSize.height = height;
        return imageSize;
    }

    /**
     * The fields are package-private, so only code in this package can read the computed size.
     */
    public static class ImageSize {
        int width;
        int height;
    }
}
