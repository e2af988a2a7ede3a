/*
 * Routes a gallery tap to a popup video player service and holds the static state those players
 * share. selectOnevideo first bumps two stored ad counters, then hands off to OpenPopupOrPlayer.
 * In multiple-view mode, the router uses the servic flags and counter to choose one of three
 * player services, and refuses a URL already recorded as playing. Otherwise it starts the main
 * player unless that same URL is playing there. Before each start, the chosen player's list,
 * position and check flag are written to static fields. Further helpers read ad-related
 * preferences as booleans or ints.
 */
package com.elvania.MyVideoInputGallery;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.meltazo.floatingvideo.popup.Activity.MainActivity;
import com.meltazo.floatingvideo.popup.R;
import com.meltazo.floatingvideo.popup.setting.AppSettings;
import com.meltazo.floatingvideo.popup.showad.AdFlags;
import com.meltazo.floatingvideo.popup.showad.AdSettings_local;
import com.meltazo.floatingvideo.popup.videoPlayerWindows.VideoPlayer1;
import com.meltazo.floatingvideo.popup.videoPlayerWindows.VideoPlayer2;
import com.meltazo.floatingvideo.popup.videoPlayerWindows.VideoPlayer3;
import com.meltazo.floatingvideo.popup.videoPlayerWindows.VideoPlayerMain;

import java.util.ArrayList;

public class appCode {


    private static String videourl;
    /**
     * Position of the tapped video for each player, written just before that player's service is
     * started.
     */
    public static int videoplayer1_Videoposition;
    public static int videoplayer2_Videoposition;
    public static int videoplayer3_Videoposition;
    public static int videoplayer4_Videoposition;
    /**
     * Set to 100, 200, 300 or 400 when the main player, player 1, player 2 or player 3 is started.
     */
    public static int flag_check_popup1;
    public static int flag_check_popup2;
    public static int flag_check_popup3;
    public static int flag_check_popup4;
    /**
     * Checked in order to choose the player for the next multiple-view tap. Nothing in this class
     * changes them.
     */
    public static boolean servic1 = true;
    public static boolean servic2 = false;
    public static boolean servic3 = false;
    /**
     * Players started in multiple-view mode. At 3, every further tap only shows the maximum-count
     * toast.
     */
    public static int counter = 0;


    /**
     * Hold a reference to the caller's list, not a copy, so changes the adapter makes later show
     * up here too.
     */
    public static ArrayList<ItemEntryNew> VideoList_one=new ArrayList<>();
    public static ArrayList<ItemEntryNew> VideoList_two=new ArrayList<>();
    public static ArrayList<ItemEntryNew> VideoList_three=new ArrayList<>();
    public static ArrayList<ItemEntryNew> VideoList_only=new ArrayList<>();

    // count the selection, then open the chosen video in a popup player
    public static void selectOnevideo(final ArrayList<ItemEntryNew> mItemEntryList, final int position, final Context mContext, final boolean isFullScreen) {

        increaseAdCounterByOne(mContext);
        OpenPopupOrPlayer(mItemEntryList, position, mContext,isFullScreen);

    }

    public static void selectOnevideobyCamera(String path, Context mContext) {


    }


    public static void increaseAdCounterByOne(Context context) {

        // Each counter is stored as a string under the "firstactivity" group. It is read,
        // converted to an int, raised by one and written back.
        int counterRate = AdSettings_local.stringToint(AdSettings_local.getPreferencesCustom(context, AdFlags.Rating_InappCounter, "firstactivity")) + 1;// increase rating ads counter by one times
        AdSettings_local.setPreferencesCustom(context, AdFlags.Rating_InappCounter, counterRate + "", "firstactivity");

        int iapp_counter = AdSettings_local.stringToint(AdSettings_local.getPreferencesCustom(context, AdFlags.Inapp_counter, "firstactivity")) + 1;// increase Inapp ads counter by one times
        AdSettings_local.setPreferencesCustom(context, AdFlags.Inapp_counter, iapp_counter + "", "firstactivity");
    }

