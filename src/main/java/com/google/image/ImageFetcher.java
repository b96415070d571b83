package com.google.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldavik.framework.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class wraps up completing some arbitrary long running work when loading
 * a bitmap to an ImageView. It handles things like using a memory and disk
 * cache, running the work in a background thread and setting a placeholder
 * image.
 */
public class ImageFetcher extends ImageWorker {
    private static final String TAG = ImageFetcher.class.getSimpleName();
    private static final int DEFAULT_MAX_IMAGE_WIDTH = 200;
    private static final int DEFAULT_MAX_IMAGE_HEIGHT = 200;
    private static final String DEFAULT_HTTP_CACHE_DIR = "http";
    private static final int DEFAULT_HTTP_CACHE_SIZE = 5 * 1024 * 1024; // 5MB
    private static final int DEFAULT_MAX_THUMBNAIL_BYTES = 100 * 1024; // 100KB
    private static final int DEFAULT_HD_IMAGE_WIDTH = 800;
    private static final int DEFAULT_HD_IMAGE_HEIGHT = 1280;

    public static final int IO_BUFFER_SIZE_BYTES = 1024;

    /**
     * While false, the smooth and HD loaders only show bitmaps already in memory and start no
     * downloads. It starts true.
     */
    private boolean mListIsIdle = true;

    private ImageFetcherParams mFetcherParams;

    /**
     * Simple container for fetch params.
     */
    public static class ImageFetcherParams {
        /**
         * Maximum width to scale image down to after download.
         */
        public int mImageWidth = DEFAULT_MAX_IMAGE_WIDTH;

        /**
         * Maximum height to scale image down to after download.
         */
        public int mImageHeight = DEFAULT_MAX_IMAGE_HEIGHT;

        /**
         * Thumbnials will only be fetched if they are smaller then this amount.
         */
        public int mMaxThumbnailBytes = DEFAULT_MAX_THUMBNAIL_BYTES;

        /**
         * Size of the http cache in bytes.
         */
        public int mHttpCacheSize = DEFAULT_HTTP_CACHE_SIZE;

        /**
         * Unique name for http cache directory.
         */
        public String mHttpCacheDir = DEFAULT_HTTP_CACHE_DIR;
    }

    /**
     * Simple container for fetch data.
     */
    private static class ImageData {
        /**
         * processBitmap fetches WATERFALL images as NORMAL ones; any other type gets null there.
         */
        public static final int IMAGE_TYPE_THUMBNAIL = 0;
        public static final int IMAGE_TYPE_NORMAL = 1;
        public static final int IMAGE_TYPE_HD = 2;
        public static final int IMAGE_TYPE_WATERFALL = 3;

        public String mKey;
        public int mType;

        public ImageData(String key, int type) {
            mKey = key;
            mType = type;
        }

        @Override
        public String toString() {
            // Only the key is printed, so two requests for the same key with different types print
            // alike.
            return mKey;
        }
    }

    /**
     * Creates a new ImageFetcher.
     */
    public ImageFetcher(Context context) {
        super(context);
        // Uses the default sizes: 200x200 target, a 100KB thumbnail cap and a 5MB http cache in
        // the "http" directory.
        setParams(new ImageFetcherParams());
    }

    /**
     * Creates a new ImageFetcher.
     */
    public ImageFetcher(Context context, ImageFetcherParams params) {
        super(context);
        setParams(params);
    }

    public void loadThumbnailImage(String key, ImageView imageView, Bitmap loadingBitmap) {
        // Fetch a thumbnail from the worker thread, possibly initate a fetch.
        loadImage(new ImageData(key, ImageData.IMAGE_TYPE_THUMBNAIL), imageView, loadingBitmap);
    }

    public void loadThumbnailImage(String key, ImageView imageView, int resId) {
        // Fetch a thumbnail from the worker thread, possibly initate a fetch.
        loadImage(new ImageData(key, ImageData.IMAGE_TYPE_THUMBNAIL), imageView, resId);
    }

    public void loadThumbnailImage(String key, ImageView imageView) {
        // Fetch a thumbnail from the worker thread, possibly initate a fetch.
        loadImage(new ImageData(key, ImageData.IMAGE_TYPE_THUMBNAIL), imageView, mLoadingBitmap);
    }

    public void loadImage(String key, ImageView imageView, Bitmap loadingBitmap) {
        // Fetch a normal size image from the worker thread, possibly initate a
        // fetch.
        loadImage(new ImageData(key, ImageData.IMAGE_TYPE_NORMAL), imageView, loadingBitmap);
    }

