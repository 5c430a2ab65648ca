package imagecache;

import android.graphics.Bitmap;

/** A bitmap cache by key (cache.BitmapLruCache, cache.ListenedCache). */
public interface BitmapCache {

    boolean put(String key, Bitmap value);

    Bitmap get(String key);
}
