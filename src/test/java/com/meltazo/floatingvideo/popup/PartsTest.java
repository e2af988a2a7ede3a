/*
 * Robolectric tests for two helpers. HomeWatcher must turn close-system-dialogs broadcasts into
 * home or recent-apps callbacks, and only while it is watching. AdSettings_local must store
 * strings in a named preference file and convert them to ints, booleans and a positive ad-row
 * step.
 */
package com.meltazo.floatingvideo.popup;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meltazo.floatingvideo.popup.showad.AdSettings_local;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void homeWatcherTellsHomeFromRecentApps() {
        Application app = RuntimeEnvironment.getApplication();
        // Callbacks are recorded in order, and the final assertion compares the whole list, so an
        // extra, missing or reordered callback fails the test.
        final List<String> heard = new ArrayList<>();
        HomeWatcher watcher = new HomeWatcher(app);
        watcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                heard.add("home");
            }

            @Override
            public void onHomeLongPressed() {
                heard.add("recent");
            }
        });
        watcher.startWatch();
        // "globalactions" maps to neither callback; the expected list has only two entries, so it
        // must add nothing.
        for (String reason : new String[]{"homekey", "recentapps", "globalactions"}) {
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        }
        // Broadcasts are delivered through the main looper, so idling here runs the receiver for
        // all three before stopWatch unregisters it.
        shadowOf(Looper.getMainLooper()).idle();
        watcher.stopWatch();
        // Sent after stopWatch, this homekey must not add a third "home" entry.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("home", "recent"), heard);
    }

    @Test
    public void adSettingsConvertTheirStoredStrings() {
        Application app = RuntimeEnvironment.getApplication();
        // A key never written reads back as the empty string.
        assertEquals("", AdSettings_local.getPreferencesCustom(app, "counter", "firstactivity"));
        AdSettings_local.setPreferencesCustom(app, "counter", "7", "firstactivity");
        assertEquals(7, AdSettings_local.stringToint(AdSettings_local.getPreferencesCustom(app, "counter", "firstactivity")));
        // Both empty and non-numeric text give 0 instead of throwing, so a missing counter counts
        // as zero.
        assertEquals(0, AdSettings_local.stringToint(""));
        assertEquals(0, AdSettings_local.stringToint("seven"));
        assertTrue(AdSettings_local.toBoolean("true"));
        assertFalse(AdSettings_local.toBoolean(""));
        // The step between ad rows stays positive, or the adapters' loops would not advance.
        assertEquals(3, AdSettings_local.toIntformultiAd("3"));
        assertTrue(AdSettings_local.toIntformultiAd("0") > 0);
        assertTrue(AdSettings_local.toIntformultiAd("-2") > 0);
        assertTrue(AdSettings_local.toIntformultiAd("") > 0);
    }
}
