/*
 * Static helpers covering resource ids looked up by name, file sizes converted both ways between
 * bytes and strings like "2.50MB", network state, file MD5, APK install, free storage and
 * recursive delete. formatFileSizeToString and parseFileLength share SIZE_UNITS, so a change there
 * affects both.
 */
package com.elnezo.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

public class Utils {
    /**
     * Ordered by powers of 1024: each unit's index is its exponent.
     */
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB"};

    public static int getLayout(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getString(Context context, String name) {
        return getResId(context, name, "string");
    }

    private static int getResId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource with that name and type exists in the app's
        // package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 文件大小转为可读的字符串，如2621440为"2.50MB"
     */
    public static String formatFileSizeToString(long size) {
        double value = size;
        int unit = 0;
        // Stops at GB, so larger sizes show as more than 1024GB.
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Plain bytes print as an integer, for example 500 gives "500B". Larger units get two
        // decimals in Locale.US, so the decimal point is always a dot.
        return unit == 0 ? size + SIZE_UNITS[0] : String.format(Locale.US, "%.2f%s", value, SIZE_UNITS[unit]);
    }

    /**
     * formatFileSizeToString的逆运算，"2.50MB"为2621440，无法解析时为0
     */
    public static long parseFileLength(String fileLength) {
        if (fileLength == null) {
            return 0;
        }
        String length = fileLength.trim().toUpperCase(Locale.US);
        // Tries the longer suffixes first because every unit ends in B, so "2.50KB" must match KB
        // and not B.
        for (int unit = SIZE_UNITS.length - 1; unit >= 0; unit--) {
            if (length.endsWith(SIZE_UNITS[unit])) {
                try {
                    double value = Double.parseDouble(length.substring(0, length.length() - SIZE_UNITS[unit].length()));
                    // For example, "2.50MB" parses 2.50 and multiplies it by 1024^2 = 1048576,
                    // giving 2621440; the cast truncates any fraction.
                    return (long) (value * Math.pow(1024, unit));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service and a missing active network both count as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 文件的MD5（小写十六进制），读取失败时为""
     */
    public static String getLocalFileMd5(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    digest.update(buf, 0, len);
                }
            } finally {
                // Closed in finally even when a read fails; the outer catch then returns "".
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff maps each signed byte to 0..255, so every byte prints as two hex
                // digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 打开系统安装界面，mimeType为null时按apk安装
     */
    public static void installApk(Context context, File apkFile, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile),
                mimeType != null ? mimeType : "application/vnd.android.package-archive");
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableExternalMemorySize() {
        return getAvailableSize(Environment.getExternalStorageDirectory());
    }

    public static long getAvailableInternalMemorySize() {
        return getAvailableSize(Environment.getDataDirectory());
    }

    private static long getAvailableSize(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        // Free bytes are available blocks times block size, both long, so large volumes do not
        // overflow.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * 删除目录及其中的文件
     */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children are deleted first because File.delete fails on a non-empty directory;
                // for a plain file, listFiles returns null and the loop is skipped.
                deleteDir(file);
            }
        }
        dir.delete();
    }
}
