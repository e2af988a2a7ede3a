package com.meltazo.floatingvideo.popup.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.meltazo.floatingvideo.popup.videoPlayerWindows.VideoPlayer3;

/**
 * Opened by VideoPlayer3's notification: brings its minimized popup back where it was.
 */
public class OpenVideoPlayer3 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (VideoPlayer3.start_service3 == 500) {
            VideoPlayer3.start_service3 = 600;
            OpenVideoPlayer1.startPopup(this, VideoPlayer3.class);
        }
        finish();
    }
}
