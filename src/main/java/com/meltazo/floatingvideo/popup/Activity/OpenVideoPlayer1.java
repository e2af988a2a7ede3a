package com.meltazo.floatingvideo.popup.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.meltazo.floatingvideo.popup.videoPlayerWindows.VideoPlayer1;

/**
 * Opened by VideoPlayer1's notification: brings its minimized popup back where it was.
 */
public class OpenVideoPlayer1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (VideoPlayer1.start_service1 == 100) {
            VideoPlayer1.start_service1 = 200;
            startPopup(this, VideoPlayer1.class);
        }
        finish();
    }

    /**
     * Starts a popup player as appCode starts it. A player set to its restore value takes up the
     * state that it saved at minimize.
     */
    public static void startPopup(Context context, Class<?> player) {
        Intent intent = new Intent(context, player);
        intent.putExtra("mode", "popup");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
