package com.meltazo.floatingvideo.popup.playerScreen;

import android.content.Context;

/**
 * Held by each popup player for its service context; the players call only its constructor.
 */
public class ScreenOrientationEnforcer {

    private final Context mContext;

    public ScreenOrientationEnforcer(Context context) {
        mContext = context;
    }
}
