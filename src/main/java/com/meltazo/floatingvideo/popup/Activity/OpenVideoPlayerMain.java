package com.meltazo.floatingvideo.popup.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.meltazo.floatingvideo.popup.videoPlayerWindows.VideoPlayerMain;

/**
 * Opened by VideoPlayerMain's notification: brings its minimized popup back where it was.
 */
public class OpenVideoPlayerMain extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (VideoPlayerMain.start_service6 == 1000) {
            VideoPlayerMain.start_service6 = 2000;
            OpenVideoPlayer1.startPopup(this, VideoPlayerMain.class);
        }
        finish();
    }
}
