/*
 * Lets callers load and cache images without depending on an image library;
 * GlideImageLoaderStrategy implements it. The Context, Fragment and Activity overloads let an
 * implementation check that host before loading. The clear and size methods act on the library's
 * shared caches rather than on a single request.
 */
package com.sky.good.utils.imageloader;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

public interface IBaseImageLoaderStrategy {

    void loadImage(Context context, String url, int placeholderId, int errorId, ImageView target);

    void loadImage(Fragment fragment,String url, int placeholderId, int errorId, ImageView target);

    void loadImage(Activity activity,String url, int placeholderId, int errorId, ImageView target);

    void loadGifImage(Context context,String url, int placeholderId,int errorId, ImageView target);

    void loadCircleImage(Context context,String url, int placeholderId, int errorId, ImageView target);

    /**
     * The implementation decides which thread does the clearing; callers may call it from any
     * thread.
     */
    void clearImageDiskCache(Context context);

    void clearImageMemoryCache(Context context);

    /**
     * Returns a human-readable size string; the Glide implementation returns "" on failure.
     */
    String getCacheSize(Context context);

    void loadGifWithThumbnail(Context context,String imagePath, String thumbnailPath, int errorHolderResId, ImageView target);

    void loadGifWithThumbnail(Fragment fragment, String imagePath, String thumbnailPath, int errorHolderResId,ImageView target);

    void loadGifWithThumbnail(Activity activity, String imagePath, String thumbnailPath, int errorHolderResId,ImageView target);
}
