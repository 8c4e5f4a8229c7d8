/*
 * Holds the networking state for the whole process. onCreate stores the instance in a static
 * field, so code with no Context, such as WebserviceLink and the blocking web calls, can reach the
 * single RequestQueue and ImageLoader. Both are created the first time they are asked for. The
 * image loader is built on the same queue, so image fetches and API calls share its threads.
 * getInstance returns null until Application.onCreate has run.
 */
package com.galmedex.mhtcrm;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.galmedex.mhtcrm.app.R;

/**
 * The application: one Volley queue and one image loader with an in-memory bitmap cache for every
 * screen.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the application context, so the queue outlives every activity and all
            // callers share it.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // An eighth of the memory this process may use, counted in kilobytes.
            final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            // sizeOf counts kilobytes, the same unit as cacheSize. With a 256 MB heap the cache
            // holds 32768 KB, and a 1000x1000 ARGB_8888 bitmap of 4,000,000 bytes counts as 3906.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
            // Before fetching, Volley asks getBitmap with its cache key, and it stores decoded
            // bitmaps through putBitmap. The LruCache evicts the least recently used entries once
            // their summed size passes cacheSize.
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /** One colour a letter, A to Z, written as hex pairs such as "FF-57-22". */
    public String[] getColorAlphabet() {
        return getResources().getStringArray(R.array.color_alphabet);
    }
}
