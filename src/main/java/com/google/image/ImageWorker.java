package com.google.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an
 * ImageView. It handles things like using a memory and disk cache, running the work in a
 * background thread and setting a placeholder image.
 * The cache key of a request is String.valueOf(data). Without an ImageCache every load runs
 * processBitmap and nothing is kept.
 */
public abstract class ImageWorker {
    private static final int FADE_IN_TIME = 200;

    private ImageCache mImageCache;
    private boolean mFadeInBitmap = true;
    /**
     * Placeholders decoded from resource ids, decoded once per id.
     */
    private final SparseArray<Bitmap> mResourceBitmaps = new SparseArray<Bitmap>();

    protected Context mContext;
    /**
     * Placeholder used by subclasses when the caller gives none; may be null (nothing shown).
     */
    protected Bitmap mLoadingBitmap;

    protected ImageWorker(Context context) {
        mContext = context;
    }

    /**
     * Load an image specified by the data parameter into an ImageView. A bitmap found in the
     * memory cache is set at once; otherwise the placeholder is shown and a background task looks
     * in the disk cache, then calls processBitmap.
     *
     * @param data The data that identifies which image to process
     * @param imageView The ImageView to bind the downloaded image to
     * @param loadingBitmap Placeholder shown while loading, may be null
     */
    public void loadImage(Object data, ImageView imageView, Bitmap loadingBitmap) {
        final Bitmap bitmap = getBitmapFromMemCache(data);

        if (bitmap != null) {
            // Bitmap found in memory cache
            cancelWork(imageView);
            setMemoryImageBitmap(data, imageView, bitmap);
        } else if (cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(data, imageView);
            final AsyncDrawable asyncDrawable =
                    new AsyncDrawable(mContext.getResources(), loadingBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            executeTask(task);
        }
    }

    /**
     * Same as loadImage(Object, ImageView, Bitmap) with a drawable resource as placeholder.
     */
    public void loadImage(Object data, ImageView imageView, int resId) {
        loadImage(data, imageView, getResourceBitmap(resId));
    }

    /**
     * Shows the image only when it is in the memory cache, else the placeholder. This never
     * starts a load and never calls processBitmap, so data need not be what processBitmap
     * expects. A load already running for the same key is left to finish.
     */
    public void loadImageFromMemory(Object data, ImageView imageView, Bitmap loadingBitmap) {
        final Bitmap bitmap = getBitmapFromMemCache(data);

        if (bitmap != null) {
            cancelWork(imageView);
            setMemoryImageBitmap(data, imageView, bitmap);
        } else if (cancelPotentialWork(data, imageView)) {
            imageView.setImageBitmap(loadingBitmap);
        }
    }

    /**
     * Same as loadImageFromMemory(Object, ImageView, Bitmap) with a drawable resource as
     * placeholder.
     */
    public void loadImageFromMemory(Object data, ImageView imageView, int resId) {
        loadImageFromMemory(data, imageView, getResourceBitmap(resId));
    }

    /**
     * Set the ImageCache used for memory and disk caching; null turns caching off.
     */
    public void setImageCache(ImageCache imageCache) {
        mImageCache = imageCache;
    }

    /**
     * If set to true, the image will fade-in once it has been loaded by the background thread.
     * Images from the memory cache are never faded in.
     */
    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    /**
     * Empties the memory cache of the ImageCache, if any. The worker stays usable; images are
     * then read again from the disk cache.
     */
    public void closeCache() {
        if (mImageCache != null) {
            mImageCache.close();
        }
    }

    /**
     * Subclasses should override this to define any processing or work that must happen to
     * produce the final bitmap. This will be executed in a background thread and be long
     * running. For example, you could resize a large bitmap here, or pull down an image from
     * the network.
     *
     * @param data The data to identify which image to process, as provided by loadImage
     * @return The processed bitmap, or null
     */
    protected abstract Bitmap processBitmap(Object data);

    /**
     * JPEG quality (0-100) used when the bitmap for data is written to the disk cache.
     */
    protected int getCompressQuality(Object data) {
        return 70;
    }

    /**
     * Called when the processing is complete and the final bitmap should be set on the
     * ImageView; fades it in when enabled.
     */
    protected void setImageBitmap(Object data, ImageView imageView, Bitmap bitmap) {
        if (mFadeInBitmap) {
            // Transition drawable with a transparent drawable and the final bitmap
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[] {
                            new ColorDrawable(Color.TRANSPARENT),
                            new BitmapDrawable(mContext.getResources(), bitmap)
                    });
            imageView.setImageDrawable(td);
            td.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Called with a bitmap from the memory cache; sets it without fade-in.
     */
    protected void setMemoryImageBitmap(Object data, ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    private Bitmap getBitmapFromMemCache(Object data) {
        if (mImageCache == null) {
            return null;
        }
        return mImageCache.getBitmapFromMemCache(String.valueOf(data));
    }

    private Bitmap getResourceBitmap(int resId) {
        Bitmap bitmap = mResourceBitmaps.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
            if (bitmap != null) {
                mResourceBitmaps.put(resId, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Runs the task on the shared thread pool, so image loads do not queue behind the app's
     * other AsyncTasks (execute() is serial from Honeycomb on).
     */
    private void executeTask(BitmapWorkerTask task) {
        if (UIUtils.hasHoneycomb()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Cancels any pending work attached to the provided ImageView.
     */
    private static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            bitmapWorkerTask.cancel(true);
        }
    }

    /**
     * Returns true if the current work has been canceled or if there was no work in progress on
     * this image view. Returns false if the work in progress deals with the same key. The work is
     * not stopped in that case.
     */
    private static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            if (!bitmapWorkerTask.mKey.equals(String.valueOf(data))) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress.
                return false;
            }
        }
        return true;
    }

    /**
     * @return The work task currently associated with the ImageView, or null if there is none.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * The actual AsyncTask that will asynchronously process the image.
     */
    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        private final Object mData;
        private final String mKey;
        private final WeakReference<ImageView> mImageViewReference;

        public BitmapWorkerTask(Object data, ImageView imageView) {
            mData = data;
            mKey = String.valueOf(data);
            mImageViewReference = new WeakReference<ImageView>(imageView);
        }

        /**
         * Background processing: disk cache first, then processBitmap; a new bitmap is added to
         * the cache.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;

            // Skip the work once the task is cancelled or its ImageView has moved on.
            if (mImageCache != null && !isCancelled() && getAttachedImageView() != null) {
                bitmap = mImageCache.getBitmapFromDiskCache(mKey);
            }

            if (bitmap == null && !isCancelled() && getAttachedImageView() != null) {
                bitmap = processBitmap(mData);
                if (bitmap != null && mImageCache != null) {
                    mImageCache.addBitmapToCache(mKey, bitmap, getCompressQuality(mData));
                }
            }
            return bitmap;
        }

        /**
         * Once the image is processed, associates it to the imageView.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                return;
            }
            final ImageView imageView = getAttachedImageView();
            if (bitmap != null && imageView != null) {
                setImageBitmap(mData, imageView, bitmap);
            }
        }

        /**
         * Returns the ImageView associated with this task as long as the ImageView's task still
         * points to this task as well. Returns null otherwise.
         */
        private ImageView getAttachedImageView() {
            final ImageView imageView = mImageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

            if (this == bitmapWorkerTask) {
                return imageView;
            }
            return null;
        }
    }

    /**
     * A custom Drawable that will be attached to the imageView while the work is in progress.
     * Contains a reference to the actual worker task, so that it can be stopped if a new binding
     * is required, and makes sure that only the last started worker process can bind its result,
     * independently of the finish order.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> mBitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            mBitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return mBitmapWorkerTaskReference.get();
        }
    }
}
