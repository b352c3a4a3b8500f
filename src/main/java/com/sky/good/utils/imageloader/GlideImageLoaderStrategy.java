/*
 * Implements the image loader contract with Glide. Each load method first checks its Context,
 * Fragment or Activity. When that is null, or an Activity or Fragment host is destroyed, it logs
 * and returns. Otherwise it builds a GlideApp request with placeholder and error-side drawables
 * and puts the result into the ImageView. The cache methods work on the app-wide Glide instance
 * taken from the application context.
 */
package com.sky.good.utils.imageloader;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sky.good.GlideApp;
import com.sky.good.utils.FileUtil;

public class GlideImageLoaderStrategy implements IBaseImageLoaderStrategy {
    private static final String TAG = "GlideImageLoaderStrategy";

    @Override
    public void loadImage(Context context, String url, int placeHolderResId, int errorResId, ImageView target) {
        // Only null is checked for a plain Context; a Context that is a destroyed activity passes
        // through to Glide.
        if(context == null){
            Log.i(TAG,"loadImage loading failed,context is Destroyed");
            return;
        }
        // Glide shows the fallback drawable when url is null. RESOURCE disk caching stores the
        // decoded, transformed image rather than the original data.
        GlideApp.with(context)
                .load(url)
                .placeholder(placeHolderResId)
                .fallback(errorResId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(target);
    }

    @Override
    public void loadImage(Fragment fragment,String url, int placeHolderResId, int errorResId, ImageView target) {
        // The fragment's activity must exist and still be alive, because Glide refuses to start
        // loads for a destroyed activity.
        if(fragment == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed()){
            Log.i(TAG,"loadImage loading failed,activity is Destroyed");
            return;
        }
        GlideApp.with(fragment)
                .load(url)
                .placeholder(placeHolderResId)
                .fallback(errorResId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(target);
    }

    @Override
    public void loadImage(Activity activity,String url, int placeHolderResId, int errorResId, ImageView target) {
        if(activity == null || activity.isDestroyed()){
            Log.i(TAG,"loadImage loading failed,activity is Destroyed");
            return;
        }
        GlideApp.with(activity)
                .load(url)
                .placeholder(placeHolderResId)
                .fallback(errorResId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(target);
    }

    @Override
    public void loadGifImage(Context context,String url, int placeHolderResId,int errorResId, ImageView target) {
        if(context == null){
            Log.i(TAG,"loadGifImage loading failed,context is Destroyed");
            return;
        }
        // centerCrop is applied, and skipMemoryCache keeps the result out of the memory cache, so
        // only the disk cache holds it.
        GlideApp.with(context)
                .load(url)
                .placeholder(placeHolderResId)
                .centerCrop()
                .fallback(errorResId)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(target);
    }

    @Override
    public void loadCircleImage(Context context,String url, int placeHolderResId, int errorResId, ImageView target) {
        if(context == null){
            Log.i(TAG,"loadCircleImage loading failed,context is Destroyed");
            return;
        }
        // circleCrop crops the image to a circle; where it sits in the builder chain does not
        // change the result.
        GlideApp.with(context)
                .load(url)
                .placeholder(placeHolderResId)
                .fallback(errorResId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .circleCrop()
                .into(target);
    }

    @Override
    public void clearImageMemoryCache(Context context) {
        try {
            //只能在主线程执行
            if (Looper.myLooper() == Looper.getMainLooper()) {
                GlideApp.get(context.getApplicationContext()).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearImageDiskCache(final Context context) {
        try {
            // Glide's clearDiskCache must not run on the main thread. From the main thread it runs
            // on a new thread; from any other thread it runs directly and blocks the caller until
            // done.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GlideApp.get(context.getApplicationContext()).clearDiskCache();
                    }
                }).start();
            } else {
                GlideApp.get(context.getApplicationContext()).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCacheSize(Context context) {
        try {
            // Sums the size of Glide's photo cache folder and formats it with FileUtil. Any
            // exception gives an empty string instead.
            return FileUtil.getFormatSize(FileUtil.getFolderSize(GlideApp.getPhotoCacheDir(context.getApplicationContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void loadGifWithThumbnail(Context context,String imagePath, String thumbnailPath, int errorHolderResId, ImageView target) {
        if(context == null){
            Log.i(TAG,"loadGifWithThumbnail loading failed,context is Destroyed");
            return;
        }
        // The thumbnail request runs alongside the main one and shows until the full image
        // arrives. These methods use error(), so errorHolderResId appears when loading fails.
        GlideApp.with(context)
                .load(imagePath)
                .thumbnail(GlideApp.with(context).load(thumbnailPath))
                .error(errorHolderResId)
                .into(target);
    }

    @Override
    public void loadGifWithThumbnail(Fragment fragment, String imagePath, String thumbnailPath, int errorHolderResId, ImageView target) {
        if(fragment == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed()){
            Log.i(TAG,"loadGifWithThumbnail loading failed,Fragment is Destroyed");
            return;
        }
        GlideApp.with(fragment)
                .load(imagePath)
                .thumbnail(GlideApp.with(fragment).load(thumbnailPath))
                .error(errorHolderResId)
                .into(target);
    }

    @Override
    public void loadGifWithThumbnail(Activity activity, String imagePath, String thumbnailPath, int errorHolderResId, ImageView target) {
        if(activity == null || activity.isDestroyed()){
            Log.i(TAG,"loadGifWithThumbnail loading failed,activity is Destroyed");
            return;
        }
        GlideApp.with(activity)
                .load(imagePath)
                .thumbnail(GlideApp.with(activity).load(thumbnailPath))
                .error(errorHolderResId)
                .into(target);
    }
}
