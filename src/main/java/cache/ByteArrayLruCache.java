/*
 * Byte-array cache over Android's LruCache in which each entry weighs its array length, so
 * storeSize is a byte budget. put refuses null keys and values by returning false, and get returns
 * null on a miss.
 */
package cache;

import android.util.LruCache;

import androidx.annotation.Nullable;

import imagecache.ByteArrayCache;

public class ByteArrayLruCache implements ByteArrayCache {

    private LruCache<String, byte[]> cache;
    private int maxSize;

    public ByteArrayLruCache(int storeSize, int maxSize) {
        this.maxSize = maxSize;
        cache = new LruCache<String, byte[]>(storeSize){
            protected int weigh(String key, byte[] value) {
                // Zero-length arrays weigh 0 and never push other entries out.
                return value.length;
            }

            @Override
            protected int sizeOf(String key, byte[] value) {
                return weigh(key, value);
            }

        };
    }

    @Nullable
    @Override
    public boolean put(String key, byte[] value) {
        if (key != null && value != null) {
            cache.put(key, value);
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public byte[] get(String key) {
        return cache.get(key);
    }

}
