/*
 * Plays a list of videos in a floating overlay window run by a foreground service, with drag,
 * pinch and tap gestures that move the window, resize it and show or hide the controls. onCreate
 * goes foreground, builds the window parameters, inflates and adds the view, and registers
 * home-key and call-state listeners. Each onStartCommand then either starts the entry at the
 * shared index or, when start_service3 is 600, resumes previous_url_service3 at pos2. Minimizing
 * removes the window and then either continues the file as audio through gMediaPlayer or posts a
 * notification that opens OpenVideoPlayer3 and stops the service. Static fields such as pos2,
 * start_service3, previous_url_service3, repeatCounter and the atMinimize values outlive the
 * instance that set them. Completion, forward and back move currentSongIndex through VideoList and
 * step over a neighbouring entry whose getFlag() is true, while an error moves to the next entry
 * without that check.
 */
package com.meltazo.floatingvideo.popup.videoPlayerWindows;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.MyVideoInputGallery.ItemEntryNew;
import com.elvania.MyVideoInputGallery.appCode;
import com.meltazo.floatingvideo.popup.Activity.MainActivity;
import com.meltazo.floatingvideo.popup.Activity.OpenVideoPlayer3;
import com.meltazo.floatingvideo.popup.HomeWatcher;
import com.meltazo.floatingvideo.popup.OnHomePressedListener;
import com.meltazo.floatingvideo.popup.R;
import com.meltazo.floatingvideo.popup.SubtitleTextView;
import com.meltazo.floatingvideo.popup.playerScreen.ScreenOrientationEnforcer;
import com.meltazo.floatingvideo.popup.playerScreen.VodView;
import com.meltazo.floatingvideo.popup.setting.AppSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The service is its own listener for both seek bars, for media info events and for the click of
 * each control, and onClick dispatches those clicks by view id. Landscape and portrait buttons
 * share handlers, so each portrait button reaches the same action as its landscape twin.
 */
public class VideoPlayer3 extends Service implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener, View.OnClickListener {
    protected boolean foreground = false;
    protected boolean cancelNotification = false;
    /**
     * Used both as the PendingIntent request code and as the notification id in
     * foregroundNotification, so posting the reopen notification again replaces the earlier one
     * instead of adding another.
     */
    protected int id = 3;
    /**
     * Playback position in milliseconds, saved by minimizeButtonClicked. playAudioinBackGround
     * seeks the audio player to it. A resume in onStartCommand first overwrites it with the audio
     * player's position and then seeks the video there. Because it is static, it survives the
     * service stop that a minimize without background play causes.
     */
    public static int pos2;
    VodView video;
    /**
     * The single layout-parameter object for the overlay window. Fullscreen, minimize, pinch,
     * prepare and drag code all edit its fields in place and then pass it to updateViewLayout, so
     * a change made by one path is seen by the others.
     */
    private WindowManager.LayoutParams params;
    private WindowManager wm;
    private View myView;
    Button repeat;
    Button play, fullscreen, app, backword, forwd, sound, mini, cross;
    Button subtitleButton;
    SubtitleTextView subtitlebox;
    SeekBar seek;

    /**
     * Portrait-layout twins of the landscape controls, shown in bottm_layout_portrait for videos
     * taller than wide. onClick sends each of these buttons to the same action as its landscape
     * counterpart, and icon changes are applied to both sets.
     */
    Button fullscreen_portrait, play_portrait, backword_portrait, repeat_portrait, forwd_portrait, sound_portrait;
    SeekBar seek_portrait;
    RelativeLayout bottm_layout_portrait;

    TextView totaltime;
    TextView currentTime;
    /**
     * Hides the control bars. mHandler1 posts it 5 seconds after each start command and after each
     * confirmed single tap. It acts only when the top bar and one bottom bar are shown, so a run
     * after the user has already hidden them does not bring them back, which an unguarded
     * togglevisibility call would do.
     */
    Runnable mRunnable;
    Thread appOpenThread;
    /**
     * The "mode" extra of the latest start intent. Only the value "popup" makes onStartCommand
     * load and start a new entry.
     */
    String PopupMode = "";
    /**
     * Set by the sound button before it reloads the video and consumed by muteUnmute in the next
     * onPrepared, so the mute toggle is applied to the player that the reload creates.
     */
    boolean soundButtonClicked = false;
    int p = 1;
    /**
     * Holds 1 in normal playback and 2 after the error listener has auto-advanced.
     * playVideobyItsPosition sets it back to 1, and backButtonClicked reads it.
     */
    int errorget = 1;
    /**
     * Static, so it carries over to the next service instance. minimizeButtonClicked sets it to
     * 500; onStartCommand restores saved state when it is 600 and then sets it to 3. The call
     * listener and the home watcher branch on 500 to choose between gMediaPlayer and the popup
     * video.
     */
    public static int start_service3;
    public static int app_flag1;
    public static String url_service3 = "";
    TextView videoname, subtitleViewInternal;
    int screenwidth, screenheight;
    /**
     * Mute state. When true, muteUnmute sets the volume of each prepared player to 0, and the
     * background audio player is started muted.
     */
    public boolean flag_volume;
    /**
     * True while the window is sized to the full screen. It swaps which screen dimension bounds
     * the drag, and it makes onPrepared size the window to the screen.
     */
    boolean flag_fullscreen = false;
    public boolean Flag_show;
    Boolean ThreadWhile = true;
    /**
     * Boxed static flag, set to true when the background audio player fails to play. The call
     * listener leaves gMediaPlayer alone while it is true. A resume in onStartCommand clears it
     * after reloading backgroundPlay from settings.
     */
    static Boolean video1080error = false;
    /**
     * Read from settings on a fresh start. It decides whether a minimize keeps playing the file as
     * audio or stops the service behind a reopen notification.
     */
    boolean backgroundPlay = false;
    /**
     * Set when the call listener pauses playback and cleared when the call state returns to idle,
     * so a player that was already paused before the call stays paused afterwards.
     */
    boolean flag_incoming_call = false;
    PhoneStateListener phoneStateListener;
    /**
     * Path of the entry now playing. The file name label, the .srt lookup, both notifications and
     * the background audio player all read it. It is set to null when the popup is closed or when
     * an error runs past the last entry.
     */
    public static String previous_url_service3;
    /**
     * The player that reported the latest info event, kept so the subtitle dialog can select a
     * text track on it later.
     */
    MediaPlayer mediaplayerGlobalforSubtitle;
    /**
     * Labels for the subtitle dialog, rebuilt by onInfo. Position 0 is "Disable" after each
     * rebuild, and the later positions name the text tracks in order.
     */
    ArrayList<String> SubtitleList = new ArrayList<>();
    /**
     * Raw index into the player's track list of the selected text track. onInfo leaves it at 0
     * when it finds no text track.
     */
    int selectedTrackNumber = 0;
    boolean showSubtitle = false;
    static boolean showSubtitleatMinimize;
    boolean showInternalSubtitle = false;
    static boolean showInternalSubtitleatMinimize;
    /**
     * Count of audio and video tracks seen by onInfo. Subtracting this count minus one turns a raw
     * track index into a dialog position, and adding it back turns a position into a track index.
     */
    int AudioVideoTrackNumbers = 0;
    /**
     * Index saved at minimize. inflateview restores it, together with the two subtitle flags
     * above, when start_service3 is 600.
     */
    static int currentSongIndexatMinimize;

    /**
     * Static repeat mode. 1 replays the current entry on completion; 2 moves on through the list
     * and wraps to the start; any other value leaves the video stopped and shows the play icon.
     * changeRepeatCounter moves 0 to 1 and then alternates between 1 and 2.
     */
    static int repeatCounter = 1;
    private boolean isShuffle = false;
    /**
     * The top and bottom control bars and the frame around the video. Pinching sets the frame's
     * layout size, and several paths reset its background to the transparent colour.
     */
    RelativeLayout bottm_layout, up_layout, videof;

   /**
    * Static handle to the running service, set in onCreate. It is set to null when the popup
    * closes, when an error runs past the last entry, and when a minimize or a failed background
    * audio start ends the service.
    */
   public static Context ConServ3;
   public static AppSettings settings;

