/*
 * Runs a floating video player as a foreground Android service: it inflates a control layout, adds
 * it as an overlay window through WindowManager, and plays items from the shared list
 * appCode.VideoList_only in a VodView. onCreate builds the window parameters and the view once.
 * Each onStartCommand then uses the static start_service6 mode and the intent's "mode" extra to
 * decide whether to load a new list item or resume the file at previous_url_service4 from position
 * pos5. The minimize button either hands playback to a separate MediaPlayer that keeps playing
 * audio with the overlay removed, or stops the service; the saved index, subtitle switches and
 * position live in static fields so a later start can restore them. Drag, pinch and tap gestures
 * move and resize the popup and show or hide its controls, while phone-state and home-key
 * listeners pause, resume or shrink playback.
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
import android.view.Display;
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
import com.meltazo.floatingvideo.popup.Activity.OpenVideoPlayerMain;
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
 * A Service rather than an activity owns the popup, so its window, players and listeners live on
 * while other apps are in front. The class is its own seek-bar, click and player-info listener, so
 * a single onClick switch serves both the landscape and the portrait control rows.
 */
@SuppressWarnings("deprecation")

public class VideoPlayerMain extends Service implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener, View.OnClickListener {
    /**
     * Static handle to the running instance, set in onCreate. Each path in this class that calls
     * stopSelf also resets it to null, just before or just after that call.
     */
    public static VideoPlayerMain ConDefSer;
    /**
     * Loaded in onCreate; supplies the background-play, subtitle, internal-subtitle and
     * popup-limit switches.
     */
    public static AppSettings settings;
    /**
     * Path of the file now in the popup or the background player. It is null after the close
     * button, and after the error handler runs out of items. setSongname, the notifications, the
     * subtitle lookup and every resume read it.
     */
    public static String previous_url_service4;
    /**
     * start_service6 selects how onStartCommand and the listeners behave: 1000 is set by
     * minimizeButtonClicked, 2000 makes the next start restore the saved state, and 3 marks a
     * start that has been handled. pos5 is the playback position in milliseconds carried between
     * the popup and the background player.
     */
    public static int start_service6, pos5;
    /**
     * Audio-only player used after minimizing with background play on. playAudioinBackGround
     * creates it and playAudiobyItsPosition reuses it. onStartCommand stops and releases it when
     * the popup comes back, and onDestroy releases it too.
     */
    public MediaPlayer gMediaPlayer;
    /**
     * Set to true when the background player cannot start. Because this is a boxed Boolean, it is
     * checked for null before each unboxing. A later 2000 start clears it and reloads
     * backgroundPlay.
     */
    static Boolean video1080error = false;
    /**
     * Both fields are static, so their values survive a stopSelf. currentSongIndexatMinimize is
     * the list index saved on minimize. repeatCounter is the repeat mode: 1 for the current item,
     * 2 for the whole list, starting at 1.
     */
    static int currentSongIndexatMinimize, repeatCounter = 1;
    /**
     * Subtitle switches saved on minimize; inflateview restores them when start_service6 is 2000.
     */
    static boolean showSubtitleatMinimize, showInternalSubtitleatMinimize;
    /**
     * flag_volume is true while muted; backgroundPlay decides whether minimizing continues
     * playback as audio.
     */
    public boolean flag_volume = false, backgroundPlay = false, showSubtitle = false;
    protected boolean foreground = false;
    /**
     * Notification id and PendingIntent request code used by foregroundNotification.
     */
    protected int id = 4;
    ScreenOrientationEnforcer screenChangelistner;
    /**
     * screenwidth and screenheight are the display size as measured in portrait, set once in
     * onCreate. videoWidth and videoHeight are the pixel size reported by the last prepared
     * player.
     */
    int screenwidth, screenheight, videoHeight, videoWidth, p = 1;
    RelativeLayout videof, bottm_layout, up_layout, videoFrameTop, bottm_layout_portrait;
    Button play, backword, forwd, repeat, sound, fullscreen, play_portrait, backword_portrait, forwd_portrait, fullscreen_portrait, repeat_portrait, sound_portrait, cross, app, mini;
    /**
     * flag_incoming_call records that a call paused playback, so only that pause is undone when
     * the call ends. flag_fullscreen tracks the enlarged mode that fullScreenButtonClicked and
     * minimizeMethod switch between.
     */
    boolean soundButtonClicked = false, flag_incoming_call = false, flag_fullscreen = false, isInBackground = false, showInternalSubtitle = false;
    Button subtitleButton;
    Runnable mRunnable;
    Thread appOpenThread;
    Notification notification, myNotification;
    HomeWatcher mHomeWatcher;
    PhoneStateListener phoneListener;
    /**
     * Set to 2 after the error listener has moved past a failed file, and to 1 after any normal
     * switch.
     */
    int errorget = 1;
    /**
     * Cleared by minimizeMethod while appOpenThread is alive.
     */
    Boolean ThreadWhile = true;
    ArrayList<ItemEntryNew> VideoList;
    ArrayList<String> SubtitleList = new ArrayList<String>();
    /**
     * selectedTrackNumber is a player track index. AudioVideoTrackNumbers is the number of audio
     * and video tracks onInfo counted, and it maps track indices to rows of SubtitleList.
     */
    int selectedTrackNumber = 0, AudioVideoTrackNumbers = 0;
    /**
     * The player that last reported info while internal subtitles were on; the track dialog
     * selects tracks on it.
     */
    MediaPlayer mediaplayerGlobalforSubtitle;
    NotificationManager notificationManager;
    /**
     * The same WindowManager adds, updates and removes myView. params is the single LayoutParams
     * object that dragging, pinching and fullscreen all edit.
     */
    private WindowManager wm;
    private View myView;
    private WindowManager.LayoutParams params;

    /**
     * Size tracked during a pinch. togglevisibility also reads currentWidth, which stays 0 until
     * the first pinch.
     */
    private int currentWidth, currentHeight;

    SeekBar seek, seek_portrait;
    methodsClass utils;
    String url;
    /**
     * Width divided by height of the current video, e.g. 1920x1080 gives 1.777; used to derive one
     * window side from the other.
     */
    float videoProportion;
    VodView video;
    SubtitleTextView subtitlebox;
    TextView videoname, currentTime, totaltime, subtitleViewInternal;

