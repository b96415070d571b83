/*
 * Static helpers with no fields of their own for the app's content screens. They open
 * PeldavikBrowserActivity with intent extras describing the page, check URLs against prefix lists
 * held in CoreActivityConst, and build MD5-based request signatures. They also format share text,
 * show a distance label or a type icon on a TextView, and read a channel value from the manifest
 * meta-data. Location comes from the coordinates the application object holds, so distance output
 * depends on that state being filled in first.
 */
package com.peldavik.module.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenmerex.smartcode.R;
import com.zenmerex.smartcode.ePortalApplication;
import com.peldavik.framework.core.browser.PeldavikBrowserActivity;
import com.peldavik.framework.utils.LBS;
import com.peldavik.framework.utils.MD5;
import com.peldavik.framework.utils.StringUtils;
import com.peldavik.module.core.activity.CoreActivityConst;
import com.peldavik.module.core.model.FavoriteRecord;
import com.peldavik.module.core.model.ScanRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class BizUtil {
    public static String getTID(Context context) {
        return AndroidTID.getDeviceId(context);
    }

    /**
     * Shows the distance from the device's stored position to the given coordinates in text_lbs,
     * returning true only when a non-empty distance string was actually displayed.
     */
    public static boolean setLBSInfo(String strLongitude, String strLatitude, final TextView text_lbs) {
        boolean hasLBS = true;

        if (StringUtils.isEmpty(strLatitude) || StringUtils.isEmpty(strLongitude))
            hasLBS = false;

        // Hidden up front so every early-failure path (missing coordinates, no device location,
        // empty distance) leaves the label hidden without further branches.
        text_lbs.setVisibility(View.GONE);

        if (ePortalApplication.getContext().hasLBS() && hasLBS) {
            // Both sides are passed as longitude first, then latitude, matching the argument order
            // of LBS.getDistance here.
            String lbs = LBS.getDistance(ePortalApplication.getContext().getLongitude(), ePortalApplication.getContext().getLatitude(), strLongitude, strLatitude);
            if (!StringUtils.isEmpty(lbs)) {
                text_lbs.setText(lbs);
                text_lbs.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    /**
     * 扫一扫带跳转链接 跳转Activity处理
     *
     * @param context
     * @param record
     */
    public static void ProcessJumpActivity(Context context, ScanRecord record) {
        // Scan records open with an empty activity title, unlike favorites which pass a fixed
        // title.
        showWebBroserActivity(context, "", record.getSm_url(), record.getSm_title(), record.getSm_thumb(), false, true);
    }

    /**
     * 收藏跳转链接 跳转Activity处理
     *
     * @param context
     * @param record
     */
    public static void ProcessJumpActivity(Context context, FavoriteRecord record) {
        // Same browser launch as for scan records, but with a fixed activity title.
        showWebBroserActivity(context, "我的收藏", record.getSm_url(), record.getSm_title(), record.getSm_thumb(), false, true);
    }

    public static void returnMainActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PeldavikBrowserActivity.class);
        // CLEAR_TOP finishes any activities above an existing PeldavikBrowserActivity in the task
        // so the user lands back on it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Packs the page data into extras the browser activity reads by key, then starts it.
     */
    public static void showWebBroserActivity(Context context, String activityTitle, String url, String title, String thumb, boolean ispushmsg, boolean enableFavorite) {
        Intent intent = new Intent();
        intent.putExtra("activitytitle", activityTitle);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("thumb", thumb);

        // When false the extra is simply absent, so the receiver sees its own default rather than
        // an explicit false.
        if (enableFavorite)
            intent.putExtra("enableFavorite", true);

        // pushmsg 时在新任务中打开
        if (ispushmsg) {
            intent.putExtra("pushmsg", true);
            // NEW_TASK lets the activity start from a non-Activity context, as a push handler may
            // have; setFlags replaces any flags set before.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, PeldavikBrowserActivity.class);
            context.startActivity(intent);
        } else {
            intent.setClass(context, PeldavikBrowserActivity.class);
            context.startActivity(intent);
        }
    }


    /**
     * Returns true if the lowercased URL starts with any entry of WHITE_URL; a null url throws.
     */
    public static boolean IsWhiteUrl(String url) {
        boolean result = false;

        for (String str : CoreActivityConst.WHITE_URL) {
            // Only the URL is lowercased, so list entries must already be lowercase to ever match.
            if (url.toLowerCase().startsWith(str)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Same prefix rule as IsWhiteUrl, applied to SERVICE_WHITE_URL.
     */
    public static boolean IsServiceWhiteUrl(String url) {
        boolean result = false;

        for (String str : CoreActivityConst.SERVICE_WHITE_URL) {
            if (url.toLowerCase().startsWith(str)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /*************
     * 获取签名
     **************/
    public static String getSign(String strInputKey) {
        // Null or empty input yields "" instead of a hash of an empty string.
        if (!TextUtils.isEmpty(strInputKey))
            return MD5.getMD5(strInputKey);
        else
            return "";
    }

    /************* 签名 *****************/
    public static String signRequestNew(HashMap<String, String> hashMap) {
        // 把参数按键排序
        Map<String, String> resultHash = new TreeMap<String, String>();

        // A null or empty map leaves resultHash empty, so the result is the hash of "".
        if (null != hashMap && hashMap.size() > 0) {
            // TreeMap sorts by natural key order and throws NullPointerException on a null key.
            resultHash.putAll(hashMap);
        }

        // 把值连接起来
        Set<Entry<String, String>> set = resultHash.entrySet();
        StringBuilder stringBuilder = new StringBuilder();

        for (Entry<String, String> entry : set) {
            // Keys and values are joined with no separator, e.g. {b=2, a=1} gives "a1b2"; a null
            // value appends "null".
            stringBuilder.append(entry.getKey()).append(entry.getValue());
        }

        // MD5加密
        return MD5.getMD5(stringBuilder.toString());
    }

    public static String FormatShareString(String title, String url) {

        // For ("T", "u") this gives "T\nu \n#楚天神码#", with a space before the second newline.
        return title + "\n" + url + " \n#楚天神码#";
    }

    /**
     * 判断TextView的类型 显示对应的图片
     *
     * @param tv
     * @param type
     */
    public static void setTextViewTypeDrawable(TextView tv, String type) {
        // A null type throws here; only "1" and "3" get icons.
        if (type.equals("1")) {
            Drawable drawableImg = ePortalApplication.getContext().getResources().getDrawable(R.drawable.sm_ico_multimedia);
            // setCompoundDrawables draws nothing unless bounds are set, so they are sized to the
            // drawable's minimum size.
            drawableImg.setBounds(0, 0, drawableImg.getMinimumWidth(), drawableImg.getMinimumHeight());
            tv.setCompoundDrawables(drawableImg, null, null, null);
        } else if (type.equals("3")) {
            Drawable drawableImg = ePortalApplication.getContext().getResources().getDrawable(R.drawable.sm_ico_sort_kx);
            drawableImg.setBounds(0, 0, drawableImg.getMinimumWidth(), drawableImg.getMinimumHeight());
            tv.setCompoundDrawables(drawableImg, null, null, null);
        } else {
            // Any other type clears previously set icons, which matters for recycled views.
            tv.setCompoundDrawables(null, null, null, null);
        }
    }


    /**
     * 获取manifest中定义的渠道号
     *
     * @param ctx
     * @return
     */
    public static String getChannelName(Context ctx) {
        // Returns null for a null context, missing meta-data, an absent key, or a lookup failure.
        if (ctx == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged; channelName stays null.
            e.printStackTrace();
        }
        return channelName;
    }
}