    /**
     * Position in VideoList of the entry now playing. Completion, forward and back change it
     * through playVideobyItsPosition or playAudiobyItsPosition, while the error path advances it
     * directly.
     */
    private int currentSongIndex = 0;
    private String url1 = "";

    /**
     * The shared list, taken from appCode.VideoList_three at each start command. Each entry
     * supplies a path and a flag that the next and previous logic steps over.
     */
    ArrayList<ItemEntryNew> VideoList;

    /**
     * Both handlers are created on the thread that creates the service, the main thread, so their
     * runnables may touch views. mHandler runs the 100 ms progress loop, and mHandler1 runs the 5
     * second auto-hide.
     */
    private Handler mHandler = new Handler();
    private Handler mHandler1 = new Handler();

    Notification myNotification;
    /**
     * A separate player created at minimize for background audio; it is not the player behind
     * video.
     */
    MediaPlayer gMediaPlayer;
    NotificationManager notificationManager;
    private GestureDetector mGestureDetector;
    String CHANNEL_ID = "my_channel_03";
    /**
     * Set in each onPrepared from the decoded frame size. videoProportion is width divided by
     * height, so a 1920 by 1080 video gives about 1.78.
     */
    int videoHeight;
    int videoWidth;
    /**
     * Pixel size tracked during a pinch. onScaleBegin starts it from the video view, and
     * togglevisibility compares the width with the landscape minimum.
     */
    private int currentHeight;
    private int currentWidth;
    float videoProportion;
    private ScaleGestureDetector mScaleGestureDetector;

    String url;

    HomeWatcher mHomeWatcher;

    methodsClass utils;

    ScreenOrientationEnforcer screenChangelistner;
    private Notification	notification;

    /**
     * Builds everything that lives as long as the service: the foreground notification, the screen
     * size, the window parameters, the view and its window, and the home-key and call-state
     * listeners. Later start commands reuse all of these.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        utils = new methodsClass();
        ConServ3 = VideoPlayer3.this;
        settings = AppSettings.getSettings(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Goes foreground before the window is built, using the title-only notification from
        // mNotification.
        mNotification();
        WindowManager wm1 = (WindowManager) getSystemService(
                Context.WINDOW_SERVICE);
        // Stores the screen size as seen in portrait, whatever the current orientation. On a 1080
        // by 2340 display held in landscape, getWidth gives 2340 and getHeight gives 1080, so
        // screenwidth becomes 1080 and screenheight 2340.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenwidth = wm1.getDefaultDisplay().getHeight();
            screenheight = wm1.getDefaultDisplay().getWidth();
        } else {
            screenwidth = wm1.getDefaultDisplay().getWidth();
            screenheight = wm1.getDefaultDisplay().getHeight();
        }
        screenChangelistner=new ScreenOrientationEnforcer(VideoPlayer3.this);
        mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
        int layoutFlag;

        // From Build.VERSION_CODES.O on, TYPE_APPLICATION_OVERLAY is the window type available to
        // app overlays; TYPE_PHONE serves older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutFlag = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE keeps key input and focus with the app behind the popup. With the
        // popup-limit setting on, FLAG_LAYOUT_IN_SCREEN is used; otherwise FLAG_LAYOUT_NO_LIMITS
        // lets the window extend outside the screen.
        if (settings.getPopupLimit()) {

            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    layoutFlag, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    layoutFlag, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);

        }
        // With centre gravity, params.x and params.y are offsets from the screen centre. This is
        // why the drag limits are plus or minus half a screen dimension, and why setting both
        // offsets to 0 recentres the popup.
        params.gravity = Gravity.CENTER;

        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Order matters here: inflateview needs wm and params, which are assigned just above.
        inflateview();

       mHomeWatcher();
        telephoneListeners();
    }

    /**
     * Promotes the service to the foreground with a title-only ongoing notification under id 600.
     * From O on, the channel is created first, with its sound set to null so the high-importance
     * channel stays silent. Below ICE_CREAM_SANDWICH the method does nothing.
     */
    private void mNotification() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(3)", importance);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();
                mChannel.setSound(null, audioAttributes);
                notificationManager.createNotificationChannel(mChannel);
                Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                        .setSmallIcon(R.drawable.notification)
                        .setContentTitle("Video Popup PLayer(3)")
                        .setChannelId(CHANNEL_ID)
                        .build();
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                startForeground(600, notification);
            } else {
                Notification notification = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.notification)
                        .setContentTitle("Video Popup PLayer(3)")
                        .build();
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                startForeground(600, notification);
            }
        }
    }

/**
 * Pauses playback when a call rings or is answered, and resumes it when the call ends. While
 * start_service3 is 500 the target is the background gMediaPlayer; otherwise it is the popup video
 * and its play icons.
 */
