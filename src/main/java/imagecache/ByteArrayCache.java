package imagecache;

/** A byte-array cache by key (cache.ByteArrayLruCache). */
public interface ByteArrayCache {

    boolean put(String key, byte[] value);

    byte[] get(String key);
}
