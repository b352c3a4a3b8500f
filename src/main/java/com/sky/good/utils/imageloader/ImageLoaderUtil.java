/*
 * A single shared entry point for image loading. A lazily created singleton forwards its calls to
 * a Glide strategy and passes the placeholder also as the error drawable. It also serves as
 * ImageWatcher's loader, running its own Glide request and relaying its load events to the given
 * callback.
 */
package com.sky.good.utils.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sky.good.GlideApp;
import com.sky.good.view.imagewatcher.ImageWatcher;

public class ImageLoaderUtil implements ImageWatcher.Loader{
    /**
     * volatile with the double-checked lock in getInstance keeps other threads from seeing a
     * partly built instance.
     */
    private static volatile ImageLoaderUtil mInstance;

    /**
     * The strategy is fixed when the instance is built; no setter replaces it.
     */
    private IBaseImageLoaderStrategy mStrategy = new GlideImageLoaderStrategy();

    public static ImageLoaderUtil getInstance() {
        if (mInstance == null) {
            synchronized (ImageLoaderUtil.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoaderUtil();
                }
            }
        }
        return mInstance;
    }

    public void loadImage(Context context, String url, int placeHolderResId, ImageView target) {
        // The same resource id is used for both placeholder and error, so a missing image looks
        // like one still loading.
        mStrategy.loadImage(context, url, placeHolderResId, placeHolderResId,target);
    }

    public void loadImage(Fragment fragment,String url, int placeHolderResId, ImageView target){
        mStrategy.loadImage(fragment,url,placeHolderResId,placeHolderResId,target);
    }

    public void loadImage(Activity activity,String url, int placeHolderResId, ImageView target){
        mStrategy.loadImage(activity,url,placeHolderResId,placeHolderResId,target);
    }

    public void loadCircleImage(String url, int placeHolderResId, ImageView target){
        // target must be non-null; its own context is used, so no caller-supplied context is
        // needed.
        if(target.getContext() == null){
            return;
        }
        mStrategy.loadCircleImage(target.getContext(),url,placeHolderResId,placeHolderResId,target);
    }

    public void clearMemoryCache(Context ctx){
        mStrategy.clearImageMemoryCache(ctx);
    }

    public void loadGifWithThumbnail(Fragment fragment, String imagePath, String thumbnailPath, int errorHolderResId,ImageView target){
        // A null host returns early here; the strategy checks it again, along with whether its
        // activity is destroyed.
        if(fragment == null){
            return;
        }
        mStrategy.loadGifWithThumbnail(fragment,imagePath,thumbnailPath,errorHolderResId,target);
    }

    public void loadGifWithThumbnail(Activity activity, String imagePath, String thumbnailPath, int errorHolderResId,ImageView target){
        if(activity == null){
            return;
        }
        mStrategy.loadGifWithThumbnail(activity,imagePath,thumbnailPath,errorHolderResId,target);
    }

    public void clearDiskCache(Context context){
        mStrategy.clearImageDiskCache(context);
    }

    public String getCacheSize(Context context){
       return mStrategy.getCacheSize(context);
    }

    @Override
    public void load(Context context,Uri uri, final ImageWatcher.LoadCallback callback) {
        // A null context returns silently, and the callback is then never called.
        if(context==null){
            return;
        }
        // SimpleTarget built with no size loads the image at its original size. Each Glide event
        // is passed unchanged to the ImageWatcher callback.
        GlideApp.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                callback.onResourceReady(resource);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                callback.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onLoadFailed(errorDrawable);
            }
        });
    }

}
