// Stands in for ImageSelector's ISNav: keeps the ImageLoader and opens the picker screen.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class ISNav {
    private static final ISNav INSTANCE = new ISNav();
    private ImageLoader mImageLoader;

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader loader) {
        mImageLoader = loader;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    /** The picker answers RESULT_OK with the chosen paths in the "result" string list. */
    public void toListActivity(Activity source, ISListConfig config, int requestCode) {
        source.startActivityForResult(new Intent(source, ISListActivity.class).putExtra("config", config), requestCode);
    }
}
