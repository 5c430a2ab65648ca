/*
 * Bitmap cache over Android's LruCache in which each entry weighs its bitmap's byte size.
 * storeSize is therefore a total byte budget, and least recently used bitmaps are evicted once
 * that budget is exceeded.
 */
package cache;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import androidx.annotation.Nullable;

import imagecache.BitmapCache;

public class BitmapLruCache implements BitmapCache {

    private LruCache<String, Bitmap> cache;
    private int maxSize;

    public BitmapLruCache(int storeSize, int maxSize) {
        this.maxSize = maxSize;
        // With storeSize 1,048,576, a fresh 512 by 512 ARGB_8888 bitmap weighs 1,048,576 bytes and
        // fills the budget by itself. A bitmap larger than the budget is evicted as soon as it is
        // put, though put still returns true.
        cache = new LruCache<String, Bitmap>(storeSize){
            protected int weigh(String key, Bitmap value) {
                return BitmapLruCache.byteSizeOf(value);
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return this.weigh(key, value);
            }
        };
    }

    @Nullable
    @Override
    public boolean put(String key, Bitmap value) {
        // LruCache rejects null keys and values with NullPointerException, so they are refused
        // here and reported as false.
        if (key != null && value != null) {
            cache.put(key, value);
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public Bitmap get(String key) {
        // Returns null on a miss, and a hit marks the key as most recently used. A null key
        // throws, since LruCache.get does not accept it.
        return cache.get(key);
    }

    /**
     * Uses the most precise size the running API level offers. On the oldest path the weight is
     * row bytes times height: a bitmap with 400 row bytes and a height of 50 weighs 20,000.
     */
    public static int byteSizeOf(Bitmap bitmap) {
        if (bitmap == null) return 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
