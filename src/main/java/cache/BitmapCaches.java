/*
 * Factory that wraps either a byte-bounded bitmap LRU cache or any given cache in ListenedCache.
 * Both use the no-listener constructor, so no listener calls are made.
 */
package cache;

import imagecache.BitmapCache;

public class BitmapCaches {

    public static BitmapCache createBitmapCache(int maxSize) {
        return new ListenedCache(new BitmapLruCache(maxSize, Integer.MAX_VALUE));
    }

    public static BitmapCache wrapWithListener(BitmapCache cache) {
        return new ListenedCache(cache);
    }

}
