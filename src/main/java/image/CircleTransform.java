package image;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Glide's circle crop, for avatars.
 */
public class CircleTransform extends CircleCrop {

    public CircleTransform(Context context) {
    }
}
