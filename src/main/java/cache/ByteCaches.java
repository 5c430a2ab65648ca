/*
 * Builds a byte-array LRU cache whose total byte budget is maxSize.
 */
package cache;

import imagecache.ByteArrayCache;

public class ByteCaches {

    public static ByteArrayCache createByteCache(int maxSize) {
        return new ByteArrayLruCache(maxSize, Integer.MAX_VALUE);
    }

}
