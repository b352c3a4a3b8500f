package com.sky.good;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type, in the shape Glide's annotation processor gives;
 * {@link GlideRequests} applies every default option through it.
 */
public final class GlideOptions extends RequestOptions {
}
