package com.meltazo.floatingvideo.popup.videoPlayerWindows;

/**
 * Time and seek-bar conversions of the popup players, whose seek bars run from 0 to 100.
 */
public class methodsClass {

    /**
     * Formats milliseconds as m:ss, or as h:mm:ss from one hour on. For example, 65000 gives
     * "1:05" and 3725000 gives "1:02:05".
     */
    public String milliSecondsToTimer(long milliSeconds) {
        long seconds = milliSeconds / 1000;
        if (seconds >= 3600) {
            return String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The share of total that current has played, from 0 to 100. Before the video is prepared
     * the total is not known yet, and this gives 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * Turns a seek-bar progress from 0 to 100 back into milliseconds of totalDuration.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
