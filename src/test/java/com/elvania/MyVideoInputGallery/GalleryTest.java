/*
 * Robolectric tests that drive the gallery on a stub media store. setUp installs the stub video
 * table and resets static state that outlives each test, and tearDown clears the loaded ads. The
 * tests cover the launcher's permission flow and folder list, a folder's video list and search
 * button, live title search, when ad rows appear and where addNativeAdGrid puts them, duration
 * formatting, and the too-short dialog. The helpers tap and type stand in for a finger touch and
 * for typing into the search field.
 */
package com.elvania.MyVideoInputGallery;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.meltazo.floatingvideo.popup.Activity.MainActivity;
import com.meltazo.floatingvideo.popup.R;
import com.meltazo.floatingvideo.popup.showad.AdFlags;
import com.meltazo.floatingvideo.popup.showad.AdSettings_local;
import com.meltazo.floatingvideo.popup.videoPlayerWindows.VideoPlayerMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import phone.PhoneMediaStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.StartApp.screenText;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test reads this same table, and the folders, titles and durations expected below
        // come from it.
        PhoneMediaStore.install("stubs/videos.tsv");
        // Static fields keep their values from one test to the next in the same JVM, so they are
        // reset before each test.
        VideoPlayerMain.previous_url_service4 = null;
        appCode.counter = 0;
    }

    @After
    public void tearDown() {
        // Tests that hand in ads set this static, and clearing it keeps later tests free of ad
        // rows.
        AdSettings_local.facebookMultiAdObj = null;
    }

    /**
     * RecyclerTouchListener works from touch events, not performClick, so a down and an up are
     * sent one pixel inside the row; the row must already be laid out, or findViewByPosition gives
     * null.
     */
    static void tap(RecyclerView recyclerView, int position) {
        View row = recyclerView.getLayoutManager().findViewByPosition(position);
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + 1, y = row.getTop() + 1;
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 20 ms at the same point, so it counts as a short tap and not
        // a long press.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void launcherAsksForPermissionsThenListsFoldersAndOpensOne() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity activity = shadowOf(controller.get());
        // The first two started activities are read, and the overlay settings screen must be one
        // of them in either order.
        List<String> asked = Arrays.asList(activity.getNextStartedActivity().getAction(), activity.getNextStartedActivity().getAction());
        assertTrue(asked.contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, activity.getLastRequestedPermission().requestedPermissions);
        // Before storage access only the toolbar title is on screen.
        assertEquals(Arrays.asList("Floating Video Popup"), screenText(controller.get()));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The result is delivered by hand with request code 1, which matches
        // STORAGE_PERMISSION_REQUEST in MainActivity.
        controller.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Newest folder first: Camera's newest video is newer than Holiday's.
        assertEquals(Arrays.asList("Floating Video Popup", "Camera", "Holiday"), screenText(controller.get()));

        // Row 1 is Holiday, the older folder, so the started intent must name it.
        tap((RecyclerView) controller.get().findViewById(R.id.rv_folder), 1);
        Intent opened = activity.getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Holiday", opened.getStringExtra("bucketName"));
    }

    @Test
    public void folderListsItsVideosNewestFirstAndOpensSearch() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("bucketName", "Holiday").putExtra("fullscreenmode", true)).setup().get();
        // The folder title comes first, then a title and a duration for each video, newest first;
        // "01:35" and "0:45" follow getTime's forms, checked in the duration test.
        assertEquals(Arrays.asList("Holiday", "beach.mp4", "01:35", "short.mp4", "0:45", "mountain walk.mp4", "1:02:05"),
                screenText(activity));

        activity.findViewById(R.id.img_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchVideoActivity.class.getName(), search.getComponent().getClassName());
        // The search screen must carry on the fullscreenmode extra given to the folder screen.
        assertTrue(search.getBooleanExtra("fullscreenmode", false));

        // The toolbar's navigation button is an ImageButton child, and clicking it must finish the
        // screen.
        Toolbar toolbar = activity.findViewById(R.id.htab_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * Sets the text, then waits up to 200 rounds of 10 ms, about 2 s, for the row count, idling
     * the main looper each round; it never fails on its own, so the asserts that follow catch a
     * count that never comes.
     */
    static void type(SearchVideoActivity activity, String text, int expectedRows) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.edt_search)).setText(text);
        RecyclerView list = activity.findViewById(R.id.rv_video);
        // The filter runs on its own thread and publishes on the main one.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != expectedRows; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void searchNarrowsByTitleAndOpensTheTappedResult() throws Exception {
        // Loaded ads together with the FaceboookAd flag make the search list add its one ad row.
        AdSettings_local.facebookMultiAdObj = Arrays.asList(new Object());
        AdSettings_local.setPreferencesCustom(app, AdFlags.FaceboookAd, "true", "facebook_activity");
        SearchVideoActivity activity = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_video);
        // Every video and the ad row.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(10, screenText(activity).size());

        // Filtering, which runs off the main thread, leaves the shown list to publishResults.
        ReflectionHelpers.callInstanceMethod(((SearchVideoAdapter) list.getAdapter()).getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "MP4"));
        // performFiltering alone leaves 6 rows, so only publishResults changes what is shown.
        assertEquals(6, list.getAdapter().getItemCount());
        // A filtered list shows its videos alone, none of them as an ad row.
        type(activity, "MP4", 5);
        assertEquals(11, screenText(activity).size());

        // "CaT" finds cat.mp4 and "MP4" finds all five, so matching ignores case.
        type(activity, "CaT", 1);
        assertEquals(Arrays.asList("CaT", "cat.mp4", "0:08"), screenText(activity));

        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VideoPlayerMain.class.getName(), started.getComponent().getClassName());
        // VideoPosition indexes appCode.VideoList_only, so filtered row 0 must map back to the cat
        // video's path.
        assertEquals("/sdcard/DCIM/Camera/cat.mp4",
                appCode.VideoList_only.get(started.getIntExtra("VideoPosition", -1)).getVideoModel().getPath());

        // Clearing the text brings back every video and the ad row, 6 rows again.
        type(activity, "", 6);
        assertEquals(10, screenText(activity).size());
    }

    @Test
    public void adRowsShowOnlyWhenAdsLoadedOnlineUnboughtAndFlagged() {
        AdSettings_local.facebookMultiAdObj = Arrays.asList(new Object());
        AdSettings_local.setPreferencesCustom(app, AdFlags.FaceboookAd, "true", "facebook_activity");
        Intent holiday = new Intent(app, VideoActivity.class).putExtra("bucketName", "Holiday");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, holiday).setup().get();
        screenText(activity);
        RecyclerView list = activity.findViewById(R.id.rv_video);
        // Holiday's three videos plus one ad row make 4 items, and exactly one is flagged.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(1, countAdRows(activity.mIteamList));

        // Ads handed in again replace the ad row and stay there to be shown.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView folders = main.findViewById(R.id.rv_folder);
        ((FolderViewAdapter) folders.getAdapter()).addNativeAdGrid(AdSettings_local.facebookMultiAdObj);
        assertEquals(Arrays.asList("Floating Video Popup", "Camera", "Holiday"), screenText(main));
        assertEquals(3, folders.getAdapter().getItemCount());
        assertEquals(1, AdSettings_local.facebookMultiAdObj.size());

        // purchaseFlag "true" in the "InApp" file turns ads off: a new Holiday screen has no ad
        // row although ads stay loaded.
        AdSettings_local.setPreferencesCustom(app, AdFlags.purchaseFlag, "true", "InApp");
        activity = Robolectric.buildActivity(VideoActivity.class, holiday).setup().get();
        assertEquals(0, countAdRows(activity.mIteamList));
    }

    /**
     * Counts the items whose flag marks them as ad rows.
     */
    static int countAdRows(List<ItemEntryNew> items) {
        int ads = 0;
        for (ItemEntryNew item : items) {
            ads += item.getFlag() ? 1 : 0;
        }
        return ads;
    }

    @Test
    public void addNativeAdGridPlacesOneOrEveryStepAndReplacesEarlierRows() {
        // "none" names no folder, so the screen serves only as a context for the adapters built
        // below.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("bucketName", "none")).setup().get();
        ArrayList<ItemEntryNew> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            items.add(new ItemEntryNew(new VideoModel("/v" + i + ".mp4", "1000", "v" + i, "1", "1"), false));
        }
        VideoAdapter adapter = new VideoAdapter(activity, items, false);
        // AD_INDEX sets where the first ad row goes.
        adapter.AD_INDEX = 2;
        List ads = new ArrayList(Arrays.asList(new Object()));
        adapter.addNativeAdGrid(ads);
        adapter.addNativeAdGrid(ads);
        // The second call replaces the first ad row instead of adding one: 10 videos plus one ad
        // make 11, and the ad list keeps its element.
        assertEquals(11, items.size());
        assertEquals(1, ads.size());
        assertTrue(items.get(2).getFlag());
        assertEquals(1, countAdRows(items));

        // Removes the ad row so the run with several ads starts from the 10 plain videos.
        items.remove(2);
        adapter = new VideoAdapter(activity, items, false);
        adapter.AD_INDEX = 2;
        AdSettings_local.setPreferencesCustom(activity, AdFlags.galleryMultyAds, "true", "gallery_multy_ads");
        AdSettings_local.setPreferencesCustom(activity, AdFlags.galleryMultyAdsCounter, "5", "gallery_multy_ads");
        adapter.addNativeAdGrid(new ArrayList(Arrays.asList(new Object())));
        // With a step of 5 the first ad sits at AD_INDEX 2, positions 3 to 7 hold five videos
        // before the ad at 8, and 9 to 11 hold the last three before the ad at 12: 10 videos plus
        // 3 ads make 13.
        assertEquals(13, items.size());
        assertTrue(items.get(2).getFlag() && items.get(8).getFlag() && items.get(12).getFlag());
        assertEquals(3, countAdRows(items));
        // Nothing loaded changes nothing.
        adapter.addNativeAdGrid(null);
        assertEquals(13, items.size());
    }

    @Test
    public void durationsFormatAsMinutesSecondsOrHours() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("bucketName", "none")).setup().get();
        VideoAdapter folder = new VideoAdapter(activity, new ArrayList<ItemEntryNew>(), false);
        SearchVideoAdapter search = new SearchVideoAdapter(new ArrayList<VideoModel>(), activity, new ArrayList<ItemEntryNew>(), false);
        // 3725000 ms is 3725 s, 1 h 2 min 5 s, so "1:02:05"; 65000 gives "01:05" with padded
        // minutes, while 45000 gives "0:45", unlike methodsClass, which gives "1:05" for 65000.
        for (String[] c : new String[][]{{"3725000", "1:02:05"}, {"65000", "01:05"}, {"45000", "0:45"}, {"3605000", "1:00:05"}}) {
            assertEquals(c[1], folder.getTime(Long.parseLong(c[0])));
            assertEquals(c[1], search.getTime(Long.parseLong(c[0])));
        }
    }

    @Test
    public void infoDialogSaysTheVideoIsTooShort() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("bucketName", "Holiday")).setup().get();
        // No dialog exists beforehand, so the latest one afterwards is the one alertDialog opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.alertDialog();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Video should be more than 1 second.", dialog.getMessage().toString());
        // The dialog must not close on back or on a touch outside it.
        assertFalse(dialog.isCancelable());
    }
}
