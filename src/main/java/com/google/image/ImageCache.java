package com.google.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import com.peldavik.framework.utils.LogUtil;
import com.peldavik.framework.utils.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class holds our bitmap caches (memory and disk). The memory cache is an LruCache sized
 * to an eighth of the heap; the disk cache is a directory of JPEG files, one per key, named by
 * the MD5 of the key. Disk access must happen off the main thread.
 */
public class ImageCache {
    private static final String TAG = ImageCache.class.getSimpleName();
    private static final String RETAIN_FRAGMENT_TAG = "ImageCache:";

    private final LruCache<String, Bitmap> mMemoryCache;
    private final File mDiskCacheDir;

    /**
     * Creates a new ImageCache whose disk files go to getDiskCacheDir(context, uniqueName).
     */
    public ImageCache(Context context, String uniqueName) {
        mDiskCacheDir = getDiskCacheDir(context, uniqueName);

        final int memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(memCacheSize) {
            /**
             * Measure item size in bytes rather than units.
             */
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * Find and return an existing ImageCache stored in a retained fragment of the activity, or
     * create a new one and store it there, so the cache survives configuration changes.
     */
    public static ImageCache findOrCreateCache(FragmentActivity activity, String uniqueName) {
        final String tag = RETAIN_FRAGMENT_TAG + uniqueName;
        final FragmentManager fm = activity.getSupportFragmentManager();
        RetainFragment retainFragment = (RetainFragment) fm.findFragmentByTag(tag);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fm.beginTransaction().add(retainFragment, tag).commitAllowingStateLoss();
        }

        ImageCache imageCache = retainFragment.getImageCache();
        if (imageCache == null) {
            imageCache = new ImageCache(activity, uniqueName);
            retainFragment.setImageCache(imageCache);
        }
        return imageCache;
    }

    /**
     * Get a usable cache directory: the external cache dir when external storage is mounted,
     * else the internal cache dir. Both of those exist; the returned sub-directory may not.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }

    /**
     * Adds a bitmap to the memory cache and writes it to the disk cache as a JPEG of the given
     * quality (0-100). Call it off the main thread.
     */
    public void addBitmapToCache(String key, Bitmap bitmap, int quality) {
        if (key == null || bitmap == null) {
            return;
        }
        addBitmapToMemCache(key, bitmap);

        final File file = getDiskCacheFile(key);
        if (file.exists()) {
            return;
        }
        if (!mDiskCacheDir.exists()) {
            mDiskCacheDir.mkdirs();
        }
        OutputStream out = null;
        boolean written = false;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file), ImageFetcher.IO_BUFFER_SIZE_BYTES);
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (final IOException e) {
            LogUtil.e(TAG, "addBitmapToCache - " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                    LogUtil.e(TAG, "addBitmapToCache - " + e);
                    written = false;
                }
            }
        }
        // A partly written file would decode as a broken image later.
        if (!written) {
            file.delete();
        }
    }

    /**
     * Adds a bitmap to the memory cache only.
     */
    public void addBitmapToMemCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Get from memory cache; null when absent. Safe on the main thread.
     */
    public Bitmap getBitmapFromMemCache(String key) {
        if (key == null) {
            return null;
        }
        return mMemoryCache.get(key);
    }

    /**
     * Get from disk cache, adding a hit to the memory cache; null when absent. Call it off the
     * main thread.
     */
    public Bitmap getBitmapFromDiskCache(String key) {
        if (key == null) {
            return null;
        }
        final File file = getDiskCacheFile(key);
        if (!file.exists()) {
            return null;
        }
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            addBitmapToMemCache(key, bitmap);
        }
        return bitmap;
    }

    /**
     * Empties the memory cache. Files on disk stay and the cache can still be used.
     */
    public void close() {
        mMemoryCache.evictAll();
    }

    private File getDiskCacheFile(String key) {
        return new File(mDiskCacheDir, MD5.getMD5(key));
    }

    /**
     * A simple non-UI Fragment that stores a single ImageCache and is retained over
     * configuration changes.
     */
    public static class RetainFragment extends Fragment {
        private ImageCache mImageCache;

        /**
         * Empty constructor as per the Fragment documentation.
         */
        public RetainFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Make sure this Fragment is retained over a configuration change
            setRetainInstance(true);
        }

        public void setImageCache(ImageCache imageCache) {
            mImageCache = imageCache;
        }

        public ImageCache getImageCache() {
            return mImageCache;
        }
    }
}
