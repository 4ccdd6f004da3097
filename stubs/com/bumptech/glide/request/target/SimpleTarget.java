// Stand-in for Glide's SimpleTarget: receives the loaded image, or the failure.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;

public abstract class SimpleTarget<Z> {

    public abstract void onResourceReady(Z resource, GlideAnimation<? super Z> animation);

    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }
}