private void telephoneListeners() {
    phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (start_service3 == 500) {
                    // A failed background start leaves video1080error true, so no call is made on
                    // that player. The try block catches the IllegalStateException that isPlaying
                    // throws on a player in an invalid state.
                    if (video1080error != null && !video1080error && gMediaPlayer != null) {

                        try {
                            if (gMediaPlayer.isPlaying()) {
                                flag_incoming_call = true;
                                gMediaPlayer.pause();
                            }
                        } catch (Exception e) {

                        }


                    }
                } else {
                    if (video != null) {

                        if (video.isPlaying()) {
                            flag_incoming_call = true;
                            video.pause();
                            play.setBackgroundResource(R.drawable.play_1);
                            play_portrait.setBackgroundResource(R.drawable.play_1);
                        }
                    }
                }

            } else if (state == TelephonyManager.CALL_STATE_IDLE) {

                // For the audio player the pause flag is checked in the same condition, so audio
                // that was already paused before the call stays paused.
                if (start_service3 == 500) {
                    if (video1080error != null && !video1080error && gMediaPlayer != null && flag_incoming_call) {
                        gMediaPlayer.start();
                    }
                } else if (flag_incoming_call) {

                    // Resumes only what this listener paused.
                    video.start();
                    play.setBackgroundResource(R.drawable.pause_1);
                    play_portrait.setBackgroundResource(R.drawable.pause_1);
                }
                // Cleared on every idle report, including those with nothing to resume, so a later
                // idle report does not restart playback.
                flag_incoming_call = false;
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {

                // An answered call pauses playback in the same way as ringing does, which also
                // covers an outgoing call that never rang.
                if (start_service3 == 500) {
                    if (video1080error != null && !video1080error && gMediaPlayer != null) {
                        if (gMediaPlayer.isPlaying()) {
                            flag_incoming_call = true;
                            gMediaPlayer.pause();
                        }
                    }
                } else
                    {
                    if (video != null) {

                        if (video.isPlaying()) {
                            flag_incoming_call = true;
                            play.setBackgroundResource(R.drawable.play_1);
                            play_portrait.setBackgroundResource(R.drawable.play_1);
                            video.pause();

                        }
                    }
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    // When the lookup returns null, no call-state handling takes place.
    TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    if(mgr != null) {
        mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}



    /**
     * The home watcher is stopped first, so a home press that arrives late does not call
     * minimizeMethod during teardown.
     */
    @Override
    public void onDestroy() {
        if (mHomeWatcher != null )
            mHomeWatcher.stopWatch();
        // The stopped popup no longer answers calls, updates its progress or holds a player.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if(mgr != null)
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (gMediaPlayer != null)
            gMediaPlayer.release();
        super.onDestroy();
    }

    /**
     * The service is started, not bound; returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Inflates the popup layout, looks up the controls, wires listeners and gestures, restores or
     * loads the playback options and adds the window. It runs once, from onCreate, so the
     * listeners set here serve every later start command.
     */
    public void inflateview() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the window manager, not a view tree, hosts this root
        // view.
        myView = inflater.inflate(R.layout.pop_xml, null);
        mScaleGestureDetector = new ScaleGestureDetector(VideoPlayer3.this, new MyScaleGestureListener());
        video = (VodView) myView.findViewById(R.id.videoView);
        seek = (SeekBar) myView.findViewById(R.id.mplayer_seekbar);
        currentTime = (TextView) myView.findViewById(R.id.mplayer_curpos);
        totaltime = (TextView) myView.findViewById(R.id.mplayer_maxpos);
        videoname = (TextView) myView.findViewById(R.id.videoname);
        videoname.setSelected(true);
        repeat = (Button) myView.findViewById(R.id.repeat_btn);
        sound = (Button) myView.findViewById(R.id.sound_btn);
        play = (Button) myView.findViewById(R.id.play_btn);
        bottm_layout = (RelativeLayout)
                myView.findViewById(R.id.bottom_layout);
        up_layout = (RelativeLayout) myView.findViewById(R.id.up_layout);
        forwd = (Button) myView.findViewById(R.id.forword_btn);
        backword = (Button)

                myView.findViewById(R.id.backword_btn);
        videof = (RelativeLayout) myView.findViewById(R.id.video_frame);

        fullscreen = (Button) myView.findViewById(R.id.fullscreenplayer);
        subtitlebox = (SubtitleTextView) myView.findViewById(R.id.subs_box);
        subtitleViewInternal = (TextView) myView.findViewById(R.id.SubtitleTextView);
        subtitleButton = (Button) myView.findViewById(R.id.subtitle_btn);
        mini

                = (Button)
                myView.findViewById(R.id.minimize);
        cross = (Button) myView.findViewById(R.id.cross);

        // for Portrait

        bottm_layout_portrait = (RelativeLayout) myView.findViewById(R.id.bottom_layout_portrait);
        play_portrait = (Button) myView.findViewById(R.id.play_btn_portrait);
        backword_portrait = (Button) myView.findViewById(R.id.backword_btn_portrait);
        forwd_portrait = (Button) myView.findViewById(R.id.forword_btn_portrait);
        fullscreen_portrait = (Button) myView.findViewById(R.id.fullscreenplayer_portrait);
        repeat_portrait = (Button) myView.findViewById(R.id.repeat_btn_portrait);
        sound_portrait = (Button) myView.findViewById(R.id.sound_btn_portrait);
        seek_portrait = (SeekBar) myView.findViewById(R.id.mplayer_seekbar_portrait);

        // Both bars use a 0 to 100 scale; onStopTrackingTouch converts a bar position back into a
        // time using the duration.
        seek.setOnSeekBarChangeListener(VideoPlayer3.this);
        seek.setProgress(0);
        seek.setMax(100);
        seek_portrait.setOnSeekBarChangeListener(VideoPlayer3.this);
        seek_portrait.setProgress(0);
        seek_portrait.setMax(100);

        app

                = (Button)
                myView.findViewById(R.id.app);
        // Read before any URI is set, so these labels show whatever the view reports with no media
        // loaded, until the progress loop overwrites them.
        long totalDuration = video.getDuration();
        long currentDuration = video.getCurrentPosition();
        currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));
        totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
        mRunnable = new Runnable() {
            public void run() {
                if (up_layout.isShown() && (bottm_layout.isShown() || bottm_layout_portrait.isShown()))
                    togglevisibility();

            }

        };
        // If start_service3 is 600 at creation, the index and subtitle flags saved by
        // minimizeButtonClicked are restored. Any other value loads the options from settings and
        // the index from appCode.videoplayer3_Videoposition. backgroundPlay is read from settings
        // only on this second path.
        if (start_service3 == 600) {
            currentSongIndex = currentSongIndexatMinimize;
            showSubtitle = showSubtitleatMinimize;
            showInternalSubtitle = showInternalSubtitleatMinimize;
        } else {
            backgroundPlay = settings.getbackgroundplayingPopup();
            showSubtitle = settings.getSubtitle();
            currentSongIndex = appCode.videoplayer3_Videoposition;
            showInternalSubtitle = settings.getInternalSubtitle();
        }

        // Only the external .srt box is shown here. The internal subtitle view is shown or hidden
        // later by onInfo, once the tracks are known.
        if (showSubtitle)
            subtitlebox.setVisibility(View.VISIBLE);
        else if (showInternalSubtitle)
            ;


        // Every control is routed to onClick, which picks the action by view id.
        fullscreen.setOnClickListener(VideoPlayer3.this);
        forwd.setOnClickListener(VideoPlayer3.this);
        backword.setOnClickListener(VideoPlayer3.this);
        repeat.setOnClickListener(VideoPlayer3.this);
        subtitleButton.setOnClickListener(VideoPlayer3.this);
        app.setOnClickListener(VideoPlayer3.this);
        sound.setOnClickListener(VideoPlayer3.this);
        play.setOnClickListener(VideoPlayer3.this);
        mini.setOnClickListener(VideoPlayer3.this);
        cross.setOnClickListener(VideoPlayer3.this);

        // for portrait Mode

        bottm_layout_portrait.setOnClickListener(VideoPlayer3.this);
        fullscreen_portrait.setOnClickListener(VideoPlayer3.this);
        play_portrait.setOnClickListener(VideoPlayer3.this);
        backword_portrait.setOnClickListener(VideoPlayer3.this);
        forwd_portrait.setOnClickListener(VideoPlayer3.this);
        repeat_portrait.setOnClickListener(VideoPlayer3.this);
        sound_portrait.setOnClickListener(VideoPlayer3.this);


        // Errors do not stop the popup. Playback advances to the next entry, and errorget=2 makes
        // the next back press step one extra entry. Returning true marks the error as handled, so
        // VideoView skips its own error handling and the completion callback. On the last entry
        // the popup closes and the window is removed.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            public boolean onError(MediaPlayer mp, int what, int extra) {
                errorget = 2;
                // Example: with 5 entries and index 2, an error loads entry 3; at index 4 the
                // last-entry branch below closes the popup. The index is advanced only after the
                // path lookup succeeds, and any exception leaves the popup on the failed entry.
                if (currentSongIndex < VideoList.size() - 1) {
                    try {
                        url1 = VideoList.get(currentSongIndex + 1).getVideoModel().getPath();
                        currentSongIndex = currentSongIndex + 1;
                        Uri uri = Uri.parse(url1);
                        previous_url_service3 = url1;
                        video.setVideoURI(uri);
                        seek.setProgress(0);
                        seek.setMax(100);
                        seek_portrait.setProgress(0);
                        seek_portrait.setMax(100);
                        video.start();

                        setSongname();
                        updateProgressBar();

                    } catch (Exception e) {

                    }
                } else {
                    // stopSelf only requests the stop and onDestroy runs later, so the window
                    // removal after it still happens within this callback.
                    previous_url_service3 = null;
                    appCode.servic3 = true;
                    appCode.counter--;
                    stopSelf();
                    ConServ3 = null;
                    wm.removeView(myView);
                }
                return true;
            }
        });
        // Chooses what follows a finished entry from repeatCounter. Example with 5 entries in mode
        // 2: from index 1 it plays 2, or 3 if entry 2 is flagged; from index 3 with entry 4
        // flagged it wraps to 0, and from index 4 it also wraps to 0. Mode 1 reloads the same
        // entry, and other modes only show the play icon.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                if (repeatCounter == 2) {
                    if (currentSongIndex < VideoList.size() - 1) {
                        if (!VideoList.get(currentSongIndex + 1).getFlag()) {
                            playVideobyItsPosition(currentSongIndex + 1);

                        } else {
                            if (currentSongIndex < VideoList.size() - 2) {
                                playVideobyItsPosition(currentSongIndex + 2);
                            } else {
                                playVideobyItsPosition(0);
                            }

                        }
                    } else {
                        playVideobyItsPosition(0);
                    }
                } else if (repeatCounter == 1) {
                    playVideobyItsPosition(currentSongIndex);
                } else {
                    play.setBackgroundResource(R.drawable.play_1);
                    play_portrait.setBackgroundResource(R.drawable.play_1);
                }
            }

        });


