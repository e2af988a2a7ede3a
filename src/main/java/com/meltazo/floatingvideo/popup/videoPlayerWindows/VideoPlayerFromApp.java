/*
 * Runs a floating video player as a foreground service: a view inflated from pop_xml is added as
 * an overlay window through WindowManager and holds a VodView with play, mute, fullscreen,
 * minimize, close and subtitle controls. onCreate builds the shared window params, attaches the
 * view and registers Home-key and call-state listeners. onStartCommand then either loads
 * OpenFromOutsideClass.url_app_video or, when start_service7 is 10000, resumes
 * previous_url_service5 at pos6, and installs the prepared listener that sizes the window to the
 * video's aspect ratio. Static fields carry the URL, position and subtitle choices across a stop
 * and a later start. Minimizing either stops the service behind a notification or moves playback
 * to a looping background MediaPlayer, which the next resume stops and releases.
 */
package com.meltazo.floatingvideo.popup.videoPlayerWindows;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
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

import com.elvania.MyVideoInputGallery.appCode;
import com.meltazo.floatingvideo.popup.Activity.MainActivity;
import com.meltazo.floatingvideo.popup.Activity.OpenVideoPlayerFromApp;
import com.meltazo.floatingvideo.popup.HomeWatcher;
import com.meltazo.floatingvideo.popup.OnHomePressedListener;
import com.meltazo.floatingvideo.popup.R;
import com.meltazo.floatingvideo.popup.SubtitleTextView;
import com.meltazo.floatingvideo.popup.openFromOutsideApp.OpenFromOutsideClass;
import com.meltazo.floatingvideo.popup.playerScreen.ScreenOrientationEnforcer;
import com.meltazo.floatingvideo.popup.playerScreen.VodView;
import com.meltazo.floatingvideo.popup.setting.AppSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerFromApp extends Service implements SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnInfoListener, View.OnClickListener
{
    /**
     * Set to this service in onCreate; each path in this class that calls stopSelf (playback
     * error, close, minimize without background play, failed background audio) first sets it back
     * to null.
     */
    public static Context         ConAppopenService;
    public boolean                    Flag_show;
    /**
     * True while the sound is muted. muteUnmute flips it after a sound-button reload,
     * playAudioinBackGround carries it to the background player, and a resume from background play
     * sets it back to false.
     */
    public boolean                    flag_volume         = false;
    protected boolean                 foreground          = false;
    protected boolean                 cancelNotification  = false;
    /**
     * Used both as the request code of the notification's PendingIntent and as the notification id
     * in foregroundNotification.
     */
    protected int                     id                  = 5;
    int                               p                   = 1;
    /**
     * Path or URI string of the current video. The mute reload, the .srt lookup, the file name
     * label, the notifications and the background audio player all read it, so it must be set
     * before any of them runs; close and playback errors set it to null.
     */
    public static String              previous_url_service5;
    /**
     * Runs only mRunnable, the auto-hide of the controls, separately from mHandler, which runs the
     * progress loop, so each can be cancelled without touching the other.
     */
    Handler                           mHandler1            = new Handler();
    /**
     * One-shot flag: set by SoundButtonClicked so that the next onPrepared makes muteUnmute toggle
     * the mute state instead of reapplying it; muteUnmute clears it.
     */
    boolean                           soundButtonClicked   = false;
    /**
     * Set only when a call actually paused a playing player, so that the idle state resumes
     * playback the user had running and never starts a video the user had paused.
     */
    boolean                           flag_incoming_call   = false;
    PhoneStateListener                phoneStateListener;
    int                               errorget             = 1;
    /**
     * True while the popup is enlarged to fill the screen; the drag handler uses it to choose
     * which screen dimension limits each axis.
     */
    boolean                           flag_fullscreen      = false;
    Boolean ThreadWhile=true;
    /**
     * When true, minimizing keeps the audio going through gMediaPlayer instead of stopping the
     * service.
     */
    boolean                           backgroundPlay       = false;
    /**
     * Labels for the subtitle dialog, rebuilt by onInfo; position 0 is always the "Disable" entry
     * and the rest are timed-text tracks.
     */
    ArrayList<String> SubtitleList=new ArrayList<>();
    /**
     * Index into the player's getTrackInfo array of the selected timed-text track; 0 means none
     * was found, which hides the internal subtitle view and button.
     */
    int                               selectedTrackNumber  = 0;
    boolean                           showSubtitle         = false;
    boolean                           showInternalSubtitle = false;
    /**
     * Count of audio and video tracks seen before a timed-text track; subtracting one less than it
     * converts a track index into a dialog position and back.
     */
    int                               AudioVideoTrackNumbers  =0;
    Thread             appOpenThread;
    private ScaleGestureDetector      mScaleGestureDetector;
    private GestureDetector           mGestureDetector;
    private View                      myView;
    public static AppSettings         settings;
    /**
     * Single LayoutParams object for the overlay window. Drag, pinch, fullscreen, minimize and
     * onPrepared all change it in place and then push it with updateViewLayout, so a change made
     * by one is seen by all the others.
     */
    private WindowManager.LayoutParams params;
    private WindowManager             wm;
    private int                       currentSongIndex     = 0;
    private boolean                   isShuffle            = false;
    private Handler                   mHandler             = new Handler();
    VodView video;
    Runnable                          mRunnable;
    RelativeLayout                    up_layout, bottm_layout, bottm_layout_portrait, videof;
    ScreenOrientationEnforcer         screenChangelistner;
    methodsClass                    utils;
    /**
     * screenwidth and screenheight hold the display size as it would be in portrait, whichever way
     * the device was turned when onCreate ran; the swap in onCreate makes this hold.
     */
    int                               screenheight, screenwidth, width, height, w, h;
    /**
     * Working size during a pinch, taken from the view in onScaleBegin and scaled on each onScale;
     * it is 0 until the first pinch, which togglevisibility relies on.
     */
    private int                       currentWidth, currentHeight;
    Button                            fullscreen, fullscreen_portrait, app, mini, play, play_portrait,
            repeat_portrait, backword_portrait, forwd_portrait, sound_portrait, shuffle, sound, cross,
            backword, forwd, subtitleButton;
    SubtitleTextView                   subtitlebox;
    public static int                 app_flag1            = 0;
    TextView subtitleViewInternal;

    /**
     * Saved by minimizeButtonClicked and read back by inflateview when start_service7 is 10000, so
     * a restarted service picks up the same video index and subtitle modes.
     */
    static int                        currentSongIndexatMinimize;
    static boolean                    showSubtitleatMinimize, showInternalSubtitleatMinimize;

    /**
     * Playback position in milliseconds handed between the VodView and the background player:
     * minimizing saves it, playAudioinBackGround seeks to it, and a resume reads it and then
     * resets it to 0.
     */
    public static int                 pos6                 = 0;
    private Notification              notification;
    /**
     * Mode value shared by the listeners: minimizeButtonClicked sets 9000, which sends call
     * handling to gMediaPlayer and disables the Home-key shrink; 10000 makes inflateview and
     * onStartCommand resume the saved video, after which onStartCommand sets 3.
     */
    public static int                 start_service7       = 0;
    SeekBar                           seek, seek_portrait;
    /**
     * Set true when the background audio fails to start; call handling then leaves gMediaPlayer
     * alone, and the next resume clears it and reloads backgroundPlay from settings. It is a boxed
     * Boolean, so readers check it for null first.
     */
    static Boolean                    video1080error       = false;
    TextView                          currentTime, totaltime, videoname;
    /**
     * Width divided by height of the video, for example 1920x1080 gives about 1.78; every resize
     * derives the height as width / videoProportion.
     */
    float                             videoProportion;
    public static int                 videoHeight, videoWidth;
    String                            url;
    Notification                      myNotification;
    NotificationManager               notificationManager;
    private String                    url1                 = null;
    /**
     * The player that last delivered an info event; the subtitle dialog selects tracks on it.
     */
    MediaPlayer                       mediaplayerGlobalforSubtitle;
    /**
     * Background audio-only player created by playAudioinBackGround; onStartCommand stops and
     * releases it when the window comes back, and onDestroy releases it.
     */
    MediaPlayer                       gMediaPlayer;
    HomeWatcher mHomeWatcher;
    /**
     * Shared by mNotification, foregroundNotification and foregroundBackNotification, so all their
     * notifications post to the same channel.
     */
    String CHANNEL_ID ="my_channel_04";
    /**
     * Order matters here: settings and notificationManager must exist before mNotification posts
     * the foreground notification, and params, wm and the screen size must be set before
     * inflateview, because inflateview adds the window with params and its drag handler clamps
     * against the screen size.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        utils = new methodsClass();
        ConAppopenService = this;
        settings = AppSettings.getSettings(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Promotes the service to the foreground as soon as it is created, before any video is
        // loaded.
        mNotification();
        WindowManager wmax = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // In landscape the display's width is the long side, so the two values are swapped; a
        // 1920x1080 landscape display gives screenwidth 1080 and screenheight 1920, the same as in
        // portrait.
        if (this.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            screenheight = wmax.getDefaultDisplay().getWidth();
            screenwidth = wmax.getDefaultDisplay().getHeight();
        }
        else
        {
            screenwidth = wmax.getDefaultDisplay().getWidth();
            screenheight = wmax.getDefaultDisplay().getHeight();
        }
        screenChangelistner = new ScreenOrientationEnforcer(VideoPlayerFromApp.this);
        mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
        // From Android O an app overlay must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE for the same floating window.
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Both variants are FLAG_NOT_FOCUSABLE, so key input still goes to the app behind. With
        // the popup limit on, FLAG_LAYOUT_IN_SCREEN keeps the window within the screen; otherwise
        // FLAG_LAYOUT_NO_LIMITS lets it extend past the edges.
        if (settings.getPopupLimit())
        {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }
        else
        {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
        }
        // With CENTER gravity, params.x and params.y are offsets from the screen center, which is
        // why dragging is limited to plus or minus half a screen and why resets set both to 0.
        params.gravity = Gravity.CENTER;
        wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        inflateview();
        mHomeWatcher();
        telephoneListeners();
    }

    /**
     * Posts a minimal ongoing notification under id 800 and calls startForeground with it. On O
     * and later the high-importance channel is created first, with its sound set to null so
     * posting stays silent. On releases below Ice Cream Sandwich it does nothing.
     */
    private void mNotification()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES
                .ICE_CREAM_SANDWICH)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  // if Android O or above
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setSound(null,new AudioAttributes.Builder().setContentType(AudioAttributes.
                        CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build());
                notificationManager.createNotificationChannel(notificationChannel);
                Notification notification = new Notification
                        .Builder(getApplicationContext(), CHANNEL_ID)
                        .setSmallIcon(R.drawable.notification)
                        .setContentTitle("Video Popup PLayer(1)")
                        .setChannelId(CHANNEL_ID)
                        .build();
                // FLAG_ONGOING_EVENT keeps the user from swiping the notification away while the
                // service runs.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                startForeground(800, notification);
            } else {
                Notification notification = new Notification
                        .Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.notification)
                        .setContentTitle("Video Popup PLayer(1)")
                        .build();
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                startForeground(800, notification);
            }
        }
    }

    /**
     * Pauses playback while the phone rings or a call is active and resumes it when the call ends.
     * With start_service7 at 9000, the value minimizeButtonClicked sets, the player acted on is
     * the background gMediaPlayer; otherwise it is the VodView, and its play icons are updated as
     * well.
     */
    private void telephoneListeners()
    {
        phoneStateListener = new PhoneStateListener()
        {
            public void onCallStateChanged(int state, String incomingNumber)
            {
                if (state == TelephonyManager.CALL_STATE_RINGING)
                {
                    if (start_service7 == 9000)
                    {
                        // video1080error is boxed, so null is checked before unboxing; after a
                        // failed background start, gMediaPlayer is not touched.
                        if (video1080error != null && !video1080error)
                        {
                            if (gMediaPlayer != null)
                            {
                                if (gMediaPlayer.isPlaying())
                                {
                                    flag_incoming_call = true;
                                    gMediaPlayer.pause();
                                }
                            }
                        }
                    }
                    else
                    {
                        // This branch handles the VodView and changes both play buttons to the
                        // play icon so that they match the paused state.
                        if (video != null)
                        {
                            if (video.isPlaying())
                            {
                                flag_incoming_call = true;
                                video.pause();
                                play.setBackgroundResource(R.drawable.play_1);
                                play_portrait.setBackgroundResource(R.drawable.play_1);
                            }
                        }
                    }
                }
                else if (state == TelephonyManager.CALL_STATE_IDLE)
                {
                    // Going idle after a call resumes playback in whichever player is active, if
                    // the call paused it.
                    if (start_service7 == 9000)
                    {
                        if (video1080error != null && !video1080error)
                        {
                            if (gMediaPlayer != null && flag_incoming_call)
                            {
                                gMediaPlayer.start();
                            }
                        }
                    }
                    else if (flag_incoming_call)
                    {
                        // No null check is needed here, because flag_incoming_call is only set on
                        // this branch after video was checked for null.
                        video.start();
                        play.setBackgroundResource(R.drawable.pause_1);
                        play_portrait.setBackgroundResource(R.drawable.pause_1);
                    }
                    // Cleared on every idle state, so a second idle event without a call between
                    // never restarts playback.
                    flag_incoming_call = false;
                }
                else if (state == TelephonyManager.CALL_STATE_OFFHOOK)
                {
                    if (start_service7 == 9000)
                    {
                        if (video1080error != null && !video1080error)
                        {
                            if (gMediaPlayer != null)
                            {
                                if (gMediaPlayer.isPlaying())
                                {
                                    flag_incoming_call = true;
                                    gMediaPlayer.pause();
                                }
                            }
                        }
                    }
                    else
                    {
                        if (video != null)
                        {
                            if (video.isPlaying())
                            {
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
        // Registers for call-state changes only; onDestroy unregisters the same listener with
        // LISTEN_NONE.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null)
        {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    @Override
    public void onDestroy()
    {
        // Stops watching the Home key so its listener no longer acts on this stopped service; so
        // too the calls, the progress updates and the background player.
        if (mHomeWatcher != null)
        {
            mHomeWatcher.stopWatch();
        }
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null)
        {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Stops the 100 ms progress loop so that it does not keep updating views after the service
        // is gone.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (gMediaPlayer != null)
        {
            gMediaPlayer.release();
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Inflates the popup layout, looks up every control, wires listeners and attaches the view to
     * the window manager with params. It runs once from onCreate, so all view fields are non-null
     * from then on. It also chooses, from start_service7, whether the video index and subtitle
     * modes come from the values saved at minimize or from settings.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void inflateview()
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        myView = inflater.inflate(R.layout.pop_xml, null);
        // The scale detector must be created before the touch listener below, which feeds every
        // event to it.
        mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
        video = myView.findViewById(R.id.videoView);
        seek = myView.findViewById(R.id.mplayer_seekbar);
        currentTime = myView.findViewById(R.id.mplayer_curpos);
        totaltime = myView.findViewById(R.id.mplayer_maxpos);
        videoname = myView.findViewById(R.id.videoname);
        videoname.setSelected(true);
        shuffle = myView.findViewById(R.id.repeat_btn);
        sound = myView.findViewById(R.id.sound_btn);
        play = myView.findViewById(R.id.play_btn);
        bottm_layout = myView.findViewById(R.id.bottom_layout);
        up_layout = myView.findViewById(R.id.up_layout);
        forwd = myView.findViewById(R.id.forword_btn);
        backword = myView.findViewById(R.id.backword_btn);
        videof = myView.findViewById(R.id.video_frame);
        subtitlebox = myView.findViewById(R.id.subs_box);
        subtitleViewInternal =  myView.findViewById(R.id.SubtitleTextView);
        subtitleButton =  myView.findViewById(R.id.subtitle_btn);
        fullscreen = myView.findViewById(R.id.fullscreenplayer);
        app = myView.findViewById(R.id.app);
        mini = myView.findViewById(R.id.minimize);
        cross = myView.findViewById(R.id.cross);
        bottm_layout_portrait = myView.findViewById(R.id.bottom_layout_portrait);
        play_portrait = myView.findViewById(R.id.play_btn_portrait);
        backword_portrait = myView.findViewById(R.id.backword_btn_portrait);
        forwd_portrait = myView.findViewById(R.id.forword_btn_portrait);
        fullscreen_portrait = myView.findViewById(R.id.fullscreenplayer_portrait);
        repeat_portrait = myView.findViewById(R.id.repeat_btn_portrait);
        sound_portrait = myView.findViewById(R.id.sound_btn_portrait);
        seek_portrait = myView.findViewById(R.id.mplayer_seekbar_portrait);
        // Next and previous are hidden in both layouts; onClick has no cases for their ids, so
        // they would do nothing anyway.
        forwd.setVisibility(View.GONE);
        backword.setVisibility(View.GONE);
        forwd_portrait.setVisibility(View.GONE);
        backword_portrait.setVisibility(View.GONE);
        // Both seek bars run from 0 to 100: mUpdateTimeTask sets them from getProgressPercentage,
        // and onStopTrackingTouch turns the value back into a time with progressToTimer.
        seek.setOnSeekBarChangeListener(this);
        seek.setProgress(0);
        seek.setMax(100);
        seek_portrait.setOnSeekBarChangeListener(this);
        seek_portrait.setProgress(0);
        seek_portrait.setMax(100);
        // No source is set yet, so these labels only show the VodView's values before loading;
        // onStartCommand starts the real updates.
        long totalDuration = video.getDuration();
        long currentDuration = video.getCurrentPosition();
        currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));
        totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
        // Hides the controls only if the top bar and one of the bottom bars are both shown; it is
        // posted 5 seconds after each start and each single tap, so the controls fade after 5
        // seconds without a tap.
        mRunnable = new Runnable()
        {
            public void run()
            {
                if (up_layout.isShown() && (bottm_layout.isShown()
                        || bottm_layout_portrait.isShown()))
                {
                    togglevisibility();
                }
            }
        };
        // 10000 means the saved values are restored; onStartCommand also reads
        // appCode.videoplayer1_Videoposition afterwards, which overwrites the restored index.
        if (start_service7 == 10000)
        {
            currentSongIndex = currentSongIndexatMinimize;
            showSubtitle = showSubtitleatMinimize;
            showInternalSubtitle = showInternalSubtitleatMinimize;
        }
        else
        {
            // A fresh start takes background play, subtitle modes and the video index from the
            // current settings.
            backgroundPlay = settings.getbackgroundplayingPopup();
            showSubtitle = settings.getSubtitle();
            currentSongIndex = appCode.videoplayer1_Videoposition;
            showInternalSubtitle = settings.getInternalSubtitle();
        }
        if (showSubtitle)
        {
            subtitlebox.setVisibility(View.VISIBLE);
        }
        else if (showInternalSubtitle)
        {
        }
        fullscreen.setOnClickListener(this);
        forwd.setOnClickListener(this);
        backword.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        app.setOnClickListener(this);
        sound.setOnClickListener(this);
        play.setOnClickListener(this);
        mini.setOnClickListener(this);
        cross.setOnClickListener(this);
        bottm_layout_portrait.setOnClickListener(this);
        fullscreen_portrait.setOnClickListener(this);
        play_portrait.setOnClickListener(this);
        backword_portrait.setOnClickListener(this);
        forwd_portrait.setOnClickListener(this);
        repeat_portrait.setOnClickListener(this);
        sound_portrait.setOnClickListener(this);
        // Treats any playback error as final: toast, clear the URL and the service reference, stop
        // the service and remove the window. Returning true marks the error as handled, so the
        // completion listener is not called.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                Toast.makeText(getApplicationContext(),
                        "Video Format Not Supported. Playing Next Video",
                        Toast.LENGTH_SHORT).show();
                previous_url_service5 = null;
                ConAppopenService = null;
                stopSelf();
                wm.removeView(myView);
                return true;
            }
        });
        // Only resets both play buttons to the play icon; the position stays at the end until the
        // user seeks or presses play.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mp)
            {
                play.setBackgroundResource(R.drawable.play_1);
                play_portrait.setBackgroundResource(R.drawable.play_1);
            }
        });
        // drag the popup, keeping it within half a screen of the center
        myView.setOnTouchListener(new View.OnTouchListener()
        {
            // This is the same object as params, not a copy, so positions set here are what
            // fullscreen and minimize later reset to 0.
            WindowManager.LayoutParams updatedParameters = params;
            double x;
            double y;
            double pressedX;
            double pressedY;
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mScaleGestureDetector.onTouchEvent(event);
                mGestureDetector.onTouchEvent(event);
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    // Records the window offset and the raw finger position at touch-down; each
                    // move adds the finger's travel since then to that start.
                    case MotionEvent.ACTION_DOWN:
                        x = updatedParameters.x;
                        y = updatedParameters.y;
                        pressedX = event.getRawX();
                        pressedY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: window at x = 0, finger down at raw x 300 and moved to 420
                        // gives x = 120.
                        updatedParameters.x = (int)(x + (event.getRawX() - pressedX));
                        updatedParameters.y = (int)(y + (event.getRawY() - pressedY));
                        // Fullscreen windows are sized for a landscape screen, so the limits swap:
                        // x is held to half of screenheight and y to half of screenwidth. With a
                        // 1080x1920 screen, windowed limits are x within ±540 and y within ±960,
                        // and fullscreen limits are x within ±960 and y within ±540.
                        if (flag_fullscreen)
                        {
                            if (updatedParameters.y > screenwidth / 2)
                            {
                                updatedParameters.y = screenwidth / 2;
                            }
                            if (updatedParameters.y < -(screenwidth / 2))
                            {
                                updatedParameters.y = -(screenwidth / 2);
                            }
                            if (updatedParameters.x > screenheight / 2)
                            {
                                updatedParameters.x = screenheight / 2;
                            }
                            if (updatedParameters.x < -(screenheight / 2))
                            {
                                updatedParameters.x = -(screenheight / 2);
                            }
                        }
                        else
                        {
                            if (updatedParameters.y > screenheight / 2)
                            {
                                updatedParameters.y = screenheight / 2;
                            }
                            if (updatedParameters.y < -(screenheight / 2))
                            {
                                updatedParameters.y = -(screenheight / 2);
                            }
                            if (updatedParameters.x > screenwidth / 2)
                            {
                                updatedParameters.x = screenwidth / 2;
                            }
                            if (updatedParameters.x < -(screenwidth / 2))
                            {
                                updatedParameters.x = -(screenwidth / 2);
                            }
                        }
                        wm.updateViewLayout(myView, updatedParameters);
                        break;
                }
                // Returns false so that the view's own touch handling still runs after the
                // detectors and the drag have seen the event.
                return false;
            }
        });
        try
        {
            wm.addView(myView, params);
        }
        catch (Exception e)
        {
        }
    }
    /**
     * mUpdateTimeTask posts itself again every 100 ms, so one call keeps the loop running until
     * removeCallbacks stops it.
     */
    public void updateProgressBar()
    {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
    /**
     * Shows the last path segment as the title, so "/sdcard/Movies/clip.mp4" shows "clip.mp4";
     * with no URL the label keeps its previous text.
     */
    void setSongname()
    {
        if (previous_url_service5 != null)
        {
            File file = new File(previous_url_service5);
            String fileName = file.getName();
            videoname.setText("" + fileName);
        }
    }

    /**
     * Builds the ongoing notification that opens OpenVideoPlayerFromApp and posts it with notify
     * under the field id, not as a foreground notification. previous_url_service5 must be
     * non-null, because new File(null) throws NullPointerException.
     */
    protected Notification foregroundNotification(int notificationId)
    {
        Intent notificationIntent = new Intent(this, OpenVideoPlayerFromApp.class);
        // FLAG_UPDATE_CURRENT lets a later call with the same request code replace the extras of
        // the existing PendingIntent instead of creating a second one.
        PendingIntent pi = PendingIntent.getActivity(this, id,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        File file = new File(previous_url_service5);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  // if Android O or above
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null,new AudioAttributes.Builder().setContentType(AudioAttributes.
                    CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build());
            notificationManager.createNotificationChannel(notificationChannel);
            myNotification = new Notification.Builder(this,CHANNEL_ID)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pi)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(CHANNEL_ID)
                    .build();
        } else {
            myNotification = new Notification.Builder(this)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pi)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .build();
        }
        // FLAG_AUTO_CANCEL is ORed in after build, so tapping the notification dismisses it even
        // though the builder was given setAutoCancel(false).
        myNotification.flags = myNotification.flags | Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_AUTO_CANCEL;
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, myNotification);
        return myNotification;
    }

    /**
     * Like foregroundNotification, but keeps the service in the foreground under id
     * notificationId. The same non-null rule for previous_url_service5 applies.
     */
    protected Notification foregroundBackNotification(int notificationId)
    {
        Intent notificationIntent = new Intent(this, OpenVideoPlayerFromApp.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a notification
        // outside any activity task.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(this, 5, notificationIntent, 0);
        File file = new File(previous_url_service5);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  // if Android O or above
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null,new AudioAttributes.Builder().setContentType(AudioAttributes.
                    CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build());
            notificationManager.createNotificationChannel(notificationChannel);
            myNotification = new Notification.Builder(this,CHANNEL_ID)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pi)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(CHANNEL_ID)
                    .build();
        } else {
            myNotification = new Notification.Builder(this)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pi)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .build();
        }
        // Keeps the service in the foreground while the window is removed and only the background
        // audio plays.
        startForeground(notificationId, myNotification);
        return myNotification;
    }

    /**
     * Called on each start after onCreate. It schedules the auto-hide, then either resumes the
     * saved video at pos6 (start_service7 10000, taking over from gMediaPlayer if background play
     * was on) or loads the new URL from OpenFromOutsideClass. It installs the prepared listener
     * that sizes the window and applies subtitles and mute. Exceptions in the load steps are
     * caught, so a failed load leaves the window up without a started video.
     */
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            mHandler1.postDelayed(mRunnable, 5000);
        }
        catch (Exception e)
        {
        }

        // VideoView.setOnInfoListener exists from API 17, so onInfo, and with it internal subtitle
        // detection, is skipped on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            video.setOnInfoListener(this);
        }
        try
        {
            currentSongIndex = appCode.videoplayer1_Videoposition;
        }
        catch (Exception e)
        {
        }
        // If a call paused the video, a new start resumes it and clears the flag so the idle call
        // state does not start it a second time.
        if (flag_incoming_call)
        {
            video.start();
            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);
            flag_incoming_call = false;
        }
        try
        {
            if (start_service7 == 10000)
            {
                // After background play the window was removed at minimize, so it is added again,
                // and the audio's current position is read into pos6 before the player is stopped
                // and released. This way the video continues where the audio was.
                if (backgroundPlay)
                {
                    try
                    {
                        wm.addView(myView, params);
                    }
                    catch (WindowManager.BadTokenException e)
                    {
                    }
                    pos6 = gMediaPlayer.getCurrentPosition();
                    gMediaPlayer.stop();
                    gMediaPlayer.release();
                    // A resumed video always starts unmuted: the mute flag and both sound icons
                    // are reset.
                    if (flag_volume)
                    {
                        sound.setBackgroundResource(R.drawable.volume_icon);
                        sound_portrait.setBackgroundResource(R.drawable.volume_icon);
                        flag_volume = false;
                    }
                    // Leaves fullscreen so the resumed video reopens at windowed size.
                    if (flag_fullscreen)
                    {
                        minimizeMethod();
                    }
                }
                // Reloads the saved URL and seeks to pos6, then sets pos6 back to 0 so that the
                // next fresh start begins at the beginning.
                Uri video1 = Uri.parse(previous_url_service5);
                video.setVideoURI(video1);
                video.seekTo(pos6);
                play.setBackgroundResource(R.drawable.pause_1);
                play_portrait.setBackgroundResource(R.drawable.pause_1);
                video.start();
                pos6 = 0;
                setSongname();
                updateProgressBar();
            }
            else
            {
                // Fresh start: the URL is stored in previous_url_service5 because the mute reload,
                // the subtitle lookup, the title and minimize all read it from there.
                url = OpenFromOutsideClass.url_app_video;
                previous_url_service5 = url;
                Uri video1 = Uri.parse(url);
                video.setVideoURI(video1);
            }
        }
        catch (Exception e)
        {
        }
        try
        {
            if (start_service7 == 10000)
            {
                if (video1080error != null)
                {
                    if (video1080error)
                    {
                        backgroundPlay = settings.getbackgroundplayingPopup();
                        video1080error = false;
                    }
                }
                // Setting 3 leaves the resume mode, so the next start takes the fresh-URL branch.
                start_service7 = 3;
            }
            else
            {
                // Starts the fresh video and resets both seek bars before the progress loop
                // begins.
                video.start();
                seek.setProgress(0);
                seek.setMax(100);
                seek_portrait.setProgress(0);
                seek_portrait.setMax(100);
                setSongname();
                updateProgressBar();
            }
        }
        catch (Exception e)
        {
        }
        // Runs each time a source finishes preparing, including the reload done by the sound
        // button. It attaches subtitles, sizes the window to the video and applies the mute state.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @SuppressLint("NewApi")
            public void onPrepared(MediaPlayer vmp)
            {
                // Internal timed-text subtitles are routed to subtitleViewInternal; the listener
                // API needs Jelly Bean or later.
                if (showInternalSubtitle)
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        timedtextListenerMethod(vmp);
                    }
                }
                // External subtitles are read from a .srt file next to the video with the same
                // base name. If the file is missing, the box is emptied, hidden and given a null
                // source, so text from the previous video is not left on screen.
                if (showSubtitle)
                {
                    if (previous_url_service5!= null)
                    {
                        String subtitlePath =
                                getSubtitlePath(previous_url_service5);
                        if (ClassStaticThings.isFileExist(subtitlePath))
                        {
                            subtitlebox.setVisibility(View.VISIBLE);
                            subtitlebox.setPlayer(vmp);
                            subtitlebox.setSubSource(getSubtitlePath(previous_url_service5),
                                    "application/x-subrip");
                        }
                        else
                        {
                            subtitlebox.setText("");
                            subtitlebox.setVisibility(View.GONE);
                            subtitlebox.setPlayer(vmp);
                            subtitlebox.setSubSource(null, "application/x-subrip");
                        }
                    }
                }
                // Stored in static fields. A 1280x720 video gives a proportion of about 1.78; a
                // zero height gives Infinity or NaN, which the int casts below turn into large or
                // zero sizes.
                videoHeight = vmp.getVideoHeight();
                videoWidth = vmp.getVideoWidth();
                videoProportion = (float)videoWidth / (float)videoHeight;
                // Fullscreen height is the screen's short side and width follows the ratio,
                // limited by the long side. On a 1080x1920 screen, 16:9 gives 1920x1080; a 2.35
                // ratio gives 2538, so width becomes 1920 and height 1920 / 2.35 = 817.
                if (flag_fullscreen)
                {
                    params.x = 0;
                    params.y = 0;
                    params.gravity = Gravity.CENTER;
                    params.height = screenwidth;
                    params.width = (int) ((params.height) * videoProportion);
                    if (params.width > screenheight)
                    {
                        params.width = screenheight;
                        params.height = (int) ((params.width) / videoProportion);
                    }
                    video.setFixedVideoSize(params.width, params.height);
                    fullscreen.setBackgroundResource(
                            R.drawable.screen_zoomin_popup);
                    fullscreen_portrait.setBackgroundResource(
                            R.drawable.screen_zoomin_popup);
                    wm.updateViewLayout(myView, params);
                }
                else
                {
                    // Taller-than-wide videos use Portrait_Width and the portrait control bar; all
                    // others use Landscape_width and the landscape bar. Height always follows the
                    // ratio, so 600 px wide at 16:9 gives 337 px.
                    if(videoHeight > videoWidth)
                    {
                        params.width = convertDpToPx(ClassStaticThings.Portrait_Width);
                        params.height = (int) ((params.width) / videoProportion);
                        video.setFixedVideoSize(params.width, params.height);
                        wm.updateViewLayout(myView, params);
                        bottm_layout.setVisibility(View.GONE);
                        bottm_layout_portrait.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        params.width = convertDpToPx(ClassStaticThings.Landscape_width);
                        params.height = (int) ((params.width) / videoProportion);
                        video.setFixedVideoSize(params.width, params.height);
                        wm.updateViewLayout(myView, params);
                        bottm_layout_portrait.setVisibility(View.GONE);
                        bottm_layout.setVisibility(View.VISIBLE);
                    }
                }
                // Applied after every prepare because a reload creates a new player that starts at
                // full volume.
                muteUnmute(vmp);
                up_layout.setVisibility(View.VISIBLE);
            }
        });
        return START_NOT_STICKY;
    }
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch)
    {
    }
    /**
     * Stops the progress loop while the thumb is dragged, so the loop does not move the thumb
     * under the finger.
     */
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }
    /**
     * Turns the 0 to 100 thumb value into milliseconds of the current duration, seeks there and
     * restarts the progress loop that onStartTrackingTouch stopped.
     */
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = video.getDuration();
        int currentPosition = utils.progressToTimer(
                seekBar.getProgress(), totalDuration);
        video.seekTo(currentPosition);
        updateProgressBar();
    }
    /**
     * Every 100 ms copies the current and total time into both labels and both seek bars; it keeps
     * posting itself until onStartTrackingTouch, onStopTrackingTouch, close or onDestroy remove
     * it.
     */
    private Runnable mUpdateTimeTask = new Runnable()
    {
        public void run()
        {
            long totalDuration = video.getDuration();
            long currentDuration = video.getCurrentPosition();
            totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
            currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));
            int progress = utils.getProgressPercentage(
                    currentDuration, totalDuration);
            seek.setProgress(progress);
            seek_portrait.setProgress(progress);
            mHandler.postDelayed(this, 100);
        }
    };
    /**
     * Multiplies by the display density and adds 0.5 so that the int cast rounds to the nearest
     * pixel: 200 dp at density 2.75 is 550.5, which gives 550.
     */
    public int convertDpToPx(int sizeInDp)
    {

        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (sizeInDp*scale + 0.5f);
        return dpAsPixels;
    }

    /**
     * A tap toggles between no controls and top bar plus one bottom bar. For taller-than-wide
     * video the landscape bar is chosen only after a pinch made the window wider than
     * Landscape_width, since currentWidth is 0 before any pinch. Wider videos always get the
     * landscape bar.
     */
    public void togglevisibility()
    {
        if (up_layout.isShown() && (bottm_layout.isShown()
                || bottm_layout_portrait.isShown()))
        {
            up_layout.setVisibility(View.GONE);
            bottm_layout.setVisibility(View.GONE);
            bottm_layout_portrait.setVisibility(View.GONE);
        }
        else
        {
            if (videoHeight > videoWidth)
            {
                if (currentWidth > convertDpToPx(ClassStaticThings.Landscape_width))
                {
                    bottm_layout.setVisibility(View.VISIBLE);
                    bottm_layout_portrait.setVisibility(View.GONE);
                }
                else
                {
                    bottm_layout.setVisibility(View.GONE);
                    bottm_layout_portrait.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                bottm_layout.setVisibility(View.VISIBLE);
                bottm_layout.invalidate();
            }
            up_layout.setVisibility(View.VISIBLE);
            up_layout.invalidate();
        }
    }
    /**
     * The Home key only shrinks a fullscreen popup back to window size; after
     * minimizeButtonClicked sets 9000, it does nothing. onDestroy stops the watcher.
     */
    private void mHomeWatcher()
    {
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener()
        {
            public void onHomePressed()
            {
                if (start_service7 != 9000)
                {
                    minimizeMethod();
                }
            }
            public void onHomeLongPressed()
            {
            }
        });
        mHomeWatcher.startWatch();
    }
    /**
     * Called from the Home key, the fullscreen toggle and a resume. In fullscreen it resets the
     * window to centered windowed size, computed as in onPrepared, and requests portrait
     * orientation. Otherwise it makes all controls clickable and fully opaque and sets ThreadWhile
     * to false when appOpenThread is alive.
     */
    @SuppressLint("NewApi")
    public void minimizeMethod()
    {
        if (flag_fullscreen)
        {
            flag_fullscreen = false;
            videof.setBackgroundResource(R.color.popup_background_transparent);
            fullscreen.setBackgroundResource(R.drawable.screen_zoomin_popup);
            fullscreen_portrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
            if (videoHeight > videoWidth)
            {
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.width = convertDpToPx(ClassStaticThings.Portrait_Width);
                params.height = (int) ((params.width) / videoProportion);
                // screenOrientation on the window params asks the system for portrait while this
                // window is shown.
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                video.setFixedVideoSize(params.width, params.height);
                // updateViewLayout throws IllegalArgumentException when the view is not attached,
                // as after minimizing with background play, and the resize is then skipped.
                try
                {
                    wm.updateViewLayout(myView, params);
                }
                catch (IllegalArgumentException e)
                {
                }
            }
            else
            {
                params.x = 0;
                params.y = 0;
                params.gravity = Gravity.CENTER;
                params.width = convertDpToPx(ClassStaticThings.Landscape_width);
                params.height = (int) ((params.width) / videoProportion);
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                video.setFixedVideoSize(params.width, params.height);
                try
                {
                    wm.updateViewLayout(myView, params);
                }
                catch (IllegalArgumentException e)
                {
                }
            }
        }
        else
        {
            fullscreen.setClickable(true);
            app.setClickable(true);
            mini.setClickable(true);
            backword.setClickable(true);
            forwd.setClickable(true);
            play.setClickable(true);
            shuffle.setClickable(true);
            sound.setClickable(true);
            cross.setClickable(true);
            fullscreen.setAlpha(1.0f);
            app.setAlpha(1.0f);
            mini.setAlpha(1.0f);
            backword.setAlpha(1.0f);
            forwd.setAlpha(1.0f);
            play.setAlpha(1.0f);
            shuffle.setAlpha(1.0f);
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
            if(appOpenThread!= null)
            {
                if(appOpenThread.isAlive())
                {
                    ThreadWhile = false;
                }
            }
        }
    }
    /**
     * Reports whether this app has no foreground activity. From API 21 it scans running processes
     * for one at IMPORTANCE_FOREGROUND whose package list contains this package; earlier it
     * compares the package of the top activity of the top task. It returns true unless a match is
     * found.
     */
    private boolean isAppIsInBackground(Context context)
    {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager)
                context.getSystemService(ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
        {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses)
            {
                if (processInfo.importance == ActivityManager
                        .RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    for (String activeProcess : processInfo.pkgList)
                    {
                        if (activeProcess.equals(context.getPackageName()))
                        {
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        else
        {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName()))
            {
                isInBackground = false;
            }
        }
        return isInBackground;
    }
    protected void playAudioinBackGround()
    {
        // Plays previous_url_service5 from pos6 as looping audio after the window has been
        // removed. prepare() is synchronous. A failed setDataSource or prepare is logged, and
        // start is not attempted.
        gMediaPlayer = new MediaPlayer();
        try
        {
            gMediaPlayer.setDataSource(previous_url_service5);
            gMediaPlayer.prepare();
            gMediaPlayer.setLooping(true);
            gMediaPlayer.seekTo(pos6);
            gMediaPlayer.start();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // isPlaying is the only failure test: a failed setDataSource or prepare leaves it false.
        // The service then records video1080error, posts the tap-to-reopen notification and stops.
        if (!gMediaPlayer.isPlaying())
        {
            video1080error = true;
            foregroundNotification(1);
            Toast.makeText(getApplicationContext(), R.string.NotSupportedAudio,
                    Toast.LENGTH_LONG).show();
            ConAppopenService = null;
            stopSelf();
        }
        else
        {
            try
            {
                // Carries the mute state over, and pauses the audio if the video was paused when
                // minimized, so minimizing never starts sound that was stopped.
                if (flag_volume)
                {
                    gMediaPlayer.setVolume(0, 0);
                }
                if (!(video.isPlaying()))
                {
                    gMediaPlayer.pause();
                }
            }
            catch (Exception e)
            {
            }
            // Keeps the service in the foreground under id 55 while only audio plays.
            foregroundBackNotification(55);
        }
        // Shown on both outcomes, after the failure toast on the failing one.
        Toast.makeText(getApplicationContext(), R.string.minimize,
                Toast.LENGTH_LONG).show();
    }
    @Override
    public IBinder onBind(Intent intent)
    {
        // Returns null, so clients can start this service but cannot bind to it.
        return null;
    }

    /**
     * Replaces everything after the last dot with ".srt", so "videos/clip.mp4" gives
     * "videos/clip.srt". Null or empty input, or a string with no dot, gives "".
     */
    protected String getSubtitlePath(String vidurl)
    {
        if (vidurl!= null)
        {
            if (vidurl.length() < 1 || !vidurl.contains("."))
            {
                return "";
            }
            else
            {
                // Only the last dot counts, so a dot in a folder name with none in the file name
                // cuts there: "dir.v2/clip" gives "dir.srt".
                String path =
                        vidurl.substring(0, vidurl.lastIndexOf("."))
                                +
                                ".srt";
                return path;
            }
        }
        else
        {
            return "";
        }
    }
    /**
     * Shows each internal timed-text cue in subtitleViewInternal; a cue without text clears the
     * view, and a null cue leaves the current text in place.
     */
    @SuppressLint("NewApi")
    protected void timedtextListenerMethod(MediaPlayer vmp)
    {
        vmp.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener()
        {
            public void onTimedText(MediaPlayer mp, final TimedText text)
            {
                if (text != null)
                {
                    if (text.getText() != null)
                    {
                        subtitleViewInternal.setText(text.getText());
                    }
                    else
                    {
                        subtitleViewInternal.setText("");
                    }
                }
            }
        });
    }
    /**
     * With internal subtitles on, each info event rebuilds the track list and selects the first
     * timed-text track. For tracks [video, audio, text(en)]: the count becomes 1 after the video
     * and 2 after the audio, and the text at index 2 is listed at position 2 - (2 - 1) = 1 as
     * "Track 1 - [en]" and selected. The subtitle view and button are shown only when a track was
     * selected. Returning true marks the info as handled.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        if (showInternalSubtitle)
        {
            mediaplayerGlobalforSubtitle = mp;
            MediaPlayer.TrackInfo[] trackInfo = mp.getTrackInfo();
            boolean subtitleTrackFirst = true;
            if (!SubtitleList.isEmpty())
            {
                SubtitleList.clear();
            }
            // The list and counters are reset first because info events can arrive more than once
            // for the same video.
            selectedTrackNumber = 0;
            SubtitleList.add(0, "Disable");
            AudioVideoTrackNumbers = 0;
            for (int i = 0; i < trackInfo.length; i++)
            {
                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
                {
                    AudioVideoTrackNumbers++;
                }
                String lang = trackInfo[i].getLanguage();
                int trackType = trackInfo[i].getTrackType();
                if (trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)
                {
                    SubtitleList.add(i - (AudioVideoTrackNumbers - 1), "Track "
                            + (i - (AudioVideoTrackNumbers - 1))
                            + " - [" + lang + "]");
                    if (subtitleTrackFirst)
                    {
                        mp.selectTrack(i);
                        selectedTrackNumber = i;
                        subtitleTrackFirst = false;
                    }
                }
                trackType = trackInfo[i].getTrackType();
                if (trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO)
                {
                    ++AudioVideoTrackNumbers;
                }
            }
            if (selectedTrackNumber != 0)
            {
                subtitleViewInternal.setVisibility(View.VISIBLE);
                subtitleButton.setVisibility(View.VISIBLE);
            }
            else
            {
                subtitleViewInternal.setVisibility(View.GONE);
                subtitleButton.setVisibility(View.GONE);
            }
        }
        return true;
    }
    /**
     * Shows the tracks from SubtitleList as single-choice items, with the current track checked at
     * selectedTrackNumber minus (AudioVideoTrackNumbers - 1). This is the reverse of the mapping
     * onInfo used to place the labels.
     */
    @SuppressLint("InlinedApi")
    protected void SubtitleListMethod()
    {
        AlertDialog.Builder builder = new AlertDialog
                .Builder(
                new ContextThemeWrapper(this,
                        R.style.AlertDialogCustom));
        builder.setTitle("Subtitle track");
        String[] subArray = new String[SubtitleList.size()];
        SubtitleList.toArray(subArray);
        builder.setSingleChoiceItems(subArray,
                (selectedTrackNumber - (AudioVideoTrackNumbers - 1)),
                new DialogInterface.OnClickListener()
                {
                    @SuppressLint("NewApi")
                    public void onClick(final DialogInterface dialog,int item)
                    {
                        // Maps a dialog position back to a track index: with two audio or video
                        // tracks, item 1 becomes track 2. Item 0 only hides the subtitle view, and
                        // the player keeps its current track.
                        selectedTrackNumber = AudioVideoTrackNumbers - 1 + item;
                        if (item == 0)
                        {
                            subtitleViewInternal.setVisibility(View.GONE);
                        }
                        else
                        {
                            subtitleViewInternal.setVisibility(View.VISIBLE);
                            mediaplayerGlobalforSubtitle.selectTrack(item + (AudioVideoTrackNumbers - 1));
                        }
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        // A dialog shown from a service has no activity window token, so it needs the popup's own
        // overlay window type to appear.
        alert.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Tapping outside closes the dialog without changing the track.
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * Landscape and portrait versions of each control share one handler. Clicked ids with no case
     * here, such as the portrait bottom bar, do nothing.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.minimize:
                minimizeButtonClicked();
                break;
            case R.id.play_btn_portrait:
                playButtonClicked();
                break;
            case R.id.play_btn:
                playButtonClicked();
                break;
            case R.id.cross :
                crossButtonClicked();
                break;
            case R.id.sound_btn_portrait:
                SoundButtonClicked();
                break;
            case R.id.sound_btn :
                SoundButtonClicked();
                break;
            case R.id.app :
                appButtonClicked();
                break;
            case R.id.fullscreenplayer_portrait :
                fullScreenButtonClicked();
                break;
            case R.id.fullscreenplayer :
                fullScreenButtonClicked();
                break;
            case R.id.subtitle_btn :
                SubtitleListMethod();
                break;
        }
    }
    /**
     * Saves the position and subtitle state into statics and sets start_service7 to 9000 before
     * the window is removed, so a later resume finds them. The subtitle box is detached from the
     * player first. With background play the window goes and audio continues; otherwise a
     * notification is posted, the window is removed and the service stops. Any exception aborts
     * the remaining steps without a message.
     */
    private void minimizeButtonClicked()
    {
        mHandler1.removeCallbacks(mRunnable);
        try
        {
            boolean temp = flag_fullscreen;
            pos6 = video.getCurrentPosition();
            start_service7 = 9000;
            currentSongIndexatMinimize = currentSongIndex;
            showSubtitleatMinimize = showSubtitle;
            showInternalSubtitleatMinimize = showInternalSubtitle;
            if (subtitlebox != null)
            {
                subtitlebox.setPlayer(null);
            }
            if (backgroundPlay)
            {
                wm.removeView(myView);
                playAudioinBackGround();
            }
            else
            {
                Toast.makeText(getApplicationContext(), R.string.minimize,
                        Toast.LENGTH_LONG).show();
                foregroundNotification(1);
                wm.removeView(myView);
                ConAppopenService = null;
                stopSelf();
            }
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Toggles between pause and play and sets both play buttons to the icon for the action now
     * available.
     */
    private void playButtonClicked()
    {
        if (video.isPlaying())
        {
            play.setBackgroundResource(R.drawable.play_1);
            play_portrait.setBackgroundResource(R.drawable.play_1);
            video.pause();
        }
        else
        {
            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);
            video.start();
        }
    }
    /**
     * Stops both handlers before removing the window, so neither runnable touches views after
     * removal, then clears the URL and the service reference and stops the service.
     */
    private void crossButtonClicked()
    {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler1.removeCallbacks(mRunnable);
        try
        {
            boolean temp = flag_fullscreen;
            previous_url_service5 = null;
            wm.removeView(myView);
            ConAppopenService = null;
            stopSelf();
        }
        catch (Exception e2)
        {
        }
    }
    /**
     * Does not change the volume itself: it reloads the same URL at the current position, and the
     * reload's onPrepared calls muteUnmute, which toggles because soundButtonClicked is set. The
     * local pos6 hides the static one, so the saved minimize position is left alone.
     */
    private void SoundButtonClicked()
    {
        soundButtonClicked = true;
        try
        {
            int pos6;
            pos6 = video.getCurrentPosition();
            Uri video1 = Uri.parse(previous_url_service5);
            if (subtitlebox != null)
            {
                subtitlebox.setPlayer(null);
            }
            video.setVideoURI(video1);
            video.seekTo(pos6);
            play.setBackgroundResource(R.drawable.pause_1);
            play_portrait.setBackgroundResource(R.drawable.pause_1);
            video.start();
        }
        catch (Exception e1)
        {
        }
    }
    /**
     * On the prepare after the sound button it flips flag_volume and the icons; on any other
     * prepare it reapplies the stored state, so a muted video stays muted across reloads.
     */
    private void muteUnmute(MediaPlayer vmp)
    {
        if (soundButtonClicked)
        {
            soundButtonClicked = false;
            if (!flag_volume)
            {
                vmp.setVolume(0, 0);
                sound.setBackgroundResource(R.drawable.mute_blue_60);
                sound_portrait.setBackgroundResource(R.drawable.mute_blue_60);
                flag_volume = true;
            }
            else
            {
                sound.setBackgroundResource(R.drawable.volume_icon);
                sound_portrait.setBackgroundResource(R.drawable.volume_icon);
                vmp.setVolume(100, 100);
                flag_volume = false;
            }
        }
        else
        {
            if (flag_volume)
            {
                vmp.setVolume(0, 0);
                sound.setBackgroundResource(R.drawable.mute_blue_60);
                sound_portrait.setBackgroundResource(R.drawable.mute_blue_60);
            }
            else
            {
                sound.setBackgroundResource(R.drawable.volume_icon);
                sound_portrait.setBackgroundResource(R.drawable.volume_icon);
                vmp.setVolume(100, 100);
            }
        }
    }
    /**
     * Opens MainActivity like a launcher start only when none of this app's activities is in the
     * foreground. FLAG_ACTIVITY_NEW_TASK is required because the start comes from a service
     * context.
     */
    private void appButtonClicked()
    {
        if (isAppIsInBackground(getApplicationContext()))
        {
            try
            {
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(i);
            }
            catch (Exception e)
            {
            }
        }
    }
    /**
     * First press: full size, centered, computed as in onPrepared, landscape orientation
     * requested, all controls enabled. Second press: minimizeMethod restores the windowed size.
     * Example on a 1080x1920 screen with a 4:3 video: height 1080, width 1440, under the 1920
     * limit, so it stays.
     */
    private void fullScreenButtonClicked()
    {
        if (!flag_fullscreen)
        {
            flag_fullscreen = true;
            videof.setBackgroundResource(R.color.popup_background_transparent);
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.height = screenwidth;
            params.width = (int) ((params.height) * videoProportion);
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (params.width > screenheight)
            {
                params.width = screenheight;
                params.height = (int) ((params.width) / videoProportion);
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
            shuffle.setClickable(true);
            sound.setClickable(true);
            cross.setClickable(true);
            fullscreen.setAlpha(1.0f);
            app.setAlpha(1.0f);
            mini.setAlpha(1.0f);
            backword.setAlpha(1.0f);
            forwd.setAlpha(1.0f);
            play.setAlpha(1.0f);
            shuffle.setAlpha(1.0f);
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
        }
        else
        {
            minimizeMethod();
        }
    }

    private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            // Scales the working size by the pinch factor: 600x338 at a factor of 1.1 becomes
            // 660x371. The working size keeps changing even when the limits below reject it, so a
            // later pinch continues from the rejected size.
            currentWidth = (int)((float)currentWidth * detector.getScaleFactor());
            currentHeight = (int)((float)currentHeight * detector.getScaleFactor());
            bottm_layout.setVisibility(View.GONE);
            bottm_layout_portrait.setVisibility(View.GONE);
            up_layout.setVisibility(View.GONE);
            if (videoHeight > videoWidth)
            {
                // A new size is applied only while it stays wider than the minimum width for the
                // video's orientation and shorter than the screen; the frame, the video and the
                // window are all resized so they agree.
                if (currentWidth > convertDpToPx(ClassStaticThings.Portrait_Width) &&
                        currentHeight < screenheight)
                {
                    params.width = currentWidth;
                    params.height = currentHeight;
                    video.setFixedVideoSize(params.width, params.height);
                    videof.setLayoutParams(new RelativeLayout.LayoutParams(
                            params.width, params.height));
                    videof.requestLayout();
                    videof.invalidate();
                    wm.updateViewLayout(myView, params);
                }
            }
            else
            {
                if (currentWidth > convertDpToPx(ClassStaticThings.Landscape_width) &&
                        currentHeight
                                < screenheight)
                {
                    params.width = currentWidth;
                    params.height = currentHeight;
                    video.setFixedVideoSize(params.width, params.height);
                    videof.setLayoutParams(
                            new RelativeLayout.LayoutParams(params.width, params.height));
                    videof.requestLayout();
                    videof.invalidate();
                    wm.updateViewLayout(myView, params);
                }
            }
            return true;
        }
        /**
         * Hides the controls and takes the starting size from the view as it is drawn now.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector)
        {
            videof.setBackgroundResource(R.color.popup_background_transparent);
            bottm_layout.setVisibility(View.GONE);
            bottm_layout_portrait.setVisibility(View.GONE);
            up_layout.setVisibility(View.GONE);
            currentWidth = myView.getWidth();
            currentHeight = myView.getHeight();
            return true;
        }
        @Override
        public void onScaleEnd(ScaleGestureDetector detector)
        {
        }
    }
    /**
     * Only a confirmed single tap, one not followed by a second tap, toggles the controls and
     * restarts the 5 second auto-hide.
     */
    private class MySimpleOnGestureListener extends
            GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTapEvent(MotionEvent event)
        {
            return super.onDoubleTapEvent(event);
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event)
        {
            mHandler1.removeCallbacks(mRunnable);
            mHandler1.postDelayed(mRunnable, 5000);
            togglevisibility();
            return true;
        }
    }
}
