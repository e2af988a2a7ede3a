package com.meltazo.floatingvideo.popup;

/**
 * Told by HomeWatcher when the user leaves for the home screen or for the recent apps.
 */
public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