    public void loadImage(String key, ImageView imageView, int resId) {
        // Fetch a normal size image from the worker thread, possibly initate a
        // fetch.
        loadImage(new ImageData(key, ImageData.IMAGE_TYPE_NORMAL), imageView, resId);
    }

    public void loadImage(String key, ImageView imageView) {
        // Fetch a normal size image from the worker thread, possibly initate a
        // fetch.
        loadImage(new ImageData(key, ImageData.IMAGE_TYPE_NORMAL), imageView, mLoadingBitmap);
    }

    public void loadWaterFallImage(String key, ImageView imageView, int resId) {
        loadImage(new ImageData(key, ImageData.IMAGE_TYPE_WATERFALL), imageView, resId);
    }



    public void loadWaterFallImageFromMemory(String key, ImageView imageView, int resId) {
        loadImageFromMemory(new ImageData(key, ImageData.IMAGE_TYPE_WATERFALL), imageView, resId);
    }
    /**
     * 如果缓存中有就加载，否则不加载。
     */
    public void loadImageFromMemory(String key, ImageView imageView, int resId) {
        loadImageFromMemory(new ImageData(key, ImageData.IMAGE_TYPE_NORMAL), imageView, resId);
    }

    /**
     * 比loadImage-fromMemory-loadImage更平滑的处理方法
     */
    public void loadHDImage(String key, ImageView imageView) {
        // A null key is turned into an empty string, so the loaders never receive null.
        if (key == null)
            key = "";
        // While the list scrolls, only an in-memory bitmap is shown, which avoids starting
        // downloads for rows that pass by.
        if (mListIsIdle) {
            loadImage(new ImageData(key, ImageData.IMAGE_TYPE_HD), imageView, mLoadingBitmap);
        } else {
            loadImageFromMemory(key, imageView, mLoadingBitmap);
        }
    }

    /**
     * Downloads and decodes on the calling thread at the HD size, so call it off the main thread.
     */
    public Bitmap getBitmap(String url) {

        return processBitmap(url, ImageData.IMAGE_TYPE_HD);
    }
    /**
     * 比loadImage-fromMemory-loadImage更平滑的处理方法
     */
    public void smoothLoadImage(String key, ImageView imageView, int resId) {
        if (key == null)
            key = "";
        if (mListIsIdle) {
            loadImage(key, imageView, resId);
        } else {
            loadImageFromMemory(key, imageView, resId);
        }
    }

    /**
     * 比loadImage-fromMemory-loadImage更平滑的处理方法
     */
    public void smoothLoadWaterFallImage(String key, ImageView imageView, int resId) {
        if (key == null)
            key = "";
        if (mListIsIdle) {
            loadWaterFallImage(key, imageView, resId);
        } else {
            loadWaterFallImageFromMemory(key, imageView, resId);
        }
    }

    public void setParams(ImageFetcherParams params) {
        mFetcherParams = params;
    }

    /**
     * Writes into the params object given to setParams. If that object is shared, every holder
     * sees the new size.
     */
    public void setImageSize(int width, int height) {
        mFetcherParams.mImageWidth = width;
        mFetcherParams.mImageHeight = height;
    }

    /**
     * Sets the target image size (width and height will be the same).
     *
     * @param size Width and height to target.
     */
    public void setImageSize(int size) {
        setImageSize(size, size);
    }

    private Bitmap processBitmap(String key, int type) {

        // Download a bitmap, write it to a file, and return a Bitmap sampled to
        // the specified
        // width and height

        LogUtil.d(TAG, "processBitmap - " + key);
        // Normal and waterfall images are sampled to the params size. The downloaded file is deleted
        // right after decoding, whether or not the decode succeeded.
        if (type == ImageData.IMAGE_TYPE_NORMAL || type == ImageData.IMAGE_TYPE_WATERFALL) {
            File bitmapFile = downloadBitmapToFile(
                    mContext, key, mFetcherParams.mHttpCacheDir);

            if (bitmapFile != null) {
                Bitmap bitmap = decodeSampledBitmapFromFile(bitmapFile.toString(),
                        mFetcherParams.mImageWidth, mFetcherParams.mImageHeight);
                bitmapFile.delete();// 解码完成后马上删除文件
                return bitmap;
            }
        } else if (type == ImageData.IMAGE_TYPE_HD) {
            File bitmapFile = downloadBitmapToFile(
                    mContext, key, mFetcherParams.mHttpCacheDir);

            // HD always targets 800x1280 and ignores the size in the params.
            if (bitmapFile != null) {
                Bitmap bitmap = decodeSampledBitmapFromFile(bitmapFile.toString(),
                        DEFAULT_HD_IMAGE_WIDTH, DEFAULT_HD_IMAGE_HEIGHT);
                bitmapFile.delete();// 解码完成后马上删除文件
                return bitmap;
            }
        } else if (type == ImageData.IMAGE_TYPE_THUMBNAIL) {
            // Thumbnails never touch disk and are decoded at full size without sampling. A body
            // over mMaxThumbnailBytes gives null.
            byte[] imageData = downloadBitmapToMemory(mContext, key,
                    mFetcherParams.mMaxThumbnailBytes);

            if (imageData != null) {
                return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            }
        }
        return null;
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        // Every request must be an ImageData, or the cast throws ClassCastException.
        final ImageData fetchData = (ImageData) data;
        return processBitmap(fetchData.mKey, fetchData.mType);
    }

