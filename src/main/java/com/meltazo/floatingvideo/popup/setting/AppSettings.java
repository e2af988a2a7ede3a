package com.meltazo.floatingvideo.popup.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, read from its default preferences. Each is off until it is set.
 */
public class AppSettings {

    public static final String MULTIPLE_VIEW = "multipleView";
    public static final String POPUP_LIMIT = "popupLimit";
    public static final String BACKGROUND_PLAYING_POPUP = "backgroundPlayingPopup";
    public static final String SUBTITLE = "subtitle";
    public static final String INTERNAL_SUBTITLE = "internalSubtitle";

    private final SharedPreferences preferences;

    private AppSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AppSettings getSettings(Context context) {
        return new AppSettings(context);
    }

    // Up to three popups (VideoPlayer1 to 3) instead of the single VideoPlayerMain.
    public boolean getMultipleView() {
        return preferences.getBoolean(MULTIPLE_VIEW, false);
    }

    // Keeps the popup window inside the screen.
    public boolean getPopupLimit() {
        return preferences.getBoolean(POPUP_LIMIT, false);
    }

    // A minimized popup goes on playing its sound.
    public boolean getbackgroundplayingPopup() {
        return preferences.getBoolean(BACKGROUND_PLAYING_POPUP, false);
    }

    // Shows the .srt file beside the video.
    public boolean getSubtitle() {
        return preferences.getBoolean(SUBTITLE, false);
    }

    // Shows the video's own text tracks.
    public boolean getInternalSubtitle() {
        return preferences.getBoolean(INTERNAL_SUBTITLE, false);
    }
}
