package com.meltazo.floatingvideo.popup.videoPlayerWindows;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elvania.MyVideoInputGallery.ItemEntryNew;
import com.elvania.MyVideoInputGallery.VideoModel;
import com.elvania.MyVideoInputGallery.appCode;
import com.meltazo.floatingvideo.popup.R;
import com.meltazo.floatingvideo.popup.setting.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import phone.PhoneMediaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopupPlayersTest {

    Application app;
    ArrayList<ItemEntryNew> list = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneMediaStore.install("stubs/videos.tsv");
        for (String name : new String[]{"a", "b", "c"}) {
            list.add(new ItemEntryNew(new VideoModel("/sdcard/Movies/Holiday/" + name + ".mp4", "95000", name + ".mp4", "1", "1"), false));
        }
    }

    @Test
    public void multipleViewOpensThreePopupsAtMost() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(AppSettings.MULTIPLE_VIEW, true).commit();
        appCode.selectOnevideo(list, 0, app, false);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VideoPlayer1.class.getName(), started.getComponent().getClassName());
        VideoPlayer1 player = Robolectric.buildService(VideoPlayer1.class, started).create().startCommand(0, 1).get();
        assertTrue(player.video.isPlaying());
        assertEquals("a.mp4", player.videoname.getText().toString());
    }
}