// Drags the window by the raw finger movement. Both parameter fields hold the same object as
// params, so a drag changes the very offsets that the resizing code later resets to 0. Both
// gesture detectors see each event first, so pinches and taps are recognised within the same touch
// stream.
myView.setOnTouchListener(new View.OnTouchListener() {
    private double pressedX;
    private double pressedY;
    private double x;
    private double y;
    WindowManager.LayoutParams originalParameters = params;
    WindowManager.LayoutParams updatedParameters = originalParameters;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            // Records the window offset and the finger's screen position. Later moves apply only
            // the difference from these, so the popup does not jump to the finger.
            case MotionEvent.ACTION_DOWN:

                x = updatedParameters.x;
                y = updatedParameters.y;

                pressedX = event.getRawX();
                pressedY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:

                // Example: with offset x 100 at the press and the finger moving from raw 400 to
                // 460, x becomes 160.
                updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
                updatedParameters.y = (int)(y+(event.getRawY()-pressedY));

                // keep the popup within half the screen size from the centre
                if(flag_fullscreen) {
                    // In fullscreen the axes swap, because the window asks for landscape
                    // orientation. With screenwidth 1080 and screenheight 2340, a normal popup is
                    // held within x ±540 and y ±1170, and a fullscreen one within x ±1170 and y
                    // ±540.
                    if (updatedParameters.y > screenwidth/2)
                        updatedParameters.y = screenwidth/2;
                    if (updatedParameters.y < -screenwidth/2)
                        updatedParameters.y = -screenwidth/2;

                    if (updatedParameters.x > screenheight/2)
                        updatedParameters.x = screenheight/2;
                    if (updatedParameters.x < -screenheight/2)
                        updatedParameters.x = -screenheight/2;
                }else
                {
                    if (updatedParameters.y > screenheight/2)
                        updatedParameters.y = screenheight/2;
                    if (updatedParameters.y < -screenheight/2)
                        updatedParameters.y = -screenheight/2;

                    if (updatedParameters.x > screenwidth/2)
                        updatedParameters.x = screenwidth/2;
                    if (updatedParameters.x < -screenwidth/2)
                        updatedParameters.x = -screenwidth/2;
                }

                wm.updateViewLayout(myView, updatedParameters);

                break;
        }

        return false;

    }

});
        // If adding the window throws, the exception is dropped and the service keeps running with
        // no visible popup.
        try {

            wm.addView(myView, params);

        } catch (Exception e) {

        }

        // Clears the three appCode.servic flags. The close button and the last-entry error branch
        // set servic3 back to true.
        appCode.servic1 = false;
        appCode.servic2 = false;
        appCode.servic3 = false;
    }


    /**
     * Schedules the first tick 100 ms ahead. mUpdateTimeTask reposts itself, so the loop runs
     * until removeCallbacks stops it.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Every 100 ms, updates both time labels and both seek bars from the video. The helper's
     * result is written to both bars, whose maximum is 100.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = video.getDuration();
            long currentDuration = video.getCurrentPosition();
            totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
            currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);
            seek.setProgress(progress);
            seek_portrait.setProgress(progress);

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Shows the last path segment, so "/sdcard/Movies/clip.mp4" becomes "clip.mp4". With no
     * current path, the label keeps its text.
     */
    void setSongname() {
        if (previous_url_service3 != null) {
            File vidFile = new File(previous_url_service3);
            String fileName = vidFile.getName();
            videoname.setText("" + fileName);
        }

    }

    /**
     * Posts the notification that reopens the popup through OpenVideoPlayer3, after a minimize
     * without background audio or after background audio fails. previous_url_service3 must be
     * non-null here, since new File(null) throws NullPointerException. It is posted with notify
     * rather than startForeground, so it remains after the service stops.
     */
    protected Notification foregroundNotification(int notificationId) {
        Intent notificationIntent = new Intent(this, OpenVideoPlayer3.class);        // Set the notification pending intent
        // FLAG_UPDATE_CURRENT reuses the PendingIntent stored under request code id and refreshes
        // its intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        File vidFile = new File(previous_url_service3);
        // From O on, the channel is registered again before use; creating a channel id that
        // already exists does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            mChannel.setSound(null, audioAttributes);


            notificationManager.createNotificationChannel(mChannel);

            myNotification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Video Popup PLayer(3)")
                    .setContentText(vidFile.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true).setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(CHANNEL_ID)
                    .build();
        } else {
            myNotification = new Notification.Builder(this)
                    .setContentTitle("Video Popup PLayer(3)")
                    .setContentText(vidFile.getName())
                    .setTicker("Notification!").setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent).setOngoing(true).setAutoCancel(false).setSmallIcon(R.drawable.notification)
                    .build();

        }
        myNotification.flags = myNotification.flags | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        // pass the Notification object to the system
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(id, myNotification);
        return myNotification;


    }

    // ------------------------------------------------------------------

    /**
     * Builds the notification for background audio playback and runs the
     * service in the foreground with it.
     */
    protected Notification foregroundBackNotification(int notificationId) {
        // Uses request code 5 with no flags for its PendingIntent, and has the same non-null
        // requirement on previous_url_service3 as foregroundNotification. FLAG_ACTIVITY_NEW_TASK
        // is required to start an activity from outside an activity context.
        Intent intent1 = new Intent(this, OpenVideoPlayer3.class);        // Set the notification pending intent
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 5, intent1, 0);
        File vidFile = new File(previous_url_service3);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", importance);
            notificationManager.createNotificationChannel(mChannel);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            mChannel.setSound(null, audioAttributes);

            myNotification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Video Popup PLayer(3)")
                    .setContentText(vidFile.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent)
                    .setOngoing(true).setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(CHANNEL_ID)
                    .build();
        } else {
            myNotification = new Notification.Builder(this)
                    .setContentTitle("Video Popup PLayer(3)")
                    .setContentText(vidFile.getName())
                    .setTicker("Notification!").setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent).setOngoing(true).setAutoCancel(false).setSmallIcon(R.drawable.notification)
                    .build();

        }
        // Keeps the service in the foreground while only audio plays and no window is shown; both
        // audio paths pass 33 as the id.
        startForeground(notificationId, this.myNotification);
        return myNotification;

    }

    // ------------------------------------------------------------------

    @SuppressLint("NewApi")
    public int onStartCommand(Intent i, int flags, int startId) {
        // Clears and detaches the external subtitle box, so the previous file's cues and player do
        // not carry over to the new source.
        if (subtitlebox != null) {
            subtitlebox.setText("");
            subtitlebox.setVisibility(View.GONE);
            subtitlebox.setPlayer(null);
        }
        // START_NOT_STICKY, returned at the end, means the system does not restart the service
        // with a null intent, so i is the intent of a real start request. A missing "mode" extra
        // leaves PopupMode null, and the equals calls below then throw into their catch blocks.
        PopupMode = i.getStringExtra("mode");
        // Reassigned on every start command, so a list that appCode replaces takes effect at the
        // next start.
        VideoList = appCode.VideoList_three;
        try {
            // Hides the controls 5 seconds after each start.
            mHandler1.postDelayed(mRunnable, 5000);
        } catch (Exception e) {

        }
        try {
            // With background play, minimize removed the window and left gMediaPlayer playing. So
            // the window is added back, the audio position is taken as pos2, and the audio player
            // is stopped and released before the video resumes.
            if (start_service3 == 600) {
                if (backgroundPlay) {
                    try {
                        wm.addView(myView, params);
                    } catch (WindowManager.BadTokenException e) {

                    }
                    pos2 = gMediaPlayer.getCurrentPosition();
                    gMediaPlayer.stop();
                    gMediaPlayer.release();


                    // Resuming unmutes: flag_volume is cleared here, so muteUnmute in the next
                    // onPrepared sets full volume.
                    if (flag_volume) {
                        sound.setBackgroundResource(R.drawable.volume_icon);
                        sound_portrait.setBackgroundResource(R.drawable.volume_icon);
                        flag_volume = false;
                    }

                    // Returns from fullscreen to the normal popup size.
                    if (flag_fullscreen) {
                        minimizeMethod();
                    }
                }
                // In both resume cases, playback continues previous_url_service3 from pos2 and
                // shows the pause icon.
                Uri uri = Uri.parse(previous_url_service3);
                video.setVideoURI(uri);
                video.seekTo(pos2);
                play.setBackgroundResource(R.drawable.pause_1);
                play_portrait.setBackgroundResource(R.drawable.pause_1);
                video.start();
                setSongname();
                updateProgressBar();
            } else {
                // Any failure here, such as an index outside VideoList, is swallowed and nothing
                // is loaded.
                if (PopupMode.equals("popup")) {
                    url = VideoList.get(appCode.videoplayer3_Videoposition).getVideoModel().getPath();
                    previous_url_service3 = url;
                    url_service3 = url;
                    Uri uri = Uri.parse(url);
                    video.setVideoURI(uri);
                }
            }
        } catch (Exception e) {

        }
        try {
            // After a resume, start_service3 becomes 3, so later start commands, the call listener
            // and the home watcher treat the popup as playing normally. backgroundPlay is reread
            // and video1080error cleared only if the background audio had failed.
            if (start_service3 == 600) {
                if (video1080error != null && video1080error)
                {
                    backgroundPlay = settings.getbackgroundplayingPopup();
                    video1080error = false;

                }
                start_service3 = 3;
            } else {
                // Starts the entry loaded above and restarts the bars and the progress loop from
                // zero.
                if (PopupMode.equals("popup")) {

                    video.start();
                    seek.setProgress(0);
                    seek.setMax(100);
                    seek_portrait.setProgress(0);
                    seek_portrait.setMax(100);
                    setSongname();
                    updateProgressBar();
                }
            }
        } catch (Exception e) {

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            video.setOnInfoListener(this);


        // Runs for each preparation of the video, including the reloads made by the sound button,
        // next and previous. It sets up subtitles for the new player, sizes the window to the
        // video and reapplies the mute state.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {


                // Timed text needs the listener on the new player; onInfo selects the track that
                // feeds it.
                if (showInternalSubtitle) {

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                        timedtextListenerMethod(mp);

                    }

                }


                if (showSubtitle) {
                    if (previous_url_service3 != null) {
                        // The external subtitle file is looked up next to the video with the .srt
                        // extension. The box is attached to the new player in both branches, with
                        // a null source when the file check fails.
                        if (ClassStaticThings.isFileExist(getSubtitlePath(previous_url_service3))) {

                            subtitlebox.setVisibility(View.VISIBLE);
                            subtitlebox.setPlayer(mp);
                            subtitlebox.setSubSource(getSubtitlePath(previous_url_service3), "application/x-subrip");
                        } else {
                            subtitlebox.setText("");
                            subtitlebox.setVisibility(View.GONE);
                            subtitlebox.setPlayer(mp);
                            subtitlebox.setSubSource(null, "application/x-subrip");
                        }
                    }

                }
                videoHeight = mp.getVideoHeight();
                videoWidth = mp.getVideoWidth();
                // An audio-only file reports 0 by 0, which gives NaN here; the int casts below
                // then turn NaN into 0.
                videoProportion = (float) videoWidth / (float) videoHeight;
                // Uses the portrait width as the window height and derives the width from the
                // aspect ratio, capped at screenheight. With a 1080 by 2340 screen, a 1920 by 1080
                // video gets 1920 by 1080. A 2560 by 1080 video would be 2560 wide, so it is
                // capped to 2340 and its height becomes 987.
                if (flag_fullscreen) {
                    params.x = 0;
                    params.y = 0;
                    params.gravity = Gravity.CENTER;
                    params.height = screenwidth;
                    params.width = (int) (params.height * videoProportion);
                    if (params.width > screenheight) {
                        params.width = screenheight;
                        params.height = (int) (params.width / videoProportion);

                    }
                    video.setFixedVideoSize(params.width, params.height);
                    fullscreen.setBackgroundResource(R.drawable.screen_zoomin_popup);
                    fullscreen_portrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
                    wm.updateViewLayout(myView, params);
                } else {
                    // Taller-than-wide videos get the portrait popup width and the portrait
                    // control bar; other videos get the landscape width and bar. Heights follow
                    // the aspect ratio: a 16:9 video 550 px wide gets 309 px.
                    if (videoHeight > videoWidth) {
                        params.width = convertDpToPx(ClassStaticThings.Portrait_Width);
                        params.height = (int) (params.width / videoProportion);
                        video.setFixedVideoSize(params.width, params.height);
                        wm.updateViewLayout(myView, params);
                        bottm_layout.setVisibility(View.GONE);
                        bottm_layout_portrait.setVisibility(View.VISIBLE);
                    } else {
                        params.width = convertDpToPx(ClassStaticThings.Landscape_width);

                        params.height = (int) (params.width / videoProportion);
                        video.setFixedVideoSize(params.width, params.height);
                        wm.updateViewLayout(myView, params);
                        bottm_layout_portrait.setVisibility(View.GONE);
                        bottm_layout.setVisibility(View.VISIBLE);
                    }
                }

                // Applies flag_volume to the new player, or flips it when the sound button caused
                // this preparation.
                muteUnmute(mp);
                up_layout.setVisibility(View.VISIBLE);
            }

        });

        // The repeat mode is static, so the icon is refreshed from it on each start.
        setRepeatButton();

        return Service.START_NOT_STICKY;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The loop is removed again before seeking, so no tick moves the thumb back before the
        // seek lands. The helper receives the progress and the duration, and its result is the
        // seek target.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = video.getDuration();
        int seek_position = utils.progressToTimer(seekBar.getProgress(), totalDuration);
        video.seekTo(seek_position);
        updateProgressBar();
    }

    /**
     * Seeking waits for the finger to lift, so dragging the thumb does not seek on every step.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 101 dp at density 2.75 is
     * 277.75 and becomes 278.
     */
    public int convertDpToPx(int value) {
        Resources r = getResources();
        int pixels = (int) (value * r.getDisplayMetrics().density + 0.5f);
        return pixels;
    }

    /**
     * Hides all bars when the top bar and one bottom bar are shown; otherwise shows the top bar
     * and the bottom bar that fits the video. A taller-than-wide video gets the landscape bar only
     * after a pinch has made it wider than the landscape popup width. currentWidth is 0 before any
     * pinch, which gives the portrait bar.
     */
    public void togglevisibility() {

        if ((up_layout.isShown()) && (bottm_layout.isShown() || bottm_layout_portrait.isShown())) {
            up_layout.setVisibility(View.GONE);
            bottm_layout.setVisibility(View.GONE);
            bottm_layout_portrait.setVisibility(View.GONE);
        } else {

            if (videoHeight > videoWidth) {
                if (currentWidth > convertDpToPx(ClassStaticThings.Landscape_width)) {
                    bottm_layout.setVisibility(View.VISIBLE);
                    bottm_layout_portrait.setVisibility(View.GONE);
                } else {
                    bottm_layout.setVisibility(View.GONE);
                    bottm_layout_portrait.setVisibility(View.VISIBLE);
                }
            } else {

                bottm_layout.setVisibility(View.VISIBLE);

                bottm_layout.invalidate();
            }
            up_layout.setVisibility(View.VISIBLE);

            up_layout.invalidate();

        }


    }


    /**
     * On a home press, calls minimizeMethod unless the popup is in background audio mode.
     * minimizeMethod only leaves fullscreen or re-enables the controls; it does not remove the
     * window.
     */
    private void mHomeWatcher() {
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if (start_service3 != 500) {
                    minimizeMethod();
                }
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        mHomeWatcher.startWatch();
    }

    /**
     * Leaving fullscreen recentres the window and sizes it to the portrait or landscape popup
     * width, with the height taken from the aspect ratio, and requests portrait orientation. When
     * not in fullscreen, it makes the controls clickable and opaque. updateViewLayout throws
     * IllegalArgumentException when the view is not attached, as after a minimize has removed it,
     * and that case is caught here.
     */
    @SuppressLint("NewApi")
    public void minimizeMethod() {
        if (flag_fullscreen) {
            flag_fullscreen = false;

            videof.setBackgroundResource(R.color.popup_background_transparent);
            fullscreen.setBackgroundResource(
                    R.drawable.screen_zoomin_popup);
            fullscreen_portrait.setBackgroundResource(
                    R.drawable.screen_zoomin_popup);

            if (videoHeight > videoWidth) {
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.width = convertDpToPx(ClassStaticThings.Portrait_Width);
                params.height = (int) (params.width / videoProportion);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                video.setFixedVideoSize(params.width, params.height);
                try {
                    wm.updateViewLayout(myView, params);

                } catch (IllegalArgumentException e) {
                }
            } else {
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.width = convertDpToPx(ClassStaticThings.Landscape_width);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                params.height = (int) (params.width / videoProportion);
                video.setFixedVideoSize(params.width, params.height);
                try {
                    wm.updateViewLayout(myView, params);

                } catch (IllegalArgumentException e) {
                }
            }

        } else {

            fullscreen.setClickable(true);
            app.setClickable(true);
            mini.setClickable(true);
            backword.setClickable(true);
            forwd.setClickable(true);
            play.setClickable(true);
            repeat.setClickable(true);
            sound.setClickable(true);
            cross.setClickable(true);

            fullscreen.setAlpha(1.0f);
            app.setAlpha(1.0f);
            mini.setAlpha(1.0f);
            backword.setAlpha(1.0f);
            forwd.setAlpha(1.0f);
            play.setAlpha(1.0f);
            repeat.setAlpha(1.0f);
            sound.setAlpha(1.0f);
            cross.setAlpha(1.0f);


            fullscreen_portrait.setClickable(true);
            backword_portrait.setClickable(true);
            forwd_portrait.setClickable(true);
            play_portrait.setClickable(true);
            repeat_portrait.setClickable(true);
            sound_portrait.setClickable(true);

            fullscreen_portrait.setAlpha(1.0f);
            backword_portrait.setAlpha(1.0f);
            forwd_portrait.setAlpha(1.0f);
            play_portrait.setAlpha(1.0f);
            repeat_portrait.setAlpha(1.0f);
            if (appOpenThread != null && appOpenThread.isAlive()) {
                ThreadWhile = false;
            }


        }
    }

    // ------------------------------------------------------------------

    protected void playAudioinBackGround() {
        // Continues the current file as audio after the window has been removed. prepare is
        // synchronous, so the calling thread waits until the file is ready, and the seek to pos2
        // then picks up where the video was.
        gMediaPlayer = new MediaPlayer();


        try {
            gMediaPlayer.setDataSource(previous_url_service3);
            gMediaPlayer.prepare();
            gMediaPlayer.seekTo(pos2);
            gMediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the player is not playing right after start(), as after a failed prepare, the format
        // is treated as unsupported.
        // The popup then falls back to the reopen notification and the service stops.
        if (!gMediaPlayer.isPlaying()) {
            video1080error = true;
            foregroundNotification(1);
            Toast.makeText(getApplicationContext(), R.string.NotSupportedAudio,
                    Toast.LENGTH_LONG).show();

            ConServ3 = null;
            stopSelf();
        } else {
            // The audio player copies the popup's mute state, and stays paused if the video was
            // paused at minimize.
            try {
                if (flag_volume)
                    gMediaPlayer.setVolume(0, 0);
                if (!video.isPlaying())
                    gMediaPlayer.pause();
            } catch (Exception e) {

            }

            // Shows the audio notification under id 33 and keeps the service in the foreground.
            foregroundBackNotification(33);

            Toast.makeText(getApplicationContext(), R.string.minimize,
                    Toast.LENGTH_LONG).show();
            // Applies the same next-entry rules as the video's completion listener to the audio
            // player. A repeatCounter other than 1 or 2 lets the audio stop at the end.
            gMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    if (repeatCounter == 2) {
                        if (currentSongIndex < VideoList.size() - 1) {
                            if (!VideoList.get(currentSongIndex + 1).getFlag()) {
                                playAudiobyItsPosition(currentSongIndex + 1);
                            } else {
                                if (currentSongIndex < VideoList.size() - 2) {
                                    playAudiobyItsPosition(currentSongIndex + 2);
                                } else {
                                    playAudiobyItsPosition(0);
                                }
                            }
                        } else {
                            playAudiobyItsPosition(0);
                        }
                    } else if (repeatCounter == 1) {
                        playAudiobyItsPosition(currentSongIndex);
                    }
                }
            });
        }
    }

    /**
     * Replaces the extension with ".srt", e.g. "/sdcard/a/clip.mp4" becomes "/sdcard/a/clip.srt".
     * A path with no '.' gives "".
     */
    protected String getSubtitlePath(String filepath) {
        // The last '.' anywhere in the path is used, so "/x/a.b/clip" gives "/x/a.srt". A null
        // path gives "".
        if (filepath != null) {
            if (filepath.length() < 1 || !filepath.contains("."))
                return "";

            return filepath.substring(0, filepath.lastIndexOf(".")) + ".srt";
        } else return "";
    }

    /**
     * Routes the timed-text cues of the given player into subtitleViewInternal. A cue with null
     * text clears the view, and a null cue leaves it unchanged. Cues arrive only after a text
     * track is selected, which onInfo does.
     */
    @SuppressLint("NewApi")
    protected void timedtextListenerMethod(final MediaPlayer videoPlayer) {
        videoPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
                if (text != null) {
                    if (text.getText() != null)
                        subtitleViewInternal.setText(text.getText());
                    else
                        subtitleViewInternal.setText("");
                }
            }
        });
    }

    /**
     * While internal subtitles are on, each info event rebuilds the track labels. Example with
     * tracks video, audio, text, text: after index 1 the audio/video count is 2, so raw index 2
     * becomes position 1 "Track 1", raw index 3 becomes "Track 2", and track 2 is selected.
     * Returning true reports the event as handled.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (showInternalSubtitle) {
            mediaplayerGlobalforSubtitle = mp;
            MediaPlayer.TrackInfo[] trackInfo = mp.getTrackInfo();
            if (!SubtitleList.isEmpty())
                SubtitleList.clear();

            // Reset on each event, so a file without text tracks leaves selectedTrackNumber at 0
            // and the subtitle button hidden.
            selectedTrackNumber = 0;
            SubtitleList.add(0, "Disable");
            boolean flagForSelectingFirstTrue = true;
            AudioVideoTrackNumbers = 0;
            for (int i = 0; i < trackInfo.length; i++) {
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    AudioVideoTrackNumbers++;
                }
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    SubtitleList.add(i - (AudioVideoTrackNumbers - 1), "Track " + (i - (AudioVideoTrackNumbers - 1)) + " - [" + trackInfo[i].getLanguage() + "]");
                    // the first text track found is selected automatically
                    if (flagForSelectingFirstTrue) {
                        mp.selectTrack(i);
                        selectedTrackNumber = i;
                        flagForSelectingFirstTrue = false;
                    }
                }
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    AudioVideoTrackNumbers++;
                }

            }
            if (selectedTrackNumber != 0) {
                subtitleViewInternal.setVisibility(View.VISIBLE);
                subtitleButton.setVisibility(View.VISIBLE);
            } else {
                subtitleViewInternal.setVisibility(View.GONE);
                subtitleButton.setVisibility(View.GONE);
            }
        }
        return true;
    }

    /**
     * Shows a single-choice track dialog over other apps. The checked row is the selected raw
     * index minus (count - 1): raw index 2 with a count of 2 checks row 1, and a result of -1
     * checks no row. Choosing row 0 hides the subtitle view; choosing any other row selects raw
     * track row + count - 1 on the player kept by onInfo.
     */
    @SuppressLint("InlinedApi")
    protected void SubtitleListMethod() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this,
                        R.style.AlertDialogCustom));
        builder.setTitle("Subtitle track");
        String[] second = new String[SubtitleList.size()];
        SubtitleList.toArray(second);
        builder.setSingleChoiceItems(second, selectedTrackNumber - (AudioVideoTrackNumbers - 1), new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedTrackNumber = AudioVideoTrackNumbers - 1 + which;
                if (which == 0) {//Disable
                    subtitleViewInternal.setVisibility(View.GONE);
                } else {
                    subtitleViewInternal.setVisibility(View.VISIBLE);
                    mediaplayerGlobalforSubtitle.selectTrack(which + (AudioVideoTrackNumbers - 1));
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // A service has no activity window, so the dialog is shown as an overlay window, as the
        // popup is.
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Loads and starts an entry, resets errorget to 1 and restarts the progress loop. A bad
     * position, such as -1, throws in the lookup before any field changes, and the exception is
     * dropped.
     */
    private void playVideobyItsPosition(int position) {
        try {
            url1 = VideoList.get(position).getVideoModel().getPath();
            currentSongIndex = position;
            errorget = 1;
            previous_url_service3 = url1;
            Uri uri = Uri.parse(url1);
            video.setVideoURI(uri);
            seek.setProgress(0);
            seek.setMax(100);
            video.start();
            setSongname();
            updateProgressBar();
            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);

        } catch (Exception e) {

        }
    }

    /**
     * Switches the background player to another entry from its start. reset returns the player to
     * the idle state, the only state in which setDataSource is accepted. A failure takes the same
     * fallback as playAudioinBackGround.
     */
    private void playAudiobyItsPosition(int position) {
        try {
            url1 = VideoList.get(position).getVideoModel().getPath();
            currentSongIndex = position;
            previous_url_service3 = url1;

            try {
                gMediaPlayer.reset();
                gMediaPlayer.setDataSource(previous_url_service3);
                gMediaPlayer.prepare();
                gMediaPlayer.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!gMediaPlayer.isPlaying()) {
                video1080error = true;
                foregroundNotification(1);
                Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.",
                        Toast.LENGTH_LONG).show();

                ConServ3 = null;
                stopSelf();
            } else {
                try {
                    if (flag_volume)
                        gMediaPlayer.setVolume(0, 0);
                } catch (Exception e) {

                }

                foregroundBackNotification(33);
            }
        } catch (Exception e) {

        }


    }

    //Repeat Methods

    private void changeRepeatCounter() {
        // 0 goes to 1, 1 goes to 2, and 2 goes back to 1; the toasts name the new mode.
        if (repeatCounter == 0) {
            repeatCounter = 1;
            Toast.makeText(this, "Repeat current Video", Toast.LENGTH_SHORT).show();
        } else if (repeatCounter == 1) {
            repeatCounter = 2;
            Toast.makeText(this, "Repeat All", Toast.LENGTH_SHORT).show();
        } else if (repeatCounter == 2) {
            repeatCounter = 1;
            Toast.makeText(this, "Repeat", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the icon for the current mode on both repeat buttons. Values other than 0, 1 and 2
     * leave the icons unchanged.
     */
    private void setRepeatButton() {
        if (repeatCounter == 0) {
            repeat.setBackgroundResource(R.drawable.popup_pause_one);
            repeat_portrait.setBackgroundResource(R.drawable.popup_pause_one);

        } else if (repeatCounter == 1) {
            repeat.setBackgroundResource(R.drawable.popup_reapeat_one);
            repeat_portrait.setBackgroundResource(R.drawable.popup_reapeat_one);
        } else if (repeatCounter == 2) {
            repeat.setBackgroundResource(R.drawable.popup_reapeat_list);
            repeat_portrait.setBackgroundResource(R.drawable.popup_reapeat_list);
        }
    }

    /**
     * Dispatches clicks from both landscape and portrait controls. Each portrait id reaches the
     * same method as its landscape twin, and a repeat click changes the mode before redrawing its
     * icon.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.minimize:
                minimizeButtonClicked();
                break;
            case R.id.cross:
                crossButtonClicked();
                break;
            case R.id.app:
                appButtonClicked();
                break;
            case R.id.fullscreenplayer:
                fullScreenButtonClicked();
                break;
            case R.id.fullscreenplayer_portrait:
                fullScreenButtonClicked();
                break;
            case R.id.play_btn:
                playButtonClicked();
                break;
            case R.id.play_btn_portrait:
                playButtonClicked();
                break;
            case R.id.sound_btn:
                SoundButtonClicked();
                break;
            case R.id.sound_btn_portrait:
                SoundButtonClicked();
                break;
            case R.id.forword_btn:
                ForwardButtonClicked();
                break;
            case R.id.forword_btn_portrait:
                ForwardButtonClicked();
                break;
            case R.id.backword_btn_portrait:
                backButtonClicked();
                break;
            case R.id.backword_btn:
                backButtonClicked();
                break;
            case R.id.repeat_btn:
                changeRepeatCounter();
                setRepeatButton();
                break;
            case R.id.repeat_btn_portrait:
                changeRepeatCounter();
                setRepeatButton();
                break;
            case R.id.subtitle_btn:
                SubtitleListMethod();
                break;

        }
    }

    /**
     * Saves what a later resume needs in static fields, sets start_service3 to 500 and removes the
     * window. With background play the file continues as audio; otherwise a reopen notification is
     * posted and the service stops. An exception at any step skips the remaining steps.
     */
    private void minimizeButtonClicked() {

        // Cancels the pending auto-hide, which would otherwise run against views that are no
        // longer in a window.
        mHandler1.removeCallbacks(mRunnable);
        try {
            boolean flag_fullscreenatMinimize = flag_fullscreen;
            pos2 = video.getCurrentPosition();
            start_service3 = 500;
            currentSongIndexatMinimize = currentSongIndex;
            showSubtitleatMinimize = showSubtitle;
            showInternalSubtitleatMinimize = showInternalSubtitle;

            if (subtitlebox != null) {
                subtitlebox.setPlayer(null);
            }

            if (backgroundPlay) {
                wm.removeView(myView);
                playAudioinBackGround();
            } else {
                Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();
                foregroundNotification(1);
                wm.removeView(myView);
                ConServ3 = null;
                stopSelf();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Closes the popup for good: stops both loops, detaches the subtitle box, clears
     * previous_url_service3, updates the shared appCode counters, removes the window and stops the
     * service.
     */
    private void crossButtonClicked() {

        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler1.removeCallbacks(mRunnable);
        try {
            boolean flag_fullscreen1 = flag_fullscreen;
            if (subtitlebox != null) {
                subtitlebox.setPlayer(null);
            }
            appCode.servic3 = true;
            previous_url_service3 = null;
            appCode.flag_check_popup4 = 0;
            appCode.counter--;
            wm.removeView(myView);
            ConServ3 = null;

            stopSelf();
        } catch (Exception e) {

        }
    }

    /**
     * Opens the app's launcher activity only when the check reports the app in the background, so
     * a tap while the app is already showing does nothing. FLAG_ACTIVITY_NEW_TASK is required
     * because a service has no task of its own.
     */
    private void appButtonClicked() {
        if (ClassStaticThings.isAppIsInBackground(getApplicationContext())) {
            try {
                Intent intentmain = new Intent(VideoPlayer3.this, MainActivity.class).addFlags
                        (Intent.FLAG_ACTIVITY_NEW_TASK);
                intentmain.setAction(Intent.ACTION_MAIN);
                intentmain.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intentmain);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Enters fullscreen with the same sizing as onPrepared, asks for landscape orientation and
     * recentres the window; a second press goes back through minimizeMethod. The window is resized
     * before the video surface size is fixed.
     */
    private void fullScreenButtonClicked() {
        if (!flag_fullscreen) {
            flag_fullscreen = true;
            videof.setBackgroundResource(R.color.popup_background_transparent);
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.height = screenwidth;
            params.width = (int) (params.height * videoProportion);
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (params.width > screenheight) {
                params.width = screenheight;
                params.height = (int) (params.width / videoProportion);
            }

            fullscreen.setBackgroundResource(R.drawable.screen_zoomin_popup);
            fullscreen_portrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
            wm.updateViewLayout(myView, params);
            video.setFixedVideoSize(params.width, params.height);
            fullscreen.setClickable(true);
            app.setClickable(true);
            mini.setClickable(true);
            backword.setClickable(true);
            forwd.setClickable(true);
            play.setClickable(true);
            repeat.setClickable(true);
            sound.setClickable(true);
            cross.setClickable(true);


            fullscreen.setAlpha(1.0f);
            app.setAlpha(1.0f);
            mini.setAlpha(1.0f);
            backword.setAlpha(1.0f);
            forwd.setAlpha(1.0f);
            play.setAlpha(1.0f);
            repeat.setAlpha(1.0f);
            sound.setAlpha(1.0f);
            cross.setAlpha(1.0f);




            fullscreen_portrait.setClickable(true);
            backword_portrait.setClickable(true);
            forwd_portrait.setClickable(true);
            play_portrait.setClickable(true);
            repeat_portrait.setClickable(true);
            sound_portrait.setClickable(true);

            fullscreen_portrait.setAlpha(1.0f);
            backword_portrait.setAlpha(1.0f);
            forwd_portrait.setAlpha(1.0f);
            play_portrait.setAlpha(1.0f);
            repeat_portrait.setAlpha(1.0f);

        } else {
            minimizeMethod();

        }
    }

    /**
     * Toggles playback. The icon shows the action the next press will take: play_1 while paused
     * and pause_1 while playing.
     */
    private void playButtonClicked() {
        if (video.isPlaying()) {
            play.setBackgroundResource(R.drawable.play_1);
            play_portrait.setBackgroundResource(R.drawable.play_1);
            video.pause();
        } else {

            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);
            video.start();
        }
    }

    /**
     * Mute is applied by reloading the video rather than on the current player; the flag set first
     * tells the next onPrepared to flip the volume.
     */
    private void SoundButtonClicked() {
        soundButtonClicked = true;

        try {

            // reload the video at the same position; muteUnmute toggles the volume once prepared
            int pos = video.getCurrentPosition();
            Uri uri = Uri.parse(previous_url_service3);
            // The box is detached because the reload replaces the player; onPrepared attaches the
            // new one.
            if (subtitlebox != null) {
                subtitlebox.setPlayer(null);
            }

            video.setVideoURI(uri);
            video.seekTo(pos);
            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);
            video.start();

        } catch (Exception e) {

        }

    }

    /**
     * If the sound button triggered this call, flips flag_volume and the icons and sets the new
     * volume. Otherwise it reapplies the current flag_volume to the new player, so a muted popup
     * stays muted across reloads.
     */
    private void muteUnmute(MediaPlayer mediaPlayer) {
        if (soundButtonClicked) {
            soundButtonClicked = false;
            if (!flag_volume) {
                mediaPlayer.setVolume(0,
                        0);
                sound.setBackgroundResource(R.drawable.mute_blue_60);
                sound_portrait.setBackgroundResource(R.drawable.mute_blue_60);
                flag_volume = true;

            } else {
                sound.setBackgroundResource(R.drawable.volume_icon);
                sound_portrait.setBackgroundResource(R.drawable.volume_icon);
                mediaPlayer.setVolume(100,
                        100);
                flag_volume = false;
            }

        } else {

            if (flag_volume) {

                mediaPlayer.setVolume(0,
                        0);

                sound.setBackgroundResource(R.drawable.mute_blue_60);
                sound_portrait.setBackgroundResource(R.drawable.mute_blue_60);
            } else {
                sound.setBackgroundResource(R.drawable.volume_icon);
                sound_portrait.setBackgroundResource(R.drawable.volume_icon);
                mediaPlayer.setVolume(100,
                        100);

            }
        }
    }

    /**
     * Hides the controls and subtitles, then picks the next entry by the completion rules. With 5
     * entries, index 1 goes to 2, or to 3 if entry 2 is flagged; index 3 with entry 4 flagged and
     * index 4 both wrap to 0.
     */
    private void ForwardButtonClicked() {
        bottm_layout.setVisibility(View.GONE);
        bottm_layout_portrait.setVisibility(View.GONE);
        up_layout.setVisibility(View.GONE);
        if (subtitlebox != null) {
            subtitlebox.setText("");
            subtitlebox.setVisibility(View.GONE);
            subtitlebox.setPlayer(null);
        }
        if (currentSongIndex < VideoList.size() - 1) {
            if (!VideoList.get(currentSongIndex + 1).getFlag()) {
                playVideobyItsPosition(currentSongIndex + 1);

            } else {
                if (currentSongIndex < VideoList.size() - 2) {
                    playVideobyItsPosition(currentSongIndex + 2);
                } else {
                    playVideobyItsPosition(0);
                }
            }

        } else {
            playVideobyItsPosition(0);

        }
    }

    private void backButtonClicked() {
        bottm_layout.setVisibility(View.GONE);
        bottm_layout_portrait.setVisibility(View.GONE);
        up_layout.setVisibility(View.GONE);
        if (subtitlebox != null) {
            subtitlebox.setText("");
            subtitlebox.setVisibility(View.GONE);
            subtitlebox.setPlayer(null);
        }
        // errorget is 2 right after a playback error, until a video is played by its position, so
        // that back press first moves the index back by one more. An index of -1 falls into the
        // wrap-around branch below.
        if (errorget == 2)
            currentSongIndex--;
        // Example with 5 entries: index 3 goes to 2, or to 1 if entry 2 is flagged. Index 1 with
        // entry 0 flagged wraps to 4. Index 0, or -1 after the error step, goes to 4, or to 3 if
        // entry 4 is flagged.
        if (currentSongIndex > 0) {
            if (!VideoList.get(currentSongIndex - 1).getFlag()) {
                playVideobyItsPosition(currentSongIndex - 1);
            } else {
                if (currentSongIndex > 1) {
                    playVideobyItsPosition(currentSongIndex - 2);
                } else {
                    playVideobyItsPosition(VideoList.size() - 1);
                }
            }
        } else {
            if (!VideoList.get(VideoList.size() - 1).getFlag()) {
                playVideobyItsPosition(VideoList.size() - 1);
            } else {
                playVideobyItsPosition(VideoList.size() - 2);
            }
        }
    }

    /**
     * Resizes the popup by pinching. Both sides scale by the same factor, so the aspect ratio is
     * kept. A step is applied only when the width stays above the portrait or landscape minimum
     * and the height stays below screenheight.
     */
    private class MyScaleGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            videof.setBackgroundResource(R.color.popup_background_transparent);
            bottm_layout.setVisibility(View.GONE);
            bottm_layout_portrait.setVisibility(View.GONE);
            up_layout.setVisibility(View.GONE);
            // Starts from the size as drawn, so the first step scales what the user sees.
            currentWidth = video.getWidth();

            currentHeight = video.getHeight();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The compound assignment casts each product back to int: 550 px times 1.1 gives 605.
            currentWidth *= detector.getScaleFactor();
            currentHeight *= detector.getScaleFactor();

            bottm_layout.setVisibility(View.GONE);
            bottm_layout_portrait.setVisibility(View.GONE);
            up_layout.setVisibility(View.GONE);
            if (videoHeight > videoWidth) {
                if ((currentWidth > convertDpToPx(ClassStaticThings.Portrait_Width) && (currentHeight < screenheight))) {
                    params.width = ((int) currentWidth);
                    params.height = (int) (currentHeight);
                    video.setFixedVideoSize(params.width, params.height);
                    videof.setLayoutParams(new RelativeLayout.LayoutParams(params.width, params.height));
                    videof.requestLayout();
                    videof.invalidate();
                    wm.updateViewLayout(myView, params);
                }
            } else {
                if ((currentWidth > convertDpToPx(ClassStaticThings.Landscape_width) && (currentHeight < screenheight))) {
                    params.width = ((int) currentWidth);
                    params.height = (int) (currentHeight);
                    video.setFixedVideoSize(params.width, params.height);
                    videof.setLayoutParams(new RelativeLayout.LayoutParams(params.width, params.height));
                    videof.requestLayout();
                    videof.invalidate();

                    wm.updateViewLayout(myView, params);
                }
            }
            return true;
        }
    }

    /**
     * A single tap confirmed as not part of a double tap restarts the 5 second auto-hide and then
     * toggles the controls. Because the timer restarts first, when the tap hides the controls the
     * next run finds nothing to hide.
     */
    private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            mHandler1.removeCallbacks(mRunnable);
            mHandler1.postDelayed(mRunnable, 5000);
            togglevisibility();
            return true;
        }
    }

}
