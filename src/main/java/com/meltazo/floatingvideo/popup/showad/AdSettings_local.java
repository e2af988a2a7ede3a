package com.meltazo.floatingvideo.popup.showad;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Ad settings kept as strings in named preference files, and their conversions.
 *
 * Stand-in: the ad network itself is not rebuilt. facebookMultiAdObj stays null, since no ad
 * loads, and ShowingAd shows nothing.
 */
public class AdSettings_local {

    // Step between ad rows when the stored one is missing or not positive.
    static final int DEFAULT_MULTI_AD_STEP = 5;

    /**
     * The loaded native ads. Stand-in: no ad network loads any, so it stays null.
     */
    public static List facebookMultiAdObj;

    public static String getPreferencesCustom(Context context, String key, String prefsFile) {
        return context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setPreferencesCustom(Context context, String key, String value, String prefsFile) {
        context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    // 0 when the value is not a number.
    public static int stringToint(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static boolean toBoolean(String value) {
        return Boolean.parseBoolean(value);
    }

    /**
     * The step between ad rows in multi mode. It is always positive, since the adapters' loops
     * advance by it.
     */
    public static int toIntformultiAd(String value) {
        int step = stringToint(value);
        return step > 0 ? step : DEFAULT_MULTI_AD_STEP;
    }

    /**
     * Stand-in for showing an interstitial ad: the ad network is not rebuilt, so nothing shows.
     */
    public static void ShowingAd(Activity activity, int requestCode, boolean show, String screen) {
    }
}