    /**
     * Download a bitmap from a URL without handling the bitmap data.
     *
     * @param urlString The URL locating the bitmap.
     * @return A byte array with the undecoded bitmap data.
     */
    public static byte[] downloadBitmapToMemory(Context context, String urlString,
                                                int maxBytes) {
        // Runs before any connection opens, so the keep-alive property is in effect for it.
        disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;

        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();

            // Any status other than 200 returns null. The finally block still disconnects.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {

                return null;
            }

            in = new BufferedInputStream(urlConnection.getInputStream(),
                    IO_BUFFER_SIZE_BYTES);

            out = new ByteArrayOutputStream(IO_BUFFER_SIZE_BYTES);

            byte[] buffer = new byte[128];
            int total = 0;

            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                total += bytesRead;

                // Abort if the image is too big
                if (total > maxBytes) {
                    return null;
                }

                out.write(buffer, 0, bytesRead);
            }

            return out.toByteArray();

        } catch (final IOException e) {
            LogUtil.e(TAG, "Error in downloadBitmapToMemory - " + e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                LogUtil.e(TAG, "Error in downloadBitmapToMemory - " + e);
            }
        }
        return null;
    }

    /**
     * Download a bitmap from a URL, write it to a disk and return the File
     * pointer. This implementation uses a simple disk cache.
     *
     * @param urlString  The URL to fetch.
     * @param uniqueName Unique name of the directory to save the file in.
     * @return A File pointing to the fetched bitmap.
     */
    public static File downloadBitmapToFile(
            Context context, String urlString, String uniqueName) {
        // mkdir creates only the last directory level. If its parent is missing, createTempFile
        // throws and the method returns null.
        final File cacheDir = ImageCache.getDiskCacheDir(context, uniqueName);

        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        LogUtil.v(TAG, "downloadBitmap - downloading - " + urlString);

        disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        File tempFile = null;

        try {
            tempFile = File.createTempFile("bitmap", null,
                    cacheDir);
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();

            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                tempFile.delete();
                return null;
            }

            InputStream in = new BufferedInputStream(urlConnection.getInputStream(),
                    IO_BUFFER_SIZE_BYTES);
            out = new BufferedOutputStream(new FileOutputStream(tempFile),
                    IO_BUFFER_SIZE_BYTES);

            int b;
            // Copies one byte at a time. Both streams are buffered with 1024 bytes, so this does
            // not mean one system call per byte.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            // The caller owns the returned temp file and must delete it, as processBitmap does.
            return tempFile;

        } catch (final IOException e) {
            LogUtil.e(TAG, "Error in downloadBitmap - " + e);
            if (tempFile != null) {
                tempFile.delete();
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException e) {
                    LogUtil.e(TAG, "Error in downloadBitmap - " + e);
                }
            }
        }
        return null;
    }

    /**
     * Decode and sample down a bitmap from a file to the requested width and
     * height.
     *
     * @param filename  The full path of the file to decode
     * @param reqWidth  The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return A bitmap sampled down from the original with the same aspect
     * ratio
     */
    public synchronized static Bitmap decodeSampledBitmapFromFile(
            String filename, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // BitmapFactory uses a power of two at or below inSampleSize, so the result can be larger
        // than the requested size.
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * Calculate an inSampleSize for use in a
     * {@link android.graphics.BitmapFactory.Options} object when decoding
     * bitmaps using the decode* methods from {@link BitmapFactory}.
     *
     * @param options   An options object with out* params already populated (run
     *                  through a decode* method with inJustDecodeBounds==true
     * @param reqWidth  The requested width of the resulting bitmap
     * @param reqHeight The requested height of the resulting bitmap
     * @return The value to be used for inSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // If the bounds decode failed, outWidth and outHeight are -1. The test is then false and 1
        // is returned.
        if (height > reqHeight || width > reqWidth) {
            // The ratio comes from the smaller side, so the larger side may still exceed its
            // requested size. For 1600x1200 at 200x200, round(1200/200) gives 6.
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should be more
            // aggressive with sample down the image (=larger inSampleSize).
            final float totalPixels = width * height;
            // Anything more than 2x the requested pixels we'll sample down
            // further.
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Example: a 4000x500 panorama at 200x200 starts at round(2.5)=3. 2,000,000 pixels
            // against a cap of 80,000 raises it to 5, since 2,000,000/25 = 80,000.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Workaround for bug pre-Froyo.
     */
    public static void disableConnectionReuseIfNecessary() {
        // HTTP connection reuse which was buggy pre-froyo
        if (hasHttpConnectionBug()) {
            // A system property applies to every HttpURLConnection in the process, not just this
            // class.
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Check if OS version has a http URLConnection bug.
     */
    public static boolean hasHttpConnectionBug() {
        // Froyo is SDK level 8. Below it, connection reuse is turned off.
        return !UIUtils.hasFroyo();
    }

    /**
     * Controls whether the smooth and HD loaders may start downloads.
     */
    public void setListIdle(boolean listIsIdle) {
        mListIsIdle = listIsIdle;
    }

    public boolean getListIdle() {
        return mListIsIdle;
    }

    /**
     * @see com.google.image.ImageWorker#getCompressQuality(java.lang.Object)
     */
    @Override
    protected int getCompressQuality(Object data) {
        int compressQuality = 100;
        if (data instanceof ImageData) {
            ImageData imageData = (ImageData) data;
            if (imageData.mType == ImageData.IMAGE_TYPE_HD) {
                compressQuality = 100;
            }
        }
        return compressQuality;
    }

    /**
     * 调整图片的容器ImageView的显示高度
     */
    private void adjustImageViewHeight(Object data, ImageView imageView, Bitmap bitmap) {
        if (data instanceof ImageData) {
            ImageData imageData = (ImageData) data;
            if (imageData.mType == ImageData.IMAGE_TYPE_WATERFALL) {
                // The column width stays fixed and the height keeps the bitmap's aspect ratio.
                // Width 300 and a 600x900 bitmap give 300*900/600 = 450. With the default width of
                // 0, the view is sized 0x0.
                int columnWidth = mWaterFallColumnWidth;
                // 宽度固定，调整高度
                int layoutHeight = columnWidth * bitmap.getHeight() / bitmap.getWidth();
                LogUtil.e(TAG, "调整高度:item_width=" + columnWidth + " \nlayoutHeight=" + layoutHeight + "  \nbitmap.getHeight()=" + bitmap.getHeight());
                // Replaces the view's layout params with LinearLayout params carrying the computed
                // size.
                LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(
                        columnWidth, layoutHeight);
                imageView.setLayoutParams(picParams);
            }
        }
    }

    /**
     * @see com.google.image.ImageWorker#setImageBitmap(java.lang.Object, android.widget.ImageView,
     * android.graphics.Bitmap)
     */
    @Override
    protected void setImageBitmap(Object data, ImageView imageView, Bitmap bitmap) {
        // The view is resized before the bitmap is set, so the image appears at its final height.
        adjustImageViewHeight(data, imageView, bitmap);
        super.setImageBitmap(data, imageView, bitmap);
    }

    /**
     * @see com.google.image.ImageWorker#setMemoryImageBitmap(java.lang.Object, android.widget.ImageView, android.graphics.Bitmap)
     */
    @Override
    protected void setMemoryImageBitmap(Object data, ImageView imageView, Bitmap bitmap) {
        adjustImageViewHeight(data, imageView, bitmap);
        super.setMemoryImageBitmap(data, imageView, bitmap);
    }

    /**
     * Must be set before waterfall images are shown, or they get zero size.
     */
    private int mWaterFallColumnWidth = 0;

    /**
     * 获取瀑布流列表每列的宽度
     */
    public int getWaterFallColumnWidth() {
        return mWaterFallColumnWidth;
    }

    public void setWaterFallColumnWidth(int waterFallColumnWidth) {
        mWaterFallColumnWidth = waterFallColumnWidth;
    }
}
