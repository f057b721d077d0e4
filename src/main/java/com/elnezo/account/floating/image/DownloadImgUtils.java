/*
 * Downloads an image over HTTP, either into a file or straight into a Bitmap scaled to an
 * ImageView. Both methods catch every exception, print its stack trace and report failure through
 * the return value (false or null). Streams are closed in finally.
 */
package com.elnezo.account.floating.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {

    /**
     * Copies the response body to file in 512-byte chunks. Returns true only after the whole
     * stream was read and flushed. On a failure partway, the bytes already written stay in the
     * file.
     */
    public static boolean downloadImgByUrl(String urlStr,File file){  
        FileOutputStream fos = null;  
        InputStream is = null;  
        try {  
            URL url = new URL(urlStr);  
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
            is = conn.getInputStream();  
            fos = new FileOutputStream(file);  
            byte[] buf = new byte[512];  
            int len = 0;  
            while((len = is.read(buf)) != -1){  
                fos.write(buf, 0, len);  
            }  
            fos.flush();  
            return true;  
        } catch (Exception e) {  
            e.printStackTrace();  
        }finally{  
            if(is != null)  
                try {  
                    is.close();  
                } catch (IOException e) {                     
                }  
            if(fos != null)  
                try {  
                    fos.close();  
                } catch (IOException e) {                     
                }  
        }  
        return false;  
    }
    
    /** 
     * 根据url下载图片，并返回按控件尺寸缩放的Bitmap 
     * @param urlStr 下载图片的url 
     * @param imageview 用于计算缩放尺寸的控件 
     * @return 
     */  
    public static Bitmap downloadImgByUrl(String urlStr,ImageView imageview){  
        FileOutputStream fos = null;  
        InputStream is = null;  
        try {  
            final URL url = new URL(urlStr);
            final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(conn.getInputStream());
            // Marks the start, covering the whole image, so the same bytes can be read again after
            // the bounds pass.
            is.mark(Integer.MAX_VALUE);
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass returns no bitmap and only records the
            // image's dimensions in opts. caculateInSampleSize then compares those dimensions with
            // the view's size.
            BitmapFactory.decodeStream(is, null, opts);
            final ImageSizeUtil.ImageSize imageViewSize = ImageSizeUtil.getImageViewSize(imageview);
            opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts, imageViewSize.width, imageViewSize.height);
            // Cleared so the next decode produces pixels, using the sample size just chosen.
            opts.inJustDecodeBounds = false;
            // Rewinds to the mark so the second decode starts at the first byte again. Without it,
            // the stream would sit past the bytes the bounds pass consumed.
            is.reset();
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
            conn.disconnect();
            return bitmap;  
        } catch (Exception e) {  
            e.printStackTrace();  
        }finally{  
            if(is != null)  
                try {  
                    is.close();  
                } catch (IOException e) {                     
                }  
            if(fos != null)  
                try {  
                    fos.close();  
                } catch (IOException e) {                     
                }  
        }  
        return null;  
    }  
}
