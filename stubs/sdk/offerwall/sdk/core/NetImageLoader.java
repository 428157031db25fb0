// Stand-in for the offerwall SDK core: loads images over HTTP into ImageViews.
package offerwall.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NetImageLoader {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "NetImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final LruCache<String, Bitmap> cache;

    /** A null cache gives the loader its own. */
    public NetImageLoader(Context context, LruCache<String, Bitmap> cache) {
        this.cache = cache != null ? cache : new LruCache<String, Bitmap>(32);
    }

    /** The view shows the image of the last url asked for it; failures leave it empty. */
    public void load(final String url, final ImageView view) {
        view.setTag(url);
        Bitmap cached = TextUtils.isEmpty(url) ? null : cache.get(url);
        view.setImageBitmap(cached);
        if (cached != null || TextUtils.isEmpty(url)) return;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null) return;
                cache.put(url, bitmap);
                OfferStore.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag())) view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
