/*
 * Robolectric tests that drive the floating popup players end to end. appCode.selectOnevideo
 * decides which player service to start, or shows a toast instead. Each test takes the started
 * intent with nextService, builds that service from it and then works its buttons, listeners and
 * telephony state, advancing the paused main looper to run timed updates. The players share state
 * through statics (slot flags, counters, last urls), which setUp resets because they outlive each
 * test. The helpers fake a prepared MediaPlayer of a given size, set the call state and dispatch
 * one- or two-finger touches.
 */
package com.meltazo.floatingvideo.popup.videoPlayerWindows;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvania.MyVideoInputGallery.ItemEntryNew;
import com.elvania.MyVideoInputGallery.VideoModel;
import com.elvania.MyVideoInputGallery.appCode;
import com.meltazo.floatingvideo.popup.Activity.MainActivity;
import com.meltazo.floatingvideo.popup.Activity.OpenVideoPlayer1;
import com.meltazo.floatingvideo.popup.Activity.OpenVideoPlayer2;
import com.meltazo.floatingvideo.popup.Activity.OpenVideoPlayer3;
import com.meltazo.floatingvideo.popup.Activity.OpenVideoPlayerFromApp;
import com.meltazo.floatingvideo.popup.Activity.OpenVideoPlayerMain;
import com.meltazo.floatingvideo.popup.R;
import com.meltazo.floatingvideo.popup.openFromOutsideApp.OpenFromOutsideClass;
import com.meltazo.floatingvideo.popup.playerScreen.VodView;
import com.meltazo.floatingvideo.popup.setting.AppSettings;
import com.meltazo.floatingvideo.popup.showad.AdFlags;
import com.meltazo.floatingvideo.popup.showad.AdSettings_local;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import phone.PhoneMediaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopupPlayersTest {

    /**
     * The players report their video by these exact paths, in previous_url_* and the video URI, so
     * assertions compare against these constants.
     */
    static final String BEACH = "/sdcard/Movies/Holiday/beach.mp4";
    static final String WALK = "/sdcard/Movies/Holiday/mountain walk.mp4";
    static final String SHORT = "/sdcard/Movies/Holiday/short.mp4";

    /**
     * Gives the subtitle test a real directory where a video and its .srt can sit side by side; it
     * is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Application app;
    // As the gallery hands it on: videos with an ad row at 2.
    ArrayList<ItemEntryNew> list = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The last test expects this stub index to map MediaStore id 3 to SHORT.
        PhoneMediaStore.install("stubs/videos.tsv");
        // A null path becomes the ad row, so the list holds BEACH, WALK, the ad row and SHORT at
        // indexes 0 to 3; next and previous must step over index 2.
        for (String path : new String[]{BEACH, WALK, null, SHORT}) {
            list.add(path == null ? new ItemEntryNew(true) : new ItemEntryNew(new VideoModel(path, "95000", new File(path).getName(), "1", "1"), false));
        }
        // The players keep their state in statics, as a process would between popups.
        appCode.counter = 0;
        // Only slot 1 starts free, so a multiple-view selection goes to VideoPlayer1 first, then
        // 2, then 3.
        appCode.servic1 = true;
        appCode.servic2 = appCode.servic3 = false;
        VideoPlayer1.previous_url_service1 = VideoPlayer2.previous_url_service2 = VideoPlayer3.previous_url_service3 = null;
        VideoPlayerMain.previous_url_service4 = null;
        // The notification test sets these counters itself; zero keeps leftovers from earlier
        // tests out of the others.
        VideoPlayer1.start_service1 = VideoPlayer2.start_service2 = VideoPlayer3.start_service3 = VideoPlayerMain.start_service6 = VideoPlayerFromApp.start_service7 = 0;
        // The repeat test expects this starting mode to replay the same video on completion.
        VideoPlayer1.repeatCounter = 1;
        VideoPlayer1.pos = 0;
    }

    /**
     * commit writes synchronously, so the setting is in place before the service reads it in
     * create or startCommand.
     */
    void setting(String key) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, true).commit();
    }

    /**
     * Takes the next started service off the shadow's queue, so a later getNextStartedService
     * returning null proves that no further start happened.
     */
    Intent nextService(Class<?> expected) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * With MULTIPLE_VIEW on and slot 1 free, the selection starts VideoPlayer1, which is then
     * created and started with flags 0 and startId 1.
     */
    ServiceController<VideoPlayer1> popup1(int position) {
        setting(AppSettings.MULTIPLE_VIEW);
        appCode.selectOnevideo(list, position, app, false);
        return Robolectric.buildService(VideoPlayer1.class, nextService(VideoPlayer1.class)).create().startCommand(0, 1);
    }

    /**
     * Writes the width and height into the shadow MediaPlayer, then calls the player's own
     * prepared listener, which is how these tests run its on-prepared sizing and setup.
     */
    static void prepared(VodView video, int width, int height) {
        MediaPlayer mp = new MediaPlayer();
        ReflectionHelpers.setField(shadowOf(mp), "videoWidth", width);
        ReflectionHelpers.setField(shadowOf(mp), "videoHeight", height);
        shadowOf(video).getOnPreparedListener().onPrepared(mp);
    }

    /**
     * Returns the resource the background drawable came from, so icon changes can be compared with
     * R.drawable ids.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task due by then,
     * driving the players' periodic time updates and hide timers.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The shadow TelephonyManager passes the new state to its registered listeners, as a real call
     * change would.
     */
    static void call(int state) {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
    }

    // Once destroyed, a popup no longer answers calls nor updates its times.
    static void stopsForGood(ServiceController<?> controller, VodView video, TextView time) {
        controller.destroy();
        // The time text is captured first; if updates were still scheduled, the seek and idle
        // below would change it.
        String shown = time.getText().toString();
        call(TelephonyManager.CALL_STATE_RINGING);
        // A ringing call pauses a live popup in the other tests, so still playing here shows the
        // call listener is gone.
        assertTrue(video.isPlaying());
        video.seekTo(7000);
        idle(200);
        assertEquals(shown, time.getText().toString());
    }

    /**
     * A single-pointer event at view coordinates (x, y) with down time and event time both now.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aTapOpensTheSinglePopupAndCountsEverySelection() {
        // Without MULTIPLE_VIEW, a selection starts VideoPlayerMain with the "popup" mode extra.
        appCode.selectOnevideo(list, 1, app, false);
        Intent started = nextService(VideoPlayerMain.class);
        assertEquals("popup", started.getStringExtra("mode"));
        ServiceController<VideoPlayerMain> controller = Robolectric.buildService(VideoPlayerMain.class, started).create().startCommand(0, 1);
        VideoPlayerMain player = controller.get();
        assertEquals(WALK, VideoPlayerMain.previous_url_service4);
        assertTrue(player.video.isPlaying());

        // Selecting the video that is already playing shows a toast and starts no service.
        appCode.selectOnevideo(list, 1, app, false);
        assertEquals(app.getString(R.string.VideoAlreadyPlaying), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        // Both counters read "2" after two selections, so the rejected one is counted too.
        assertEquals("2", AdSettings_local.getPreferencesCustom(app, AdFlags.Rating_InappCounter, "firstactivity"));
        assertEquals("2", AdSettings_local.getPreferencesCustom(app, AdFlags.Inapp_counter, "firstactivity"));

        // The end of a call resumes only what the call paused.
        player.play.performClick();
        // The user pauses first, so the call finds the video already paused and its end must not
        // restart it.
        call(TelephonyManager.CALL_STATE_RINGING);
        call(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(player.video.isPlaying());
        // Playing again lets stopsForGood check that a later ringing call no longer pauses it.
        player.play.performClick();
        stopsForGood(controller, player.video, player.currentTime);
    }

    @Test
    public void multipleViewOpensThreePopupsAtMostAndNoVideoTwice() {
        // BEACH takes slot 1 and counter becomes 1.
        popup1(0);
        assertEquals(BEACH, VideoPlayer1.previous_url_service1);
        appCode.selectOnevideo(list, 0, app, false);
        assertEquals(app.getString(R.string.VideoAlreadyPlaying), ShadowToast.getTextOfLatestToast());
        // The same video from a list loaded again is the same video.
        ArrayList<ItemEntryNew> reloaded = new ArrayList<>(list);
        // new String makes an equal but distinct object, so the duplicate check must compare paths
        // by content.
        reloaded.set(0, new ItemEntryNew(new VideoModel(new String(BEACH), "95000", "beach.mp4", "1", "1"), false));
        appCode.selectOnevideo(reloaded, 0, app, false);
        assertNull(shadowOf(app).getNextStartedService());
        appCode.selectOnevideo(list, 1, app, false);
        // The second distinct video goes to VideoPlayer2 and the third to VideoPlayer3: slots fill
        // in order.
        ServiceController<VideoPlayer2> two = Robolectric.buildService(VideoPlayer2.class, nextService(VideoPlayer2.class)).create().startCommand(0, 1);
        appCode.selectOnevideo(list, 3, app, false);
        Robolectric.buildService(VideoPlayer3.class, nextService(VideoPlayer3.class)).create().startCommand(0, 1);
        assertEquals(SHORT, VideoPlayer3.previous_url_service3);

        // SHORT is already in slot 3, yet the toast is the maximum message, so the limit of three
        // is checked before the duplicate check.
        appCode.selectOnevideo(list, 3, app, false);
        assertEquals(app.getString(R.string.maximumCounter), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(3, appCode.counter);
        stopsForGood(two, two.get().video, two.get().currentTime);
    }

    @Test
    public void playPauseRepeatMuteAndCloseFreeTheSlot() {
        VideoPlayer1 player = popup1(1).get();
        // The first click pauses and switches the landscape icon to play_1.
        player.play.performClick();
        assertFalse(player.video.isPlaying());
        assertEquals(R.drawable.play_1, background(player.play));
        // The portrait play button toggles the same state, and the landscape icon follows it back
        // to pause_1.
        player.play_portrait.performClick();
        assertTrue(player.video.isPlaying());
        assertEquals(R.drawable.pause_1, background(player.play));

        // Repeat one replays the video, repeat all goes on to the next, past the ad row.
        shadowOf(player.video).getOnCompletionListener().onCompletion(null);
        assertEquals(WALK, VideoPlayer1.previous_url_service1);
        // One click switches to repeat-list, and the portrait repeat icon changes along with the
        // landscape one.
        player.repeat.performClick();
        assertEquals(R.drawable.popup_reapeat_list, background(player.repeat_portrait));
        shadowOf(player.video).getOnCompletionListener().onCompletion(null);
        // In list mode, completion of WALK at index 1 moves on to SHORT at index 3, stepping over
        // the ad row.
        assertEquals(SHORT, VideoPlayer1.previous_url_service1);
        player.repeat.performClick();
        assertEquals(R.drawable.popup_reapeat_one, background(player.repeat));

        // flag_volume true goes with the mute icon, and both stay so after a fresh prepare; the
        // portrait sound button then turns sound back on.
        player.sound.performClick();
        prepared(player.video, 640, 360);
        assertTrue(player.flag_volume);
        assertEquals(R.drawable.mute_blue_60, background(player.sound));
        player.sound_portrait.performClick();
        prepared(player.video, 640, 360);
        assertFalse(player.flag_volume);
        assertEquals(R.drawable.volume_icon, background(player.sound));

        // Closing frees the slot: counter drops from 1 to 0, servic1 is true again, the stored url
        // is cleared and the service stops itself.
        player.cross.performClick();
        assertEquals(0, appCode.counter);
        assertTrue(appCode.servic1);
        assertNull(VideoPlayer1.previous_url_service1);
        assertTrue(shadowOf(player).isStoppedBySelf());
    }

    @Test
    public void nextAndPreviousSkipAdRowsAndWrap() {
        VideoPlayer1 player = popup1(1).get();
        // From WALK at index 1, forward skips the ad row at 2 and lands on SHORT at 3.
        player.forwd.performClick();
        assertEquals(SHORT, VideoPlayer1.previous_url_service1);
        player.backword.performClick();
        assertEquals(WALK, VideoPlayer1.previous_url_service1);
        player.backword_portrait.performClick();
        assertEquals(BEACH, VideoPlayer1.previous_url_service1);
        // Back from the first video wraps to the last, SHORT.
        player.backword.performClick();
        assertEquals(SHORT, VideoPlayer1.previous_url_service1);
        // Forward from the last wraps to BEACH; it is checked through the URI because the next
        // step makes it fail.
        player.forwd_portrait.performClick();
        assertEquals(BEACH, shadowOf(player.video).getVideoURIString());
        // A video that fails is passed over for the next one.
        shadowOf(player.video).getOnErrorListener().onError(null, 1, 0);
        assertEquals(WALK, shadowOf(player.video).getVideoURIString());
        // The first back after it passes over the failed video, the next ones step as before.
        player.backword.performClick();
        // BEACH at index 0 is the failed video, so back from WALK passes it and wraps to SHORT at
        // 3.
        assertEquals(SHORT, VideoPlayer1.previous_url_service1);
        player.backword.performClick();
        assertEquals(WALK, VideoPlayer1.previous_url_service1);
        player.backword.performClick();
        assertEquals(BEACH, VideoPlayer1.previous_url_service1);
    }

    @Test
    public void fullscreenDragAndControlsThatHideAndComeBack() {
        VideoPlayer1 player = popup1(0).get();
        prepared(player.video, 640, 360);
        View popup = (View) player.videof.getParent();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getLayoutParams();
        // The popup starts at the fixed landscape width in pixels, with height from the video's
        // 640:360 ratio; a 320 px width would give 180 px, within one pixel for rounding.
        assertEquals(player.convertDpToPx(ClassStaticThings.Landscape_width), params.width);
        assertEquals(params.width * 360 / 640, params.height, 1);

        player.fullscreen.performClick();
        // Fullscreen width is the screen width scaled by 640/360, capped at the screen height;
        // with a 480 px wide screen that is 853 px unless the screen is shorter.
        assertEquals(Math.min(player.screenheight, (int) (player.screenwidth * 640f / 360)), params.width);
        // The portrait fullscreen button toggles back to the fixed width.
        player.fullscreen_portrait.performClick();
        assertEquals(player.convertDpToPx(ClassStaticThings.Landscape_width), params.width);

        // A drag from (5, 5) to (45, 25) moves the window by the finger's delta, 40 across and 20
        // down.
        touch(popup, MotionEvent.ACTION_DOWN, 5, 5);
        touch(popup, MotionEvent.ACTION_MOVE, 45, 25);
        assertEquals(40, params.x);
        assertEquals(20, params.y);
        touch(popup, MotionEvent.ACTION_UP, 45, 25);

        // Five seconds without a touch hide both control bars.
        idle(5000);
        assertEquals(View.GONE, player.up_layout.getVisibility());
        assertEquals(View.GONE, player.bottm_layout.getVisibility());
        // A tap with no movement brings the bars back; the idle runs whatever the tap posted.
        touch(popup, MotionEvent.ACTION_DOWN, 5, 5);
        touch(popup, MotionEvent.ACTION_UP, 5, 5);
        idle(1000);
        assertEquals(View.VISIBLE, player.up_layout.getVisibility());
        assertEquals(View.VISIBLE, player.bottm_layout.getVisibility());
    }

    /**
     * Builds a two-finger event centred on x = 150 and y = 80, with the fingers 2 × spread apart
     * horizontally.
     */
    static void pinch(View view, int action, float spread) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i].x = 150 + (i == 0 ? -spread : spread);
            at[i].y = 80;
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pinchWidensThePopupPastItsFixedWidth() {
        VideoPlayer1 player = popup1(0).get();
        prepared(player.video, 640, 360);
        // Runs any task posted during prepare before the starting width is read.
        idle(10);
        View popup = (View) player.videof.getParent();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getLayoutParams();
        int fixedWidth = params.width;
        // The first finger goes down alone first, so the two-finger events arrive as part of a
        // normal gesture.
        touch(popup, MotionEvent.ACTION_DOWN, 100, 80);
        // The second finger's pointer index, 1, is shifted into the action's index bits.
        pinch(popup, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50);
        // The spread grows from 60 to 120, so the finger distance goes from 120 to 240 px: a
        // widening pinch.
        for (int spread = 60; spread <= 120; spread += 10) {
            pinch(popup, MotionEvent.ACTION_MOVE, spread);
        }
        assertTrue(params.width > fixedWidth);
        // The controls are hidden while the popup is being pinched.
        assertEquals(View.GONE, player.up_layout.getVisibility());
    }

    @Test
    public void seekBarAndTimesFollowTheVideo() {
        VideoPlayer1 player = popup1(0).get();
        // 3725000 ms is 1 h 2 min 5 s, shown as "1:02:05"; a time under an hour omits the hour, so
        // 65000 ms shows as "1:05".
        shadowOf(player.video).setDuration(3725000);
        player.video.seekTo(65000);
        idle(200);
        assertEquals("1:05", player.currentTime.getText().toString());
        assertEquals("1:02:05", player.totaltime.getText().toString());
        // Progress is a percentage that is truncated: 65000 × 100 / 3725000 is about 1.74, which
        // shows as 1.
        assertEquals(1, player.seek.getProgress());

        // Releasing the bar at 50 seeks to half the duration, 3725000 / 2 = 1862500 ms.
        player.seek.setProgress(50);
        player.onStopTrackingTouch(player.seek);
        assertEquals(1862500, player.video.getCurrentPosition());
    }

    @Test
    public void appButtonBringsTheAppUpOnlyFromTheBackground() {
        VideoPlayer1 player = popup1(0).get();
        android.app.ActivityManager.RunningAppProcessInfo process =
                new android.app.ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        // The shadow reports only this app's process; while it is in the foreground, the app
        // button starts nothing.
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        player.app.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the process is cached, the same button launches MainActivity as a launcher intent.
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        player.app.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void minimizeStopsWithANotificationThatRestoresThePopup() {
        VideoPlayer1 player = popup1(1).get();
        // The position is set before minimizing so the restore can be checked to resume at 4000
        // ms.
        player.video.seekTo(4000);
        // Without background play, minimize shows a toast, stops the service and posts
        // notification 1, whose tap opens OpenVideoPlayer1.
        player.mini.performClick();
        assertEquals(app.getString(R.string.minimize), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(player).isStoppedBySelf());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OpenVideoPlayer1.class.getName(), tapped.getComponent().getClassName());

        // The notification's activity starts VideoPlayer1 again, here with startId 2; it must
        // resume WALK at 4000 ms and playing.
        Robolectric.buildActivity(OpenVideoPlayer1.class, tapped).setup();
        VideoPlayer1 restored = Robolectric.buildService(VideoPlayer1.class, nextService(VideoPlayer1.class)).create().startCommand(0, 2).get();
        assertEquals(WALK, shadowOf(restored.video).getVideoURIString());
        assertEquals(4000, restored.video.getCurrentPosition());
        assertTrue(restored.video.isPlaying());
        // 3 is also the value for which the notification activities start nothing.
        assertEquals(3, VideoPlayer1.start_service1);
    }

    @Test
    public void minimizeWithBackgroundPlayGoesOnWithTheSound() {
        // With background play on, minimize keeps the sound going in gMediaPlayer and stays alive
        // as a foreground service under notification 11.
        setting(AppSettings.BACKGROUND_PLAYING_POPUP);
        ServiceController<VideoPlayer1> controller = popup1(0);
        VideoPlayer1 player = controller.get();
        player.video.seekTo(2000);
        player.mini.performClick();
        idle(100);
        assertTrue(player.gMediaPlayer.isPlaying());
        assertEquals(11, shadowOf(player).getLastForegroundNotificationId());
        assertFalse(shadowOf(player).isStoppedBySelf());

        Robolectric.buildActivity(OpenVideoPlayer1.class).setup();
        // The same service instance receives the new start, so the video resumes BEACH at or after
        // 2000 ms, since sound went on while it was minimized.
        controller.withIntent(nextService(VideoPlayer1.class)).startCommand(0, 2);
        assertEquals(BEACH, shadowOf(player.video).getVideoURIString());
        assertTrue(player.video.isPlaying());
        assertTrue(player.video.getCurrentPosition() >= 2000);
    }

    @Test
    public void notificationActivitiesRestoreOnlyAMinimizedPlayer() throws Exception {
        // Each row gives the notification activity, its player service, the player's static
        // counter field, a counter value before the launch and the value expected after it.
        Object[][] players = {
                {OpenVideoPlayer1.class, VideoPlayer1.class, "start_service1", 100, 200},
                {OpenVideoPlayer2.class, VideoPlayer2.class, "start_service2", 300, 400},
                {OpenVideoPlayer3.class, VideoPlayer3.class, "start_service3", 500, 600},
                {OpenVideoPlayerMain.class, VideoPlayerMain.class, "start_service6", 1000, 2000},
                {OpenVideoPlayerFromApp.class, VideoPlayerFromApp.class, "start_service7", 9000, 10000}};
        for (Object[] p : players) {
            Class<? extends android.app.Activity> opener = ((Class<?>) p[0]).asSubclass(android.app.Activity.class);
            // getField finds only public fields, and null is the receiver because the counters are
            // static.
            java.lang.reflect.Field state = ((Class<?>) p[1]).getField((String) p[2]);
            // At 3 the activity finishes at once and starts no service.
            state.setInt(null, 3);
            assertTrue(Robolectric.buildActivity(opener).setup().get().isFinishing());
            assertNull(shadowOf(app).getNextStartedService());
            // At any other value shown here the activity starts its service in "popup" mode and
            // moves the counter, for example 100 to 200 or 9000 to 10000.
            state.setInt(null, (Integer) p[3]);
            Robolectric.buildActivity(opener).setup();
            assertEquals(p[4], state.getInt(null));
            assertEquals("popup", nextService((Class<?>) p[1]).getStringExtra("mode"));
        }
    }

    @Test
    public void subtitleFileBesideTheVideoFollowsThePlayer() throws Exception {
        setting(AppSettings.SUBTITLE);
        // newFile creates an empty clip.mp4; the .srt beside it has the same base name and two
        // cues, 1.0–2.5 s with two lines and 3.0–4.0 s.
        File video = folder.newFile("clip.mp4");
        Files.write(new File(folder.getRoot(), "clip.srt").toPath(),
                "1\n00:00:01,000 --> 00:00:02,500\nHello\nthere\n\n2\n00:00:03,000 --> 00:00:04,000\nBye\n".getBytes("UTF-8"));
        // The clip replaces BEACH at index 0, so the popup opens it and forward later moves to
        // WALK.
        list.set(0, new ItemEntryNew(new VideoModel(video.getPath(), "5000", "clip.mp4", "1", "1"), false));
        VideoPlayer1 player = popup1(0).get();
        // Registers a 5000 ms duration for this data source so prepare succeeds on it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video.getPath());
        mp.prepare();
        // The player is handed this MediaPlayer, so setting its position below is what the
        // subtitle timer reads.
        shadowOf(player.video).getOnPreparedListener().onPrepared(mp);
        assertEquals(View.VISIBLE, player.subtitlebox.getVisibility());

        // 1200 ms is inside the first cue, and its two lines are kept with the line break.
        shadowOf(mp).setCurrentPosition(1200);
        idle(200);
        assertEquals("Hello\nthere", player.subtitlebox.getText().toString());
        // 2700 ms falls between the cues, so the box is empty.
        shadowOf(mp).setCurrentPosition(2700);
        idle(200);
        assertEquals("", player.subtitlebox.getText().toString());
        shadowOf(mp).setCurrentPosition(3500);
        idle(200);
        assertEquals("Bye", player.subtitlebox.getText().toString());

        // The next video has no .srt beside it: the box hides.
        player.forwd.performClick();
        // The same MediaPlayer is reused; only the video path has changed.
        shadowOf(player.video).getOnPreparedListener().onPrepared(mp);
        assertEquals(View.GONE, player.subtitlebox.getVisibility());
        assertEquals("", player.subtitlebox.getText().toString());
    }

    @Test
    public void internalSubtitlesShowTheVideosTimedText() throws Exception {
        setting(AppSettings.INTERNAL_SUBTITLE);
        VideoPlayer1 player = popup1(0).get();
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(BEACH);
        mp.prepare();
        shadowOf(player.video).getOnPreparedListener().onPrepared(mp);
        // The player registered a timed-text listener on the MediaPlayer it was handed in
        // onPrepared; the test reads it from the private field.
        MediaPlayer.OnTimedTextListener listener = ReflectionHelpers.getField(mp, "mOnTimedTextListener");
        // TimedText is built through its (String, Rect) constructor with no bounds.
        android.media.TimedText text = ReflectionHelpers.callConstructor(android.media.TimedText.class,
                ReflectionHelpers.ClassParameter.from(String.class, "Hi"), ReflectionHelpers.ClassParameter.from(android.graphics.Rect.class, null));
        listener.onTimedText(mp, text);
        assertEquals("Hi", player.subtitleViewInternal.getText().toString());
        // Robolectric's player has no text tracks: the list holds only "Disable", and the
        // subtitle button and view hide.
        player.subtitleButton.setVisibility(View.VISIBLE);
        // Calling onInfo directly rebuilds the subtitle track list.
        player.onInfo(mp, 0, 0);
        assertEquals(Collections.singletonList("Disable"), player.SubtitleList);
        assertEquals(View.GONE, player.subtitleButton.getVisibility());
        assertEquals(View.GONE, player.subtitleViewInternal.getVisibility());
    }

    @Test
    public void aCallPausesThePopupAndHomeEndsFullscreen() {
        VideoPlayer1 player = popup1(0).get();
        prepared(player.video, 640, 360);
        // A call pauses a playing popup, and its end resumes it because the call caused the pause.
        call(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.video.isPlaying());
        call(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.video.isPlaying());

        player.fullscreen.performClick();
        assertTrue(player.flag_fullscreen);
        // A homekey close-system-dialogs broadcast ends fullscreen; the idle delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(10);
        assertFalse(player.flag_fullscreen);
    }

    @Test
    public void aVideoOpenedFromAnotherAppPlaysInItsPopup() {
        // A file uri with a video type resolves to OpenFromOutsideClass.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(WALK)), "video/*");
        assertEquals(OpenFromOutsideClass.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // The activity stores the path in url_app_video, starts VideoPlayerFromApp and finishes
        // straight away.
        assertTrue(Robolectric.buildActivity(OpenFromOutsideClass.class, view).setup().get().isFinishing());
        assertEquals(WALK, OpenFromOutsideClass.url_app_video);
        ServiceController<VideoPlayerFromApp> controller = Robolectric.buildService(VideoPlayerFromApp.class, nextService(VideoPlayerFromApp.class))
                .create().startCommand(0, 1);
        VideoPlayerFromApp player = controller.get();
        assertEquals(WALK, shadowOf(player.video).getVideoURIString());
        assertTrue(player.video.isPlaying());

        // With subtitles on, a file without an extension plays too: it has no .srt beside it.
        setting(AppSettings.SUBTITLE);
        // The intent has no type and the path has no extension.
        Robolectric.buildActivity(OpenFromOutsideClass.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File("/sdcard/Movies/clip")))).setup();
        VideoPlayerFromApp bare = Robolectric.buildService(VideoPlayerFromApp.class, nextService(VideoPlayerFromApp.class)).create().startCommand(0, 1).get();
        prepared(bare.video, 640, 360);
        assertEquals(View.GONE, bare.subtitlebox.getVisibility());
        // The subtitle list opens over other apps as the popup does.
        bare.subtitleButton.performClick();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ShadowDialog.getLatestDialog().getWindow().getAttributes().type);
        // The checks run on the first VideoPlayerFromApp instance, not on bare.
        stopsForGood(controller, player.video, player.currentTime);

        // A MediaStore uri stands for the file that the index holds for it.
        Uri third = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "3");
        // The content uri ends in id 3, which the stub index maps to SHORT.
        Robolectric.buildActivity(OpenFromOutsideClass.class, new Intent(Intent.ACTION_VIEW, third)).setup();
        assertEquals(SHORT, OpenFromOutsideClass.url_app_video);
    }
}
