package com.meltazo.floatingvideo.popup.videoPlayerWindows;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.List;

/**
 * Values and checks that the gallery and the popup players share.
 */
public class ClassStaticThings {

    // Popup widths in dp, for landscape and for portrait videos.
    public static int Landscape_width = 300;
    public static int Portrait_Width = 200;

    /**
     * Set when the launcher opens a folder; the next gallery screen shows its ad once and clears
     * it.
     */
    public static boolean firstActivitybuttonClicked = false;

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * True unless a foreground process holds this app's package (before API 20: unless this app's
     * activity is on top of the running task).
     */
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }
        return isInBackground;
    }
}
