/*
 * Empty AppGlideModule subclass, so Glide's default options apply unchanged.
 */
package com.sky.good;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {
}