    /**
     * gesture detector
     */
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    /**
     * Both handlers are built on the thread that creates the service, which is the main thread, so
     * their runnables may touch views. mHandler drives the progress refresher and mHandler1 the 5
     * s auto-hide of the controls.
     */
    private Handler mHandler = new Handler(), mHandler1 = new Handler();
    /**
     * Index into VideoList of the item now playing.
     */
    private int currentSongIndex = 0;
    /**
     * Read from the intent extra "mode"; only the value "popup" makes onStartCommand load and
     * start a list item.
     */
    String PopupMode = "";
    /**
     * One channel id shared by the startup notification and both later notifications.
     */
    String CHANNEL_ID = "my_channel_50";
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before mNotification, which creates the channel through it on Android O and
        // later.
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // The service moves to the foreground first, before any window work, with a placeholder
        // notification under id 900.
        mNotification();
        utils = new methodsClass();
        ConDefSer = this;
        WindowManager wm2 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        settings = AppSettings.getSettings(VideoPlayerMain.this);

        // In landscape the short and long sides are swapped back, so screenwidth is always the
        // portrait width. E.g. a 2340x1080 landscape display gives screenwidth 1080 and
        // screenheight 2340.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenwidth = wm2.getDefaultDisplay().getHeight();
            screenheight = wm2.getDefaultDisplay().getWidth();
        } else {
            screenwidth = wm2.getDefaultDisplay().getWidth();
            screenheight = wm2.getDefaultDisplay().getHeight();
        }
        screenChangelistner = new ScreenOrientationEnforcer(this);

        // Tap detector fed by the popup's touch listener; a confirmed single tap toggles the
        // controls.
        mGestureDetector = new GestureDetector(VideoPlayerMain.this, new MySimpleOnGestureListener());
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on; earlier versions use
        // TYPE_PHONE.
        int layoutParamsType=(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input and the keyboard with the app underneath. With the
        // popup limit on, FLAG_LAYOUT_IN_SCREEN keeps the window inside the screen. Otherwise
        // FLAG_LAYOUT_NO_LIMITS lets it be dragged partly off screen.
        if (settings.getPopupLimit()) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    layoutParamsType, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    layoutParamsType, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }
        // With CENTER gravity, params.x and params.y are offsets from the screen center, which is
        // why drags are clamped to plus or minus half a screen side.
        params.gravity = Gravity.CENTER;
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Order matters: inflateview adds the window using wm and params, so both must exist
        // first. The home and call listeners come after the views they update.
        inflateview();
        this.mHomeWatcher();
        telephoneListeners();
    }

    /**
     * Called only from onCreate. On Android O and later a notification needs an existing channel,
     * so a silent high-importance channel is created first; earlier versions build the
     * notification without one. Below Ice Cream Sandwich nothing is posted and the service is not
     * moved to the foreground.
     */
    private void mNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", importance);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();
                // A null sound makes the channel silent; the attributes are passed along with it.
                mChannel.setSound(null, audioAttributes);
                notificationManager.createNotificationChannel(mChannel);
                notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                        .setSmallIcon(R.drawable.notification)
                        .setContentTitle("Video Popup PLayer(1)")
                        .setChannelId(CHANNEL_ID)
                        .build();
                // Marking it ongoing keeps it from being swiped away while the service runs.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                startForeground(900, notification);
            } else {
                notification = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.notification)
                        .setContentTitle("Video Popup PLayer(1)")
                        .build();
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                startForeground(900, notification);
            }

        }

    }

    /**
     * Registers for call-state changes and pauses whichever player is active: the background
     * MediaPlayer when start_service6 is 1000, otherwise the popup video. It runs in onCreate
     * after the views exist because the callbacks update the play buttons; onDestroy unregisters
     * it.
     */
    private void telephoneListeners() {
        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing pauses only if something is playing, and sets flag_incoming_call so that
                // the idle branch knows to resume. Exceptions from the background player are
                // swallowed.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (start_service6 == 1000) {
                        if (video1080error != null) {
                            if (!video1080error) {
                                if (gMediaPlayer != null) {
                                    try {
                                        if (gMediaPlayer.isPlaying()) {
                                            flag_incoming_call = true;
                                            gMediaPlayer.pause();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    } else {
                        if (video != null && video.isPlaying()) {
                            //pause the media player
                            flag_incoming_call = true;
                            video.pause();
                            play.setBackgroundResource(R.drawable.play_1);
                            play_portrait.setBackgroundResource(R.drawable.play_1);
                        }
                    }

                } else if (state == TelephonyManager.CALL_STATE_IDLE) {

                    // listen() reports the current call state as soon as it is registered, so this
                    // branch also runs once at registration. Only what a call paused resumes.
                    if (start_service6 == 1000) {
                        if (video1080error != null) {
                            if (!video1080error) {
                                if (gMediaPlayer != null && flag_incoming_call) {
                                    gMediaPlayer.start();
                                }
                            }
                        }
                    } else if (flag_incoming_call) {
                        //Not in call: resume playback
                        video.start();
                        play.setBackgroundResource(R.drawable.pause_1);
                        play_portrait.setBackgroundResource(R.drawable.pause_1);
                    }
                    // Cleared on every idle state, so a later idle does not restart a player that
                    // the user paused.
                    flag_incoming_call = false;
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    //A call is dialing, active or on hold
                    if (start_service6 == 1000) {
                        // Same pause as the ringing branch, so an outgoing call, which never
                        // rings, also pauses playback.
                        if (video1080error != null) {
                            if (!video1080error) {
                                if (gMediaPlayer != null) {
                                    if (gMediaPlayer.isPlaying()) {
                                        flag_incoming_call = true;
                                        gMediaPlayer.pause();
                                    }
                                }
                            }
                        }
                    } else {
                        if (video != null && video.isPlaying()) {
                            flag_incoming_call = true;
                            play.setBackgroundResource(R.drawable.play_1);
                            play_portrait.setBackgroundResource(R.drawable.play_1);
                            video.pause();
                        }
                    }

                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {

        if (mHomeWatcher != null) {
            mHomeWatcher.stopWatch();
        }
        // The stopped popup no longer answers calls, updates its progress or holds a player.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (gMediaPlayer != null) {
            gMediaPlayer.release();
        }

        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Called once from onCreate. It finds every control in pop_xml, restores or loads the list
     * index and subtitle switches, wires the listeners and finally adds the popup to the window
     * manager. The portrait row duplicates the main controls for tall videos; onPrepared and
     * togglevisibility choose which row shows.
     */
    public void inflateview() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        myView = inflater.inflate(R.layout.pop_xml, null);
        // Fed from the popup's touch listener; pinches resize the window through
        // MyScaleGestureListener.
        mScaleGestureDetector = new ScaleGestureDetector(VideoPlayerMain.this, new MyScaleGestureListener());

        video = (VodView) myView.findViewById(R.id.videoView);
        seek = (SeekBar) myView.findViewById(R.id.mplayer_seekbar);
        currentTime = (TextView) myView.findViewById(R.id.mplayer_curpos);
        totaltime = (TextView) myView.findViewById(R.id.mplayer_maxpos);
        videoname = (TextView) myView.findViewById(R.id.videoname);
        videoname.setSelected(true);
        repeat = (Button) myView.findViewById(R.id.repeat_btn);
        sound = (Button) myView.findViewById(R.id.sound_btn);
        play = (Button) myView.findViewById(R.id.play_btn);
        bottm_layout = (RelativeLayout) myView.findViewById(R.id.bottom_layout);
        up_layout = (RelativeLayout) myView.findViewById(R.id.up_layout);
        forwd = (Button) myView.findViewById(R.id.forword_btn);
        backword = (Button) myView.findViewById(R.id.backword_btn);
        videof = (RelativeLayout) myView.findViewById(R.id.video_frame);
        subtitlebox = (SubtitleTextView) myView.findViewById(R.id.subs_box);
        subtitleViewInternal = (TextView) myView.findViewById(R.id.SubtitleTextView);
        subtitleButton = (Button) myView.findViewById(R.id.subtitle_btn);
        fullscreen = (Button) myView.findViewById(R.id.fullscreenplayer);
        mini = (Button) myView.findViewById(R.id.minimize);
        cross = (Button) myView.findViewById(R.id.cross);
        app = (Button) myView.findViewById(R.id.app);
        //portrait


        bottm_layout_portrait = (RelativeLayout) myView.findViewById(R.id.bottom_layout_portrait);
        play_portrait = (Button) myView.findViewById(R.id.play_btn_portrait);
        backword_portrait = (Button) myView.findViewById(R.id.backword_btn_portrait);
        forwd_portrait = (Button) myView.findViewById(R.id.forword_btn_portrait);
        fullscreen_portrait = (Button) myView.findViewById(R.id.fullscreenplayer_portrait);
        repeat_portrait = (Button) myView.findViewById(R.id.repeat_btn_portrait);
        sound_portrait = (Button) myView.findViewById(R.id.sound_btn_portrait);
        seek_portrait = (SeekBar) myView.findViewById(R.id.mplayer_seekbar_portrait);

        //end portrait
        seek.setOnSeekBarChangeListener(this);
        seek.setProgress(0);
        seek.setMax(100);
        seek_portrait.setOnSeekBarChangeListener(this);
        seek_portrait.setProgress(0);
        seek_portrait.setMax(100);
        // The labels are filled once before any item is loaded; the progress refresher overwrites
        // them once playback starts.
        long duration = video.getDuration();
        long currentDuration = video.getCurrentPosition();
        currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));
        totaltime.setText("" + utils.milliSecondsToTimer(duration));

        // Auto-hide task, posted 5 s after each start command and each single tap. It hides the
        // controls only if they are showing, so it never shows them.
        mRunnable = new Runnable() {
            public void run() {
                if (up_layout.isShown() && (bottm_layout.isShown() || bottm_layout_portrait.isShown())) {
                    togglevisibility();
                }

            }
        };

        // 2000 means returning from minimize: the index and subtitle switches saved by
        // minimizeButtonClicked are restored, and backgroundPlay is not reloaded. In any other
        // mode the index comes from appCode and all switches come from settings.
        if (start_service6 == 2000) {
            currentSongIndex = currentSongIndexatMinimize;
            showSubtitle = showSubtitleatMinimize;
            showInternalSubtitle = showInternalSubtitleatMinimize;
        } else {
            currentSongIndex = appCode.videoplayer4_Videoposition;
            backgroundPlay = settings.getbackgroundplayingPopup();
            showSubtitle = settings.getSubtitle();
            showInternalSubtitle = settings.getInternalSubtitle();
        }
        if (showSubtitle) {
            subtitlebox.setVisibility(View.VISIBLE);
        }
        // The landscape and portrait buttons share this class as listener, and onClick maps each
        // paired id to the same action. bottm_layout_portrait itself is also registered; onClick
        // has no case for its id, so a tap on the bar's background does nothing.
        fullscreen.setOnClickListener(this);
        forwd.setOnClickListener(this);
        backword.setOnClickListener(this);
        repeat.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        app.setOnClickListener(this);
        sound.setOnClickListener(this);
        play.setOnClickListener(this);
        mini.setOnClickListener(this);
        cross.setOnClickListener(this);
        //portrait
        bottm_layout_portrait.setOnClickListener(this);
        fullscreen_portrait.setOnClickListener(this);
        play_portrait.setOnClickListener(this);
        backword_portrait.setOnClickListener(this);
        forwd_portrait.setOnClickListener(this);
        repeat_portrait.setOnClickListener(this);
        sound_portrait.setOnClickListener(this);
        // On a playback error, moves straight to the next index without skipping flagged items,
        // and sets errorget to 2 so backButtonClicked can undo that step. At the last item there
        // is nothing left to try, so the service stops and the overlay is removed. Returning true
        // reports the error as handled.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                errorget = 2;
                if (currentSongIndex < VideoList.size() - 1) {
                    try {
                        currentSongIndex = currentSongIndex + 1;
                        url1 = VideoList.get(currentSongIndex).getVideoModel().getPath();
                        Uri uri = Uri.parse(url1);
                        previous_url_service4 = url1;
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
                    // Cleared so no later start resumes the failed file.
                    previous_url_service4 = null;
                    stopSelf();
                    ConDefSer = null;
                    wm.removeView(myView);
                }

                return true;
            }
        });
        // When an item ends, repeat mode 2 plays the next item, stepping over one whose getFlag()
        // is true and wrapping to 0. Mode 1 restarts the same item, and any other value just shows
        // the play icon. E.g. with 5 items at index 2 and item 3 flagged, item 4 plays; at index 3
        // with item 4 flagged, playback wraps to 0.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {

                if (repeatCounter == 2) { //Repeat all
                    if (currentSongIndex < (VideoList.size() - 1)) {
                        if (!VideoList.get(currentSongIndex + 1).getFlag()) {
                            playVideobyItsPosition(currentSongIndex + 1);
                        } else {
                            if (currentSongIndex < (VideoList.size() - 2)) {
                                playVideobyItsPosition(currentSongIndex + 2);
                            } else {
                                playVideobyItsPosition(0);
                            }
                        }

                    } else {
                        playVideobyItsPosition(0);
                    }
                } else if (repeatCounter == 1) {//Repeat single

                    playVideobyItsPosition(currentSongIndex);
                } else {
                    play.setBackgroundResource(R.drawable.play_1);
                    play_portrait.setBackgroundResource(R.drawable.play_1);
                }

            }

        });


        // Moves the popup with a drag, after passing every event to the scale and tap detectors.
        // updatedParameters is the same object as params, so a drag edits the params that
        // fullscreen and minimize later reset.
        myView.setOnTouchListener(new View.OnTouchListener() {
            WindowManager.LayoutParams updatedParameters = params;
            double x;
            double y;
            double pressedX;
            double pressedY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VideoPlayerMain.this.mScaleGestureDetector.onTouchEvent(event);
                mGestureDetector.onTouchEvent(event);
                switch (event.getAction()) {

                    // Stores the window offset and the finger's raw screen position at touch-down;
                    // raw coordinates stay fixed while the window itself moves.
                    case MotionEvent.ACTION_DOWN:
                        x = updatedParameters.x;
                        y = updatedParameters.y;
                        pressedX = event.getRawX();
                        pressedY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // The new offset is the start offset plus the finger's travel, e.g. start
                        // x 0, pressed at raw 300 and now at 450 gives x 150.
                        updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
                        updatedParameters.y = (int) (y + (event.getRawY() - pressedY));

                        // The clamps use half of each screen side because offsets are measured
                        // from the center. Fullscreen sizes the window for a landscape screen, so
                        // there the sides swap: y is limited by half of screenwidth and x by half
                        // of screenheight. E.g. screenwidth 1080 limits a normal popup's x to
                        // between -540 and 540.
                        if (flag_fullscreen) {
                            if (updatedParameters.y > (screenwidth / 2)) {
                                updatedParameters.y = (screenwidth / 2);
                            }
                            if (updatedParameters.y < (-(screenwidth / 2))) {
                                updatedParameters.y = -(screenwidth / 2);
                            }
                            if (updatedParameters.x > (screenheight / 2)) {
                                updatedParameters.x = (screenheight / 2);
                            }

                            if (updatedParameters.x < (-(screenheight / 2))) {
                                updatedParameters.x = -(screenheight / 2);
                            }
                        } else {
                            if (updatedParameters.y > (screenheight / 2)) {
                                updatedParameters.y = (screenheight / 2);
                            }
                            if (updatedParameters.y < (-(screenheight / 2))) {
                                updatedParameters.y = -(screenheight / 2);
                            }
                            if (updatedParameters.x > (screenwidth / 2)) {
                                updatedParameters.x = (screenwidth / 2);
                            }

                            if (updatedParameters.x < (-(screenwidth / 2))) {
                                updatedParameters.x = -(screenwidth / 2);
                            }
                        }
                        wm.updateViewLayout(myView, updatedParameters);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // If the overlay cannot be added, for example without the overlay permission, the
        // BadTokenException is swallowed and the popup is not shown.
        try {
            wm.addView(myView, params);
        } catch (WindowManager.BadTokenException e) {

        }
    }


    /**
     * Switches the overlay to list item position. It updates currentSongIndex and
     * previous_url_service4, resets both seek bars and shows the pause icon. Any exception,
     * including an out-of-range index, is swallowed.
     */
    private void playVideobyItsPosition(int position) {
        try {
            url1 = VideoList.get(position).getVideoModel().getPath();
            currentSongIndex = position;
            errorget = 1;
            previous_url_service4 = url1;
            Uri uri = Uri.parse(url1);
            video.setVideoURI(uri);
            seek.setProgress(0);
            seek.setMax(100);

            seek_portrait.setProgress(0);
            seek_portrait.setMax(100);
            video.start();
            setSongname();
            updateProgressBar();
            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);
        } catch (Exception e) {
        }

    }

    /**
     * Background counterpart of playVideobyItsPosition, used by the repeat chain of gMediaPlayer.
     * The player is reset first because MediaPlayer accepts setDataSource only in its idle state,
     * and prepare() blocks until the file is ready. If it is not playing afterwards, the item
     * counts as unsupported: the error flag is set, the reopen notification is posted and the
     * service stops. Otherwise the mute state carries over and the foreground notification is
     * rebuilt under id 44 with the new file name.
     */
    private void playAudiobyItsPosition(int position) { //Audio
        try {
            url1 = VideoList.get(position).getVideoModel().getPath();
            currentSongIndex = position;
            previous_url_service4 = url1;
            try {
                gMediaPlayer.reset();
                gMediaPlayer.setDataSource(previous_url_service4);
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
                Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
                ConDefSer = null;
                this.stopSelf();
            } else {
                try {
                    if (flag_volume) {
                        gMediaPlayer.setVolume(0, 0);
                    }
                } catch (Exception e) {
                }
                foregroundBackNotification(44);
            }

        } catch (Exception e) {
        }
    }


    /**
     * Each press alternates between 1 (repeat current) and 2 (repeat all); a value of 0 also goes
     * to 1. onClick then calls setRepeatButton so the icon matches.
     */
    private void changeRepeatCounter() {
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

    // Update timer on seekbar
    public void updateProgressBar() {
        // The task reposts itself every 100 ms, so this call only starts the loop. The loop ends
        // when mHandler.removeCallbacks is given the task, as in onStartTrackingTouch,
        // crossButtonClicked and onDestroy.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    // Refreshes the timer and seek bars every 100 ms
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = video.getDuration();
            long currentDuration = video.getCurrentPosition();

            // Displaying Total Duration time
            totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);
            seek.setProgress(progress);
            seek_portrait.setProgress(progress);
            // Running this again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Shows the file-name part of previous_url_service4, e.g. "/videos/clip.mp4" shows "clip.mp4";
     * nothing changes when the path is null.
     */
    void setSongname() {
        if (previous_url_service4 != null) {
            File file = new File(previous_url_service4);
            String filename = file.getName();
            videoname.setText("" + filename);
        }
    }
    /**
     * Builds a notification.
     */

    protected Notification foregroundNotification(int notificationId) {
        // The notification is posted with notify under id rather than tied to the service, so it
        // stays listed after the service stops; tapping it opens OpenVideoPlayerMain. It is called
        // when minimizing without background play and when the background player fails, in both
        // cases right before stopSelf. The file name comes from previous_url_service4.
        Intent intent = new Intent(this, OpenVideoPlayerMain.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        File file = new File(previous_url_service4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose id already exists is allowed; the platform keeps that
            // channel's existing settings.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            mChannel.setSound(null, audioAttributes);
            notificationManager.createNotificationChannel(mChannel);
            myNotification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pIntent).setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(CHANNEL_ID).build();
        } else {
            myNotification = new Notification.Builder(this)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pIntent).setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification).build();
        }
        myNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(id, myNotification);
        return myNotification;
    }

    /**
     * Runs on every start request, after onCreate on the first one. It reloads the shared list,
     * clears the external subtitle box, schedules the auto-hide and resumes a call-paused video,
     * then branches on start_service6. 2000 brings a minimized session back: with background play
     * the overlay is re-added and the audio player's position taken over, then
     * previous_url_service4 resumes at pos5. Otherwise mode "popup" loads the item at
     * appCode.videoplayer4_Videoposition. The prepared listener set at the end sizes the window
     * and reapplies subtitles and mute on each load.
     */
    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PopupMode = intent.getStringExtra("mode");
        VideoList = appCode.VideoList_only;
        if (subtitlebox != null) {
            subtitlebox.setText("");
            subtitlebox.setVisibility(View.GONE);
            subtitlebox.setPlayer(null);
        }
        try {
            mHandler1.postDelayed(mRunnable, 5000);
        } catch (Exception e) {
        }
        // A start during a call-caused pause resumes at once and clears the flag, so the idle
        // callback will not start playback a second time.
        if (flag_incoming_call) {
            video.start();
            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);
            flag_incoming_call = false;
        }


        if (start_service6 == 2000) {

            if (backgroundPlay) {

                try {
                    wm.addView(myView, params);
                } catch (WindowManager.BadTokenException e) {
                }
                // The background player's position becomes pos5 before the player is released,
                // since a released player cannot be used again.
                pos5 = gMediaPlayer.getCurrentPosition();
                gMediaPlayer.stop();
                gMediaPlayer.release();

                // Mute is cleared when returning from background audio, and fullscreen is left so
                // the popup comes back at its normal size.
                if (flag_volume) {
                    sound.setBackgroundResource(R.drawable.volume_icon);
                    sound_portrait.setBackgroundResource(R.drawable.volume_icon);
                    flag_volume = false;
                }
                if (flag_fullscreen) {
                    minimizeMethod();
                }
            }

            // Resumes previous_url_service4 at pos5; when background play was off, pos5 is the
            // value saved by minimizeButtonClicked.
            try {
                Uri uri = Uri.parse(previous_url_service4);
                video.setVideoURI(uri);
                video.seekTo(pos5);
                play.setBackgroundResource(R.drawable.pause_1);
                play_portrait.setBackgroundResource(R.drawable.pause_1);
                video.start();
                setSongname();
                updateProgressBar();
            } catch (Exception e) {
            }
        } else {
            currentSongIndex = appCode.videoplayer4_Videoposition;

            // Runs only when the background player did not fail: the overlay is re-added and the
            // audio player's position taken over.
            if (video1080error != null) {
                if (!video1080error) {

                    if (backgroundPlay) {
                        if (start_service6 == 1000) {
                            wm.addView(myView, params);
                            pos5 = gMediaPlayer.getCurrentPosition();
                            gMediaPlayer.stop();
                            gMediaPlayer.release();
                        }
                    }
                }

            }

            if (PopupMode.equals("popup")) {
                url = VideoList.get(appCode.videoplayer4_Videoposition).getVideoModel().getPath();
                previous_url_service4 = url;
                Uri uri = Uri.parse(url);
                video.setVideoURI(uri);
            }
        }

        // After a 2000 start, a failed background attempt is forgotten and backgroundPlay is
        // reloaded from settings. The mode then becomes 3, so the next start is treated as a fresh
        // one. A 1000 mode with background play is also closed out here.
        if (start_service6 == 2000) {
            if (video1080error != null) {
                if (video1080error) {
                    backgroundPlay = settings.getbackgroundplayingPopup();
                    video1080error = false;
                }
            }
            start_service6 = 3;
        } else {

            if (backgroundPlay) {
                if (start_service6 == 1000) {
                    start_service6 = 3;
                }
            }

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

        // onInfo, which builds the internal subtitle list, is attached from Android 4.2 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            video.setOnInfoListener(this);
        }
        // Runs each time the video finishes preparing. Internal subtitles come from the player's
        // timed-text tracks; external ones come from an .srt file next to the video, found with
        // getSubtitlePath. The window is then sized from the video's aspect ratio: fullscreen uses
        // the screen's short side as height and caps the width at the long side, while the normal
        // popup uses a fixed width in dp and derives the height.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (showInternalSubtitle) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        timedtextListenerMethod(player);
                    }
                }
                if (showSubtitle && previous_url_service4 != null) {// External subtitle work
                    if (ClassStaticThings.isFileExist(getSubtitlePath(previous_url_service4))) {
                        subtitlebox.setVisibility(View.VISIBLE);
                        subtitlebox.setPlayer(player);
                        subtitlebox.setSubSource(getSubtitlePath(previous_url_service4), "application/x-subrip");
                    } else {
                        subtitlebox.setText("");
                        subtitlebox.setVisibility(View.GONE);
                        subtitlebox.setPlayer(player);
                        subtitlebox.setSubSource(null, "application/x-subrip");
                    }
                }
                videoHeight = player.getVideoHeight();
                videoWidth = player.getVideoWidth();
                videoProportion = (float) videoWidth / (float) videoHeight;
                if (flag_fullscreen) {
                    params.x = 0;
                    params.y = 0;
                    params.gravity = Gravity.CENTER;
                    // E.g. with screenwidth 1080 and screenheight 2340, a 16:9 video gets 1080
                    // high by 1920 wide. A 2.4:1 video would need 2592 wide, so it is capped at
                    // 2340 wide by 975 high.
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
                    // A video taller than it is wide uses the portrait width and the portrait
                    // control row; any other video uses the landscape width and row. If
                    // Landscape_width converted to 600 px, a 1920x1080 video would get a 600 by
                    // 337 window.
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


                // The prepared player goes to muteUnmute, so each newly loaded file picks up the
                // mute state and a pending toggle from SoundButtonClicked is applied.
                muteUnmute(player);
                up_layout.setVisibility(View.VISIBLE);
            }
        });
        setRepeatButton();
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed until another start request arrives.
        return Service.START_NOT_STICKY;

    }

    /**
     * Left empty; seeking happens only when the drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }


    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the refresher so it does not move the thumb under the finger.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Seeks when the finger lifts: the bar value is converted to a time with utils.progressToTimer
     * against the current duration, then the refresher restarts. Removing the task again first
     * keeps a second loop from starting.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = video.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        video.seekTo(currentPosition);

        updateProgressBar();
    }


    // converting dp to pixel
    public int convertDpToPx(int value) {
        // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 150 dp at density
        // 2.625 gives 393.75 + 0.5, so 394.
        float scale = this.getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (value * scale + 0.5f);
        return dpAsPixels;
    }

    /**
     * Hides the top bar and both control rows if the top bar and either row are showing; otherwise
     * shows them. For a tall video the wide row is chosen only once a pinch has made currentWidth
     * exceed the landscape width in pixels. Before any pinch currentWidth is 0, so the portrait
     * row shows.
     */
    public void togglevisibility() {
        if (up_layout.isShown() && (bottm_layout.isShown() || bottm_layout_portrait.isShown())) {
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
     * Only single taps are handled; double taps fall through to the default listener.
     */
    private class MySimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Each confirmed tap cancels the pending auto-hide and posts a new one, so the
            // controls hide 5 s after the last tap.
            mHandler1.removeCallbacks(mRunnable);


            mHandler1.postDelayed(mRunnable, 5000);
            togglevisibility();


            return true;

        }
    }

    /**
     * Pressing Home while the popup is on screen (start_service6 is not 1000) calls
     * minimizeMethod, which shrinks a fullscreen popup back to its normal size rather than hiding
     * it.
     */
    private void mHomeWatcher() {
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

            @Override
            public void onHomePressed() {

                if (start_service6 != 1000) {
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
     * Never removes the popup. In fullscreen it restores the normal popup: centered, a fixed width
     * in dp, the height from the aspect ratio, and portrait as the requested orientation.
     * Otherwise it re-enables and fully shows all controls, and clears ThreadWhile while
     * appOpenThread is alive.
     */
    @SuppressLint("NewApi")
    public void minimizeMethod() {
        if (flag_fullscreen) {
            flag_fullscreen = false;
            videof.setBackgroundResource(R.color.popup_background_transparent);
            fullscreen.setBackgroundResource(R.drawable.screen_zoomin_popup);
            fullscreen_portrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
            if (videoHeight > videoWidth) {
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.width = convertDpToPx(ClassStaticThings.Portrait_Width);
                params.height = (int) (params.width / videoProportion);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                video.setFixedVideoSize(params.width, params.height);
                // updateViewLayout throws IllegalArgumentException when the view is not attached;
                // that exception is swallowed here.
                try {
                    wm.updateViewLayout(myView, params);
                } catch (IllegalArgumentException e) {
                }

            } else {
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.width = convertDpToPx(ClassStaticThings.Landscape_width);
                params.height = (int) (params.width / videoProportion);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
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

            fullscreen.setAlpha(1f);
            app.setAlpha(1f);
            mini.setAlpha(1f);
            backword.setAlpha(1f);
            forwd.setAlpha(1f);
            play.setAlpha(1f);
            repeat.setAlpha(1f);
            sound.setAlpha(1f);
            cross.setAlpha(1f);

            fullscreen_portrait.setClickable(true);
            backword_portrait.setClickable(true);
            forwd_portrait.setClickable(true);
            play_portrait.setClickable(true);
            repeat_portrait.setClickable(true);
            sound_portrait.setClickable(true);

            fullscreen_portrait.setAlpha(1f);
            backword_portrait.setAlpha(1f);
            forwd_portrait.setAlpha(1f);
            play_portrait.setAlpha(1f);
            repeat_portrait.setAlpha(1f);
            if (appOpenThread != null) {
                if (appOpenThread.isAlive()) {
                    ThreadWhile = false;
                }
            }

        }
    }


    /**
     * Derives the orientation from the current display size rather than the configuration. Equal
     * sides give ORIENTATION_SQUARE, a display narrower than it is tall gives portrait, and
     * anything else gives landscape.
     */
    public int getScreenOrientation() {
        Display getOrient = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        if (getOrient.getWidth() == getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (getOrient.getWidth() < getOrient.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    /**
     * Starts the audio-only player after minimize has removed the popup. It opens
     * previous_url_service4, prepares synchronously and continues at pos5. If playback fails, the
     * error flag, reopen notification and stop follow as in playAudiobyItsPosition. On success the
     * foreground notification moves to id 44, and the completion listener continues the list with
     * the popup's repeat rules.
     */
    protected void playAudioinBackGround() {
        gMediaPlayer = new MediaPlayer();
        try {
            gMediaPlayer.setDataSource(previous_url_service4);
            gMediaPlayer.prepare();
            gMediaPlayer.seekTo(pos5);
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
            Toast.makeText(getApplicationContext(), R.string.NotSupportedAudio, Toast.LENGTH_LONG).show();
            ConDefSer = null;
            this.stopSelf();
        } else {
            try {
                if (flag_volume) {
                    gMediaPlayer.setVolume(0, 0);
                }
                // The audio follows the popup's paused state.
                if (!video.isPlaying()) {
                    gMediaPlayer.pause();
                }
            } catch (Exception e) {
            }
            foregroundBackNotification(44);
            Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();

            gMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Same choice as the popup's completion listener, but with no branch for other
                    // repeat values, so playback simply ends.
                    if (repeatCounter == 2) { //Repeat all
                        if (currentSongIndex < (VideoList.size() - 1)) {
                            if (!VideoList.get(currentSongIndex + 1).getFlag()) {
                                playAudiobyItsPosition(currentSongIndex + 1);
                            } else {
                                if (currentSongIndex < (VideoList.size() - 2)) {
                                    playAudiobyItsPosition(currentSongIndex + 2);
                                } else {
                                    playAudiobyItsPosition(0);
                                }
                            }

                        } else {
                            playAudiobyItsPosition(0);
                        }
                    } else if (repeatCounter == 1) {//Repeat single

                        playAudiobyItsPosition(currentSongIndex);
                    }
                }
            });
        }
    }

    /**
     * Replaces the foreground notification with one naming the current file, under notificationId.
     * Its PendingIntent opens OpenVideoPlayerMain in a new task, with request code 5 and no flags.
     */
    protected Notification foregroundBackNotification(int notificationId) {
        Intent intent = new Intent(this, OpenVideoPlayerMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(this, 5, intent, 0);
        File file = new File(previous_url_service4);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            mChannel.setSound(null, audioAttributes);
            notificationManager.createNotificationChannel(mChannel);
            myNotification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Video Popup Player(1)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pIntent).setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(CHANNEL_ID).build();
        } else {
            myNotification = new Notification.Builder(this)
                    .setContentTitle("Video Popup Player(1)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pIntent).setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification).build();
        }
        startForeground(notificationId, myNotification);
        return myNotification;
    }

    /**
     * Returns the path of an .srt subtitle file next to the video; onPrepared checks that the file
     * exists before loading it. A null or empty path also gives "".
     */
    protected String getSubtitlePath(String uri) {
        if (uri != null) {
            if (uri.length() < 1 || !uri.contains(".")) {
                return "";
            }
            // "/videos/clip.mp4" becomes "/videos/clip.srt". Only the last extension is replaced,
            // so "a.b.mkv" gives "a.b.srt"; a path without a dot gives "".
            return uri.substring(0, uri.lastIndexOf(".")) + ".srt";
        } else {
            return "";
        }

    }

    /**
     * Routes the player's internal timed-text cues to subtitleViewInternal. A cue without text
     * clears the view, and a null cue leaves it unchanged. onPrepared attaches it from Android 4.1
     * on.
     */
    @SuppressLint("NewApi")
    protected void timedtextListenerMethod(MediaPlayer mp) {
        mp.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {

            @Override
            public void onTimedText(MediaPlayer mp, TimedText text) {
                if (text != null) {
                    if (text.getText() != null) {
                        subtitleViewInternal.setText(text.getText());
                    } else {
                        subtitleViewInternal.setText("");
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the internal subtitle track list whenever the player reports info and internal
     * subtitles are on. Row 0 is "Disable". Each timed-text track goes to the row equal to its
     * track index minus (audio and video tracks counted so far minus 1), and the first such track
     * is selected. E.g. for tracks video, audio, text, text, the text tracks land in rows 1 and 2
     * as "Track 1" and "Track 2", and track 2 is selected. The subtitle view and button show only
     * if a track was selected.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (showInternalSubtitle) {
            this.mediaplayerGlobalforSubtitle = mp;
            MediaPlayer.TrackInfo[] trackInfo = mp.getTrackInfo();
            if (!SubtitleList.isEmpty()) {
                SubtitleList.clear();
            }
            selectedTrackNumber = 0;

            SubtitleList.add(0, "Disable");
            AudioVideoTrackNumbers = 0;
            boolean selectFirst = true;
            for (int i = 0; i < trackInfo.length; i++) {
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    AudioVideoTrackNumbers++;
                }
                trackInfo[i].getTrackType();
                trackInfo[i].getTrackType();
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    SubtitleList.add(i - (AudioVideoTrackNumbers - 1), "Track " + (i - (AudioVideoTrackNumbers - 1)) + " - [" + trackInfo[i].getLanguage() + "]");
                    if (selectFirst) {
                        mp.selectTrack(i);
                        selectedTrackNumber = i;
                        selectFirst = false;
                    }
                }
                trackInfo[i].getTrackType();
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
     * Shows the track list as a single-choice dialog. The checked row is selectedTrackNumber -
     * (AudioVideoTrackNumbers - 1), the inverse of onInfo's mapping, so with the example there
     * track 2 checks row 1 and picking row 2 selects track 3. Row 0 only hides the subtitle view
     * and sets selectedTrackNumber so that the next dialog opens on row 0.
     */
    protected void SubtitleListMethod() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setTitle("Subtitle track");
        final String[] items = new String[SubtitleList.size()];
        SubtitleList.toArray(items);
        builder.setSingleChoiceItems(items, selectedTrackNumber - (AudioVideoTrackNumbers - 1), new DialogInterface.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedTrackNumber = (AudioVideoTrackNumbers - 1) + which;
                if (which == 0) {
                    subtitleViewInternal.setVisibility(View.GONE);
                } else {
                    subtitleViewInternal.setVisibility(View.VISIBLE);
                    mediaplayerGlobalforSubtitle.selectTrack(which + (AudioVideoTrackNumbers - 1));
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert2 = builder.create();
        // A dialog shown from a Service has no activity window token, so it is given the popup's
        // own overlay window type to be displayable.
        alert2.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alert2.setCanceledOnTouchOutside(true);
        alert2.show();
    }

    /**
     * Shows the icon for repeatCounter on both rows; values other than 0, 1 and 2 leave the icons
     * as they are.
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
     * Dispatches by view id. Paired landscape and portrait ids run the same action, and ids
     * without a case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backword_btn:
            case R.id.backword_btn_portrait:
                backButtonClicked();
                break;
            case R.id.fullscreenplayer:
            case R.id.fullscreenplayer_portrait:
                fullScreenButtonClicked();
                break;
            case R.id.forword_btn:
            case R.id.forword_btn_portrait:
                ForwardButtonClicked();
                break;
            case R.id.minimize:
                minimizeButtonClicked();
                break;
            case R.id.repeat_btn:
            case R.id.repeat_btn_portrait:
                changeRepeatCounter();
                setRepeatButton();
                break;
            case R.id.cross:
                crossButtonClicked();
                break;
            case R.id.subtitle_btn:
                SubtitleListMethod();
                break;
            case R.id.sound_btn:
            case R.id.sound_btn_portrait:
                SoundButtonClicked();
                break;
            case R.id.play_btn:
            case R.id.play_btn_portrait:
                playButtonClicked();
                break;
            case R.id.app:
                appButtonClicked();
                break;
        }

    }

    /**
     * Closes the popup for good. Both periodic tasks are cancelled first so neither runs on a
     * removed view. Then the subtitle box is detached from the player, the resume path is cleared
     * and appCode's popup flag and counter are updated, before the view is removed and the service
     * stopped.
     */
    private void crossButtonClicked() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler1.removeCallbacks(mRunnable);
        try {
            if (subtitlebox != null) {
                subtitlebox.setPlayer(null);
            }
            previous_url_service4 = null;
            appCode.flag_check_popup1 = 1;
            appCode.counter--;
            wm.removeView(myView);
            ConDefSer = null;
            stopSelf();
        } catch (Exception e) {
        }
    }

    /**
     * Saves the position, index and subtitle switches into statics and sets start_service6 to
     * 1000, so a later start can restore them. With background play the popup is removed and
     * playback continues as audio in playAudioinBackGround. Otherwise a reopen notification is
     * posted and the service stops.
     */
    private void minimizeButtonClicked() {
        mHandler1.removeCallbacks(mRunnable);
        try {
            pos5 = video.getCurrentPosition();
            start_service6 = 1000;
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
                ConDefSer = null;
                this.stopSelf();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Toggles between play and pause based on the video's state, keeping the icons on both rows in
     * step.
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
     * Does not change the volume itself. It sets soundButtonClicked and reloads the same file at
     * the current position; when the player is prepared, muteUnmute sees the flag and flips the
     * mute state.
     */
    private void SoundButtonClicked() {
        soundButtonClicked = true;
        try {
            int pos1 = video.getCurrentPosition();
            Uri uri = Uri.parse(previous_url_service4);
            if (subtitlebox != null) {
                subtitlebox.setPlayer(null);
            }
            video.setVideoURI(uri);
            video.seekTo(pos1);
            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);
            video.start();
        } catch (Exception e) {
        }
    }

    /**
     * With a pending toggle, flips flag_volume and sets the volume to match; otherwise reapplies
     * the current flag_volume to the new player. Both rows' icons are updated either way.
     */
    private void muteUnmute(MediaPlayer mediaPlayer) {
        if (soundButtonClicked) {
            soundButtonClicked = false;
            if (!flag_volume) {
                mediaPlayer.setVolume(0, 0);
                sound.setBackgroundResource(R.drawable.mute_blue_60);
                sound_portrait.setBackgroundResource(R.drawable.mute_blue_60);
                flag_volume = true;
            } else {
                sound.setBackgroundResource(R.drawable.volume_icon);
                sound_portrait.setBackgroundResource(R.drawable.volume_icon);
                mediaPlayer.setVolume(100, 100);
                flag_volume = false;
            }
        } else {
            if (flag_volume) {
                mediaPlayer.setVolume(0, 0);
                sound.setBackgroundResource(R.drawable.mute_blue_60);
                sound_portrait.setBackgroundResource(R.drawable.mute_blue_60);
            } else {
                sound.setBackgroundResource(R.drawable.volume_icon);
                sound_portrait.setBackgroundResource(R.drawable.volume_icon);
                mediaPlayer.setVolume(100, 100);
            }
        }
    }

    /**
     * Goes to the previous item, stepping over one flagged entry and wrapping from the start to
     * the end; the controls and external subtitles are hidden first. E.g. with 5 items at index 0,
     * item 4 plays, or item 3 if item 4 is flagged. At index 1 with item 0 flagged, item 4 plays.
     */
    private void backButtonClicked() {
        bottm_layout.setVisibility(View.GONE);
        bottm_layout_portrait.setVisibility(View.GONE);
        up_layout.setVisibility(View.GONE);
        if (subtitlebox != null) {
            subtitlebox.setText("");
            subtitlebox.setVisibility(View.GONE);
            subtitlebox.setPlayer(null);
        }
        // errorget 2 means the error listener has just advanced currentSongIndex past a failed
        // file, so one step is undone before moving back; playVideobyItsPosition clears it.
        if (errorget == 2) {
            currentSongIndex = currentSongIndex - 1;
        }
        if (currentSongIndex > 0) {
            if (!VideoList.get(currentSongIndex - 1).getFlag()) {
                playVideobyItsPosition(currentSongIndex - 1);
            } else {
                if (currentSongIndex > 1) {
                    playVideobyItsPosition(currentSongIndex - 2);
                } else {
                    playVideobyItsPosition((VideoList.size() - 1));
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
     * Same step rules as the repeat-all completion: the next item, skipping one flagged entry, and
     * wrapping to 0 after the last.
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

        if (currentSongIndex < (VideoList.size() - 1)) {
            if (!VideoList.get(currentSongIndex + 1).getFlag()) {
                playVideobyItsPosition(currentSongIndex + 1);
            } else {
                if (currentSongIndex < (VideoList.size() - 2)) {
                    playVideobyItsPosition(currentSongIndex + 2);
                } else {
                    playVideobyItsPosition(0);
                }
            }

        } else {
            playVideobyItsPosition(0);
        }
    }

    /**
     * The first press enlarges the popup: centered, the height set to the screen's short side and
     * the width taken from the aspect ratio, capped at the long side as in onPrepared, with the
     * window requesting landscape. The controls are made clickable and opaque. A second press
     * calls minimizeMethod to restore the normal size.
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


            fullscreen.setAlpha(1f);
            app.setAlpha(1f);
            mini.setAlpha(1f);
            backword.setAlpha(1f);
            forwd.setAlpha(1f);
            play.setAlpha(1f);
            repeat.setAlpha(1f);
            sound.setAlpha(1f);
            cross.setAlpha(1f);
            fullscreen_portrait.setClickable(true);

            backword_portrait.setClickable(true);
            forwd_portrait.setClickable(true);

            play_portrait.setClickable(true);
            repeat_portrait.setClickable(true);
            sound_portrait.setClickable(true);


            fullscreen_portrait.setAlpha(1f);
            backword_portrait.setAlpha(1f);
            forwd_portrait.setAlpha(1f);
            play_portrait.setAlpha(1f);
            repeat_portrait.setAlpha(1f);
        } else {

            minimizeMethod();
        }
    }

    /**
     * Opens MainActivity only when ClassStaticThings.isAppIsInBackground returns true.
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
     */
    private void appButtonClicked() {
        if (ClassStaticThings.isAppIsInBackground(getApplicationContext())) {
            try {
                Intent mainIntent = new Intent(VideoPlayerMain.this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.setAction(Intent.ACTION_MAIN);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(mainIntent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Path of the last item loaded by the error listener or by the index-based play methods.
     */
    private String url1 = "";

    /**
     * Resizes the popup with a pinch. onScaleBegin seeds currentWidth and currentHeight from the
     * video view and hides the controls. Each onScale multiplies both by the scale factor, and
     * applies them only while the width stays above the minimum popup width for the video's shape
     * and the height stays below screenheight.
     */
    private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // The compound assignment truncates to int, e.g. 600 * 1.05 gives 630. The values keep
            // scaling even when the size check below rejects them.
            currentWidth *= scaleGestureDetector.getScaleFactor();
            currentHeight *= scaleGestureDetector.getScaleFactor();
            bottm_layout.setVisibility(View.GONE);
            bottm_layout_portrait.setVisibility(View.GONE);
            up_layout.setVisibility(View.GONE);
            if (videoHeight > videoWidth) {
                if (currentWidth > (convertDpToPx(ClassStaticThings.Portrait_Width)) && currentHeight < (screenheight)) {
                    params.width = currentWidth;
                    params.height = currentHeight;
                    video.setFixedVideoSize(params.width, params.height);
                    // The frame gets the same size so the layout inside the window follows it.
                    videof.setLayoutParams(new RelativeLayout.LayoutParams(params.width, params.height));
                    videof.requestLayout();
                    videof.invalidate();
                    wm.updateViewLayout(myView, params);
                }

            } else {
                if (currentWidth > (convertDpToPx(ClassStaticThings.Landscape_width)) && currentHeight < (screenheight)) {
                    params.width = currentWidth;
                    params.height = currentHeight;
                    video.setFixedVideoSize(params.width, params.height);
                    videof.setLayoutParams(new RelativeLayout.LayoutParams(params.width, params.height));
                    videof.requestLayout();
                    videof.invalidate();
                    wm.updateViewLayout(myView, params);
                }
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            videof.setBackgroundResource(R.color.popup_background_transparent);
            bottm_layout.setVisibility(View.GONE);
            bottm_layout_portrait.setVisibility(View.GONE);
            up_layout.setVisibility(View.GONE);
            currentWidth = video.getWidth();
            currentHeight = video.getHeight();

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        }
    }
}
