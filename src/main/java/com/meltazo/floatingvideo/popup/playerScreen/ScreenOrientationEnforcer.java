package com.meltazo.floatingvideo.popup.playerScreen;

import android.content.Context;

/**
 * Held by each popup player for its service context; the players call only its constructor, and
 * nothing reads it back.
 */
public class ScreenOrientationEnforcer {

    public ScreenOrientationEnforcer(Context context) {
    }
}
