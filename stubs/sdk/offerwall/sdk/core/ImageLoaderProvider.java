// Stand-in for the offerwall SDK core: hands out the image loader.
package offerwall.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageLoaderProvider {
    private final NetImageLoader imageLoader;

    /** A null cache gives the loader its own. */
    public ImageLoaderProvider(Context context, LruCache<String, Bitmap> cache) {
        imageLoader = new NetImageLoader(context, cache);
    }

    public NetImageLoader getImageLoader(Context context) {
        return imageLoader;
    }
}
