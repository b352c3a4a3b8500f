/*
 * File helpers: two readers that decode an internal-storage file or an asset as UTF-8 text through
 * one shared stream loop, plus a recursive folder size and a human-readable formatter for it.
 */
package com.sky.good.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtil {
    /**
     * 读取应用内部存储的文件
     */
    public static String readInternal(Context context, String fileName) throws IOException {
        return read(context.openFileInput(fileName));
    }

    /**
     * 读取 assets 下的文件
     */
    public static String readAssets(Context context, String fileName) throws IOException {
        return read(context.getAssets().open(fileName));
    }

    /**
     * Reads in 8 KB chunks until read returns -1; the finally closes the stream even if reading
     * throws, so callers do not need to close it.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 文件夹（含子目录）的总字节数
     */
    public static long getFolderSize(File file) {
        long size = 0;
        // listFiles returns null for a non-directory or an unreadable folder, which then counts as
        // 0 bytes.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * 格式化大小，如 0B、512KB、1.5MB
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int i = 0;
        // Divides by 1024 until below 1024 or at TB: 1536 becomes 1.5 and formats as 1.5KB, while
        // 2048 TB stays 2048TB.
        for (; size >= 1024 && i < units.length - 1; i++) {
            size /= 1024;
        }
        return new DecimalFormat("0.##").format(size) + units[i];
    }
}
