/*
 * Decorator that forwards put and get to another bitmap cache and then reports each call's outcome
 * to an optional listener; with a null listener it only forwards.
 */
package cache;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import imagecache.BitmapCache;

import imageloader.ImageLoader;

public class ListenedCache implements BitmapCache {

    private final BitmapCache delegate;
    private final ImageLoader.CacheListener listener;

    public ListenedCache(BitmapCache delegate) {
        this(delegate, null);
    }

    public ListenedCache(BitmapCache delegate, ImageLoader.CacheListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Nullable
    @Override
    public boolean put(String key, Bitmap value) {
        // The listener runs after the delegate, so it sees the real success flag; if the delegate
        // throws, no report is made.
        boolean success = delegate.put(key, value);
        if (listener != null) {
            listener.onPut(key, success);
        }
        return success;
    }

    @Nullable
    @Override
    public Bitmap get(String key) {
        // A miss reaches the listener as a null bitmap.
        Bitmap bitmap = delegate.get(key);
        if (listener != null) {
            listener.onGet(key, bitmap);
        }
        return bitmap;
    }
}
