package com.google.image;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class UIUtils {

    /**
     * Check if the device runs Eclair or better.
     */
    public static boolean hasEclair() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * Check if the device runs the 2nd incarnation of Eclair or better.
     */
    public static boolean hasEclairMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    /**
     * Check if the device runs the Honeycomb or better.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Check if the device runs the 2nd incarnation of Honeycomb or better.
     */
    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * Check if the device runs the Gingerbread release or better.
     */
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Check if the device runs the Froyo release or better.
     */
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * Uses findOrCreateCache for a FragmentActivity. The Activity overload below builds a new
     * ImageCache on every call.
     */
    public static ImageFetcher getImageFetcher(FragmentActivity activity) {

        ImageFetcher imageFetcher = new ImageFetcher(activity);
        imageFetcher.setImageCache(ImageCache.findOrCreateCache(activity, "imagecache"));

        return imageFetcher;
    }

    public static ImageFetcher getImageFetcher(Activity activity){
        ImageFetcher imageFetcher = new ImageFetcher(activity);
        imageFetcher.setImageCache(new ImageCache(activity,"imagecache"));
        return imageFetcher;
    }

    /**
     * 隐藏虚拟键盘
     */
    public static void hideSoftKeyboard(EditText editText, Context context) {
        // A null EditText does nothing. The context must be non-null to get the input method
        // service.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 显示Toast提示
     */
    public static void showToast(Context context, int resid, int duration) {
        // resid is a string resource id. duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast.makeText(context, resid, duration).show();
    }

}
