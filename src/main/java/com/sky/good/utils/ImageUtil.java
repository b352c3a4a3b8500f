/*
 * Image helpers: one turns a Uri into a file path, through the MediaStore DATA column or the Uri's
 * own path; the other encodes a bitmap as PNG Base64 without line breaks.
 */
package com.sky.good.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
    /**
     * 取图片的本地路径：file 地址直接取路径，content 地址从媒体库查询
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        // Any scheme other than content, such as file, falls through to uri.getPath().
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] columns = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
            // The query can return null, for example when no provider answers, and the path is
            // then null.
            if (cursor == null) {
                return null;
            }
            try {
                // Only the first row is read; no row gives null, and the cursor is closed either
                // way.
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    /**
     * 图片按 PNG 编码后转为 Base64（不换行）
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
