package com.meltazo.floatingvideo.popup.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.meltazo.floatingvideo.popup.videoPlayerWindows.VideoPlayer2;

/**
 * Opened by VideoPlayer2's notification: brings its minimized popup back where it was.
 */
public class OpenVideoPlayer2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (VideoPlayer2.start_service2 == 300) {
            VideoPlayer2.start_service2 = 400;
            OpenVideoPlayer1.startPopup(this, VideoPlayer2.class);
        }
        finish();
    }
}
