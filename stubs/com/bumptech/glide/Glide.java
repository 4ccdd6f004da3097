// Stand-in for Glide's entry point and request chain: fetches the image URL, decodes it with
// BitmapFactory and hands the bitmap to a target, or scales it and returns it from get().
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Glide {

    public static Glide with(Context context) {
        // The context is ignored and nothing is cached, so each load fetches the URL again; the
        // library ties requests to the context's lifecycle and caches images.
        return new Glide();
    }

    public Request load(String url) {
        return new Request(url);
    }

    public static class Request {

        private final String url;
        private int width;
        private int height;

        Request(String url) {
            this.url = url;
        }

        /** Every request gives a Bitmap. */
        public Request asBitmap() {
            return this;
        }

        /** Loads on a worker thread, calls the target on the main thread. */
        public void into(final SimpleTarget<Bitmap> target) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap bitmap = load();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                target.onResourceReady(bitmap, null);
                            }
                        });
                    } catch (final IOException e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                target.onLoadFailed(e, null);
                            }
                        });
                    }
                }
            }).start();
        }

        /** get() then gives the image at that size. */
        public Request into(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Loads on the calling thread. */
        public Bitmap get() throws IOException {
            // There is no main-thread check here; the library's get throws when it is called on
            // the main thread.
            return Bitmap.createScaledBitmap(load(), width, height, true);
        }

        private Bitmap load() throws IOException {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                return bitmap;
            }
        }
    }
}
