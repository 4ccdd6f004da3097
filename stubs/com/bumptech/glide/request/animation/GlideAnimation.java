// Stand-in for Glide's transition type handed to targets; the stand-in has none and passes null.
package com.bumptech.glide.request.animation;

public interface GlideAnimation<R> {
}