    static void OpenPopupOrPlayer(final ArrayList<ItemEntryNew> mItemEntryList, int position, final Context context, final boolean isFullScreen) {

        videourl = mItemEntryList.get(position).getVideoModel().getPath();
        Log.e("VideoPlayer1", " path==" + videourl);
        Log.e("appcode", "onCreate: selectOnevideo isFullScreen==" + isFullScreen);
        // When isFullScreen is true, nothing is opened here.
        if (!isFullScreen) {

            if (AppSettings.getSettings(context).getMultipleView()) {
                if (counter == 3) {

                    Toast.makeText(context, R.string.maximumCounter, Toast.LENGTH_LONG).show();
                } else if (servic1) {

                    // Player 1 only checks its own last URL. A repeat of that URL is ignored
                    // without a toast.
                    if (!videourl.equals(VideoPlayer1.previous_url_service1)) {
                        videoplayer1_Videoposition = position;
                        counter++;
                        flag_check_popup2 = 200;
                        VideoList_one=mItemEntryList;
                        Intent intent = new Intent(context, VideoPlayer1.class);
                        intent.putExtra("mode", "popup");
                        intent.putExtra("VideoPosition",position);
                        // From Android O onward, the platform requires startForegroundService to
                        // start a service in this way.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            context.startForegroundService(intent);
                        } else {
                            context.startService(intent);
                        }
                    }

                } else if (servic2) {

                    // Player 2 refuses a URL that player 1 or player 2 last played.
                    if (!videourl.equals(VideoPlayer1.previous_url_service1) && !videourl.equals(VideoPlayer2.previous_url_service2)) {
                        videoplayer2_Videoposition = position;
                        counter++;
                        flag_check_popup3 = 300;
                        VideoList_two=mItemEntryList;
                        Intent intent = new Intent(context, VideoPlayer2.class);
                        intent.putExtra("mode", "popup");
                        intent.putExtra("VideoPosition", position);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            context.startForegroundService(intent);
                        } else {
                            context.startService(intent);
                        }
                    } else {
                        Toast.makeText(context, R.string.VideoAlreadyPlaying, Toast.LENGTH_LONG).show();
                    }

                } else if (servic3) {

                    // Player 3 refuses a URL that any of the three popup players last played.
                    if (!videourl.equals(VideoPlayer3.previous_url_service3) && !videourl.equals(VideoPlayer2.previous_url_service2)
                            && !videourl.equals(VideoPlayer1.previous_url_service1)) {

                        counter++;
                        videoplayer3_Videoposition = position;
                        flag_check_popup4 = 400;
                        VideoList_three=mItemEntryList;
                        Intent intent = new Intent(context, VideoPlayer3.class);
                        intent.putExtra("mode", "popup");
                        intent.putExtra("VideoPosition", position);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            context.startForegroundService(intent);
                        } else {
                            context.startService(intent);
                        }
                    } else {
                        Toast.makeText(context, R.string.VideoAlreadyPlaying, Toast.LENGTH_LONG).show();
                    }
                }

            } else {
                // In single-view mode the counter is checked but never raised, so only taps made
                // in multiple-view mode count toward the limit.
                if (counter == 3) {
                    Toast.makeText(context, R.string.maximumCounter, Toast.LENGTH_LONG).show();
                } else if (videourl.equals(VideoPlayerMain.previous_url_service4)) {
                    Toast.makeText(context, R.string.VideoAlreadyPlaying, Toast.LENGTH_SHORT).show();
                } else {
                    videoplayer4_Videoposition = position;
                    flag_check_popup1 = 100;
                    VideoList_only=mItemEntryList;
                    Intent intent = new Intent(context, VideoPlayerMain.class);
                    intent.putExtra("mode", "popup");
                    intent.putExtra("VideoPosition", position);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }


                }
            }


        }
    }


    /**
     * Returns true only when a multi-ad object exists, the list has at least one item, no purchase
     * is recorded, the device is online and the Facebook ad preference is on. If any check fails,
     * it stays false.
     */
    public static boolean showfacebookAdsInputGallary(int itemSize, Context context) {
        boolean showFbFlag = false;
        if (AdSettings_local.facebookMultiAdObj != null) {
            if (itemSize >= 1) {
                if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(context, AdFlags.purchaseFlag, "InApp")) != true) {
                    if (MainActivity.isOnline(context)) {
                        if (AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(context, AdFlags.FaceboookAd, "facebook_activity")) == true) {
                            showFbFlag = true;

                        }
                    }
                }

            }
        }
        return showFbFlag;
    }

    public static boolean getmultflagforgallaryInside(Context context) {
        // Reads the gallery multi-ad switch that addNativeAdGrid uses to choose between one
        // placeholder and a spaced series.
        return AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(context, AdFlags.galleryMultyAds, "gallery_multy_ads"));
    }

    public static int getmultflagCountforgallaryInside(Context context) {

        // Gives the spacing that addNativeAdGrid uses between placeholders.
        return AdSettings_local.toIntformultiAd(AdSettings_local.getPreferencesCustom(context, AdFlags.galleryMultyAdsCounter, "gallery_multy_ads"));
    }

    public static boolean getmultflagforgallaryOutside(Context context) {

        // Reads the galleryMultyAdsInside key under the "gallery_multy_ads_inside" group.
        return AdSettings_local.toBoolean(AdSettings_local.getPreferencesCustom(context, AdFlags.galleryMultyAdsInside, "gallery_multy_ads_inside"));
    }

    public static int getmultflagCountforgallaryOutside(Context context) {
        return AdSettings_local.toIntformultiAd(AdSettings_local.getPreferencesCustom(context, AdFlags.galleryMultyAdsCounterInside, "gallery_multy_ads_inside"));
    }

}
