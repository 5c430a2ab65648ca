package imageloader;

import android.graphics.Bitmap;

/** The image loader's hooks; cache.ListenedCache tells its listener of each get and put. */
public class ImageLoader {

    public interface CacheListener {

        void onGet(String key, Bitmap bitmap);

        void onPut(String key, boolean success);
    }
}
