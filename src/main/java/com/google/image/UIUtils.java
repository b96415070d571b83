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
        // Raw SDK_INT numbers are compared, so these checks work without newer VERSION_CODES
        // constants.
        return Build.VERSION.SDK_INT >= 5;
    }

    /**
     * Check if the device runs the 2nd incarnation of Eclair or better.
     */
    public static boolean hasEclairMR1() {
        return Build.VERSION.SDK_INT >= 7;
    }

    /**
     * Check if the device runs the Honeycomb or better.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= 11;
    }

    /**
     * Check if the device runs the 2nd incarnation of Honeycomb or better.
     */
    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= 12;
    }

    /**
     * Check if the device runs the Gingerbread release or better.
     */
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= 9;
    }

    /**
     * Check if the device runs the Froyo release or better.
     */
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= 8;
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
    public static void hideSoftKeyboard(EditText editText, Context active) {
        // A null EditText does nothing. The context must be non-null to get the input method
        // service.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) active.getSystemService(Context.INPUT_METHOD_SERVICE);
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
