package com.meltazo.floatingvideo.popup.openFromOutsideApp;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.meltazo.floatingvideo.popup.Activity.OpenVideoPlayer1;
import com.meltazo.floatingvideo.popup.videoPlayerWindows.VideoPlayerFromApp;

/**
 * Takes a video that another app opens with this one (ACTION_VIEW, video/*) and shows it in the
 * VideoPlayerFromApp popup.
 */
public class OpenFromOutsideClass extends Activity {

    /** File path of the video that was handed over; VideoPlayerFromApp plays it. */
    public static String url_app_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            url_app_video = getPath(uri);
            OpenVideoPlayer1.startPopup(this, VideoPlayerFromApp.class);
        }
        finish();
    }

    // A file uri's path, or the file that MediaStore holds for a content uri; else the uri as given.
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return path != null ? path : uri.toString();
    }
}
