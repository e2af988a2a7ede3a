/*
 * Finishes right after its one check, so it never shows a screen of its own.
 */
package com.meltazo.floatingvideo.popup.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.meltazo.floatingvideo.popup.videoPlayerWindows.VideoPlayerFromApp;

/**
 * Opened by VideoPlayerFromApp's notification: brings its minimized popup back where it was.
 */
public class OpenVideoPlayerFromApp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a player left at 9000 is restarted; setting 10000 first marks the restore, and a
        // repeated tap then finds 10000 and starts nothing.
        if (VideoPlayerFromApp.start_service7 == 9000) {
            VideoPlayerFromApp.start_service7 = 10000;
            OpenVideoPlayer1.startPopup(this, VideoPlayerFromApp.class);
        }
        finish();
    }
}
