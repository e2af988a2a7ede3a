/*
 * Runs a floating video player as a foreground service that draws its own overlay window above
 * other apps. onCreate sizes the screen, builds the window parameters, inflates and adds the
 * pop_xml view, and registers home-key and call-state watchers. onStartCommand then either loads a
 * path from the shared list appCode.VideoList_two or, when start_service2 is 400, reopens a
 * minimized session at the saved position. Fields shared by all listeners steer playback:
 * currentSongIndex and repeatCounter pick what completion, forward and back play next, and
 * flag_fullscreen with the screen sizes sets the window size and drag limits. Minimizing saves
 * state in statics and sets start_service2 to 300. With background play on, a separate MediaPlayer
 * carries the audio meanwhile.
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
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioAttributes;
import android.media.AudioManager;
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
import com.meltazo.floatingvideo.popup.Activity.OpenVideoPlayer2;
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

public class VideoPlayer2 extends Service implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener, View.OnClickListener {
	protected boolean foreground = false;
	protected boolean cancelNotification = false;
	/**
	 * Used both as the request code of the reopen PendingIntent and as the id posted by
	 * foregroundNotification, so a second post replaces the first notification instead of adding
	 * one.
	 */
	protected int id = 2;
	RelativeLayout videof;
	VodView video;
	RelativeLayout up_layout, bottm_layout;
	boolean soundButtonClicked = false;
	/**
	 * Mode extra read from the start intent; only the value "popup" makes onStartCommand load and
	 * start a new path from the list.
	 */
	String PopupMode = "";
	private View myView;
	/**
	 * Audio-only player for the minimized state, created in playAudioinBackGround. onStartCommand
	 * releases it when the overlay is reopened, and onDestroy releases it when the service ends.
	 */
	MediaPlayer gMediaPlayer;
	/**
	 * Set only when a ringing or off-hook call paused something that was actually playing, so the
	 * return to idle resumes playback the user had paused on purpose only if the call did it.
	 */
	boolean flag_incoming_call = false;
	PhoneStateListener phoneStateListener;
	private WindowManager wm;
	private WindowManager.LayoutParams params;
	/**
	 * Path last loaded through the "popup" mode of onStartCommand.
	 */
	public static String url_service2 = "";
	/**
	 * Path of the video now playing. setSongname, both notification builders, the subtitle lookup
	 * and the background audio player read it. Every close path sets it to null.
	 */
	public static String previous_url_service2;
	public static int app_flag1;
	/**
	 * Playback position in milliseconds, saved when minimizing and used to seek when the overlay
	 * or the background audio resumes.
	 */
	public static int pos1;
	/**
	 * Session state read across service starts: 300 marks a minimized popup, 400 is taken as a
	 * request to reopen it, and 3 is written once that request has been handled.
	 */
	public static int start_service2;
	Notification myNotification;
	/**
	 * True means muted; muteUnmute and the background players read it to choose volume zero.
	 */
	public boolean flag_volume;
	SeekBar seek, seek_portrait;
	Button repeat, sound, play, forwd, backword, subtitleButton, app, cross,
			mini, fullscreen, play_portrait, backword_portrait,
			forwd_portrait, fullscreen_portrait, repeat_portrait,
			sound_portrait;
	TextView videoname, currentTime, totaltime;
	RelativeLayout bottm_layout_portrait;
	methodsClass utils;
	/**
	 * Static so the values survive the service being stopped at minimize and are restored by
	 * inflateview on a start_service2 of 400.
	 */
	static int currentSongIndexatMinimize;
	static boolean showSubtitleatMinimize, showInternalSubtitleatMinimize;
	public boolean Flag_show;
	Thread appOpenThread;
	SubtitleTextView subtitlebox;
	TextView subtitleViewInternal;
	HomeWatcher mHomeWatcher;
	private AudioManager mAudioManager;
	/**
	 * Working size for pinch zoom, seeded from the video view in onScaleBegin and multiplied by
	 * each scale step.
	 */
	private int currentWidth, currentHeight;
	/**
	 * screenwidth and screenheight always hold the portrait width and height, whatever the
	 * orientation at creation. The code is laid out around that: fullscreen uses screenwidth as
	 * the height limit and screenheight as the width limit.
	 */
	int videoHeight, videoWidth, screenwidth, screenheight;
	/**
	 * Width divided by height of the current video, set in onPrepared; every resize derives one
	 * side from the other through it.
	 */
	float videoProportion;
	/**
	 * Auto-hide task: it hides the controls only when the top bar and a bottom bar are both
	 * showing, so a late run never brings hidden controls back.
	 */
	Runnable mRunnable;
	public static AppSettings settings;
	/**
	 * Points to the running instance from onCreate until a close or minimize path sets it back to
	 * null.
	 */
	public static Context ConServ2;
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	ScreenOrientationEnforcer screenChangelistner;
	private Notification notification;
	NotificationManager notificationManager;
	/**
	 * Same list object as appCode.VideoList_two, reassigned on every start, so the index fields
	 * here refer into that shared list.
	 */
	ArrayList<ItemEntryNew> VideoList;

	@Override
	public void onCreate() {
		super.onCreate();
		// utils formats times and converts between milliseconds and the 0 to 100 seek bar scale.
		utils = new methodsClass();
		ConServ2 = this;
		settings = AppSettings.getSettings(VideoPlayer2.this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Enters the foreground with a title-only notification under id 500 before any window
		// work.
		mNotification();
		WindowManager windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
		// On a 1920x1080 landscape display the width is 1920, so the swap stores screenwidth 1080
		// and screenheight 1920, the same values a portrait start would give.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			screenheight = windowManager.getDefaultDisplay().getWidth();
			screenwidth = windowManager.getDefaultDisplay().getHeight();
		} 
		else {
			screenwidth = windowManager.getDefaultDisplay().getWidth();
			screenheight = windowManager.getDefaultDisplay().getHeight();
		}
		screenChangelistner=new ScreenOrientationEnforcer(this);
		mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
		int type;
		// API 26 and later refuse the phone window type for overlays, so the application overlay
		// type is chosen there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		// Both variants are not focusable, so keys and text input go to the app underneath. Only
		// the variant without the popup limit adds FLAG_LAYOUT_NO_LIMITS, which lets the window be
		// dragged past the screen edges.
		if (settings.getPopupLimit()) {
			params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, type,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
							WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR, PixelFormat.TRANSLUCENT);
		} else {
			params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					type,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					PixelFormat.TRANSLUCENT);
		}
		// With centre gravity, params.x and params.y are offsets from the screen centre. That is
		// why the drag limits are plus or minus half a screen side.
		params.gravity = Gravity.CENTER;
		wm = ((WindowManager) getSystemService(WINDOW_SERVICE));
		// inflateview adds the view to wm with params, so both must be set before this call.
		inflateview();
		mHomeWatcher();
		// Registered last, once the views the call handler updates exist.
		telephoneListeners();
	}

	/**
	 * Promotes the service to foreground at creation. On API 26 and up a channel is registered
	 * first, and setSound with null makes the channel silent. On versions below Ice Cream Sandwich
	 * no notification is built.
	 */
	private void mNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			NotificationChannel channel = new
					NotificationChannel(CHANNEL_ID,"Video Popup PLayer(2)", NotificationManager.IMPORTANCE_HIGH);
			channel.setSound(null, new AudioAttributes.Builder()
			.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
			.setUsage(AudioAttributes.USAGE_ALARM)
			.build());
			notificationManager.createNotificationChannel(channel);
			Notification.Builder notification = new Notification.Builder(
					getApplicationContext(),CHANNEL_ID)
					.setSmallIcon(R.drawable.notification)
					.setContentTitle("Video Popup PLayer(2)").setChannelId(CHANNEL_ID);
			Notification mNotification = notification.build();
			mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
			startForeground(500, mNotification);
		}
		else
			{
			Notification.Builder notification = new Notification.Builder(
					getApplicationContext())
					.setSmallIcon(R.drawable.notification)
					.setContentTitle("Video Popup PLayer(2)");
			Notification mNotification = notification.build();
			mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
			startForeground(500, mNotification);
		}
	}}

	/**
	 * One channel id serves all three builders. Registering a channel whose id already exists does
	 * not create a second channel.
	 */
	String CHANNEL_ID="my_channel_02";
	/**
	 * Registers a call-state listener that pauses playback on ring or off-hook and resumes it on
	 * idle. When start_service2 is 300 it acts on the background MediaPlayer, because the overlay
	 * is gone; otherwise it acts on the VodView and its play icons.
	 */
	private void telephoneListeners() {
		phoneStateListener = new PhoneStateListener() {

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					// Minimized state: only the background audio player can be playing. It is
					// touched only if it exists and audio did not fail.
					if (start_service2 == 300) {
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
						if (video != null) {
							if (video.isPlaying()) {
								flag_incoming_call = true;
								video.pause();
								play.setBackgroundResource(R.drawable.play_1);
								play_portrait
										.setBackgroundResource(R.drawable.play_1);
							}
						}
					}

				} else if (state == TelephonyManager.CALL_STATE_IDLE) {
					// Idle resumes playback only if the call paused it.
					if (start_service2 == 300) {
						if (video1080error != null) {
							if (!video1080error) {
								if (gMediaPlayer != null && flag_incoming_call) {
									gMediaPlayer.start();
								}
							}
						}
					} else if (flag_incoming_call) {
						video.start();
						play.setBackgroundResource(R.drawable.pause_1);
						play_portrait
								.setBackgroundResource(R.drawable.pause_1);
					}
					// Cleared on every idle, so a later idle with no call in between does not
					// start playback.
					flag_incoming_call = false;
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					if (start_service2 == 300) {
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
						if (video != null) {
							if (video.isPlaying()) {
								flag_incoming_call = true;
								play.setBackgroundResource(R.drawable.play_1);
								play_portrait
										.setBackgroundResource(R.drawable.play_1);
								video.pause();
							}
						}
					}
				}
				super.onCallStateChanged(state, incomingNumber);
			}

		};
		// The listener stays registered until onDestroy passes LISTEN_NONE for the same object.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	@Override
	public void onDestroy() {
		if (mHomeWatcher != null) {
			mHomeWatcher.stopWatch();
		}
		// The stopped popup no longer answers calls, updates its progress or holds a player.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		// The progress task reposts itself every 100 ms, so it must be removed here or it keeps
		// running against dead views.
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (gMediaPlayer != null) {
			gMediaPlayer.release();
		}
		super.onDestroy();

	}

	/**
	 * Looks up every view in pop_xml. It then restores the minimized state or reads settings and
	 * the list position, attaches click, error, completion and drag listeners, and adds the view
	 * to the window manager. onCreate calls it once per service instance.
	 */
	public void inflateview() {
		
		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		myView = li.inflate(R.layout.pop_xml, null);
		// Created here and fed from the drag listener below, so pinch zoom and dragging share one
		// touch stream.
		mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
		
		
		video = (VodView) myView
				.findViewById(R.id.videoView);

		seek = (SeekBar) myView
				.findViewById(R.id.mplayer_seekbar);
		currentTime = (TextView) myView
				.findViewById(R.id.mplayer_curpos);

		totaltime = (TextView) myView
				.findViewById(R.id.mplayer_maxpos);

		repeat = (Button) myView.findViewById(R.id.repeat_btn);

		sound = (Button) myView.findViewById(R.id.sound_btn);

		play = (Button) myView.findViewById(R.id.play_btn);

		bottm_layout = (RelativeLayout) myView
				.findViewById(R.id.bottom_layout);
		up_layout = (RelativeLayout) myView
				.findViewById(R.id.up_layout);

		videoname = (TextView) myView
				.findViewById(R.id.videoname);
		videoname.setSelected(true);

		forwd = (Button) myView.findViewById(R.id.forword_btn);

		backword = (Button) myView.findViewById(R.id.backword_btn);

		videof = (RelativeLayout) myView
				.findViewById(R.id.video_frame);
		subtitlebox=(SubtitleTextView) myView.findViewById(R.id.subs_box);
		subtitleViewInternal=(TextView)myView.findViewById(R.id.SubtitleTextView);
		subtitleButton=(Button)myView.findViewById(R.id.subtitle_btn);
		fullscreen = (Button) myView
				.findViewById(R.id.fullscreenplayer);
		app = (Button) myView.findViewById(R.id.app);

		mini = (Button) myView.findViewById(R.id.minimize);

		cross = (Button) myView.findViewById(R.id.cross);

		bottm_layout_portrait = (RelativeLayout) myView
				.findViewById(R.id.bottom_layout_portrait);

		play_portrait = (Button) myView
				.findViewById(R.id.play_btn_portrait);

		backword_portrait = (Button) myView
				.findViewById(R.id.backword_btn_portrait);

		forwd_portrait = (Button) myView
				.findViewById(R.id.forword_btn_portrait);

		fullscreen_portrait = (Button) myView
				.findViewById(R.id.fullscreenplayer_portrait);

		repeat_portrait = (Button) myView
				.findViewById(R.id.repeat_btn_portrait);

		sound_portrait = (Button) myView
				.findViewById(R.id.sound_btn_portrait);
		
		seek_portrait = (SeekBar) myView
				.findViewById(R.id.mplayer_seekbar_portrait);
		
		

		// Both seek bars use a 0 to 100 percentage scale. onStopTrackingTouch converts the
		// percentage back to milliseconds.
		seek.setOnSeekBarChangeListener(this);
		seek.setProgress(0);
		seek.setMax(100);
		seek_portrait.setOnSeekBarChangeListener(this);
		seek_portrait.setProgress(0);
		seek_portrait.setMax(100);
		long totalDuration = video.getDuration();
		long currentDuration = video.getCurrentPosition();
		currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));
		totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
		
		
		
        mRunnable=new Runnable(){
			@Override
			public void run() {
				if(up_layout.isShown() && (bottm_layout.isShown()||bottm_layout_portrait.isShown()))
				{
				togglevisibility();
				}
			}
        };
		
		

		// A reopen takes the index and subtitle flags saved at minimize. A fresh start reads the
		// background-play and subtitle settings and the list position chosen in appCode.
		if (start_service2 == 400) {
			currentSongIndex = currentSongIndexatMinimize;
			showSubtitle=showSubtitleatMinimize;
			showInternalSubtitle=showInternalSubtitleatMinimize;
		} else {
			backgroundPlay = settings.getbackgroundplayingPopup();
			showSubtitle=settings.getSubtitle(); 
			currentSongIndex = appCode.videoplayer2_Videoposition;
			showInternalSubtitle=settings.getInternalSubtitle(); 
		}
		if(showSubtitle)
		{
			subtitlebox.setVisibility(View.VISIBLE);
		}
		else if(showInternalSubtitle)
		{
		}
		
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
		bottm_layout_portrait.setOnClickListener(this);
		fullscreen_portrait.setOnClickListener(this);
		play_portrait.setOnClickListener(this);
		backword_portrait.setOnClickListener(this);
		forwd_portrait.setOnClickListener(this);
		repeat_portrait.setOnClickListener(this);
		sound_portrait.setOnClickListener(this);

		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true below marks the error as handled, so the completion listener is
				// not called for the failed file. Setting errorget to 2 makes the next back press
				// step one extra position, until a video is played by its position.
				errorget = 2;
				// With a later entry, playback moves to index + 1 and errorget stays 2. In a list
				// of 5 with the error at index 4 there is no later entry, so the popup closes
				// itself, much like the close button.
				if (currentSongIndex < VideoList.size() - 1) {
					try {
						url1 = VideoList.get(currentSongIndex + 1)
								.getVideoModel().getPath();
						currentSongIndex = currentSongIndex + 1;
						Uri video_uri = Uri.parse(url1);
						previous_url_service2 = url1;
						video.setVideoURI(video_uri);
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
					previous_url_service2 = null;
					appCode.servic2 = true;
					appCode.counter--;
					stopSelf();
					ConServ2 = null;
					wm.removeView(myView);
				}
				return true;
			}
		});

		// Repeat-all (2) plays the next entry and skips one entry whose getFlag() is true,
		// wrapping to 0. Repeat-one (1) replays the same index. Any other value just shows the
		// play icon. For example, with 5 entries, index 3 and entry 4 flagged, 3 < 3 fails, so
		// index 0 plays.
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
		
	
		
		myView.setOnTouchListener(new View.OnTouchListener() {
			// The same object as params, so drag offsets and the size changes from fullscreen and
			// pinch land in one LayoutParams.
			WindowManager.LayoutParams updatedParameters = params;
			double x;
			double y;
			double pressedX;
			double pressedY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both detectors see every event before the drag logic, so taps and pinches still
				// work while the window moves.
				mScaleGestureDetector.onTouchEvent(event);
				mGestureDetector.onTouchEvent(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The window offset and raw finger position at touch-down are the base for the
					// whole drag.
					x = updatedParameters.x;
					y = updatedParameters.y;
					pressedX = event.getRawX();
					pressedY = event.getRawY();
					break;

				case MotionEvent.ACTION_MOVE:
					// The new offset is the start offset plus the finger movement. A start x of 0,
					// pressed at raw x 300 and moved to 450, gives x 150.
					updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
					updatedParameters.y = (int) (y + (event.getRawY() - pressedY));
					// Fullscreen lays the video out landscape, so y is limited by half the
					// portrait width and x by half the portrait height. With screenwidth 1080, y
					// stays within -540 to 540.
					if (flag_fullscreen) {
						if (updatedParameters.y > screenwidth / 2) {
							updatedParameters.y = screenwidth / 2;
						}
						if (updatedParameters.y < -screenwidth / 2) {
							updatedParameters.y = -screenwidth / 2;
						}
						if (updatedParameters.x > screenheight / 2) {
							updatedParameters.x = screenheight / 2;
						}
						if (updatedParameters.x < -screenheight / 2) {
							updatedParameters.x = -screenheight / 2;
						}
					} else {
						if (updatedParameters.y > screenheight / 2) {
							updatedParameters.y = screenheight / 2;
						}
						if (updatedParameters.y < -screenheight / 2) {
							updatedParameters.y = -screenheight / 2;
						}
						if (updatedParameters.x > screenwidth / 2) {
							updatedParameters.x = screenwidth / 2;
						}
						if (updatedParameters.x < -screenwidth / 2) {
							updatedParameters.x = -screenwidth / 2;
						}
					}
					
					wm.updateViewLayout(myView, updatedParameters);
					break;
				}
				// The event is not consumed, so the view's own touch handling and the control
				// buttons still receive it.
				return false;
			}
		});
		try {
			wm.addView(myView, params);
		} catch (Exception ex) {

		}
		appCode.servic1 = false;
		appCode.servic2 = false;
		appCode.servic3 = true;

	}
	/**
	 * mHandler drives progress updates and mHandler1 the auto-hide task. Both are created on the
	 * main thread, so posted tasks run where views may be changed.
	 */
	private Handler mHandler = new Handler();
	private Handler mHandler1 = new Handler();

	/**
	 * Posts the progress task 100 ms ahead. Call sites that restart it remove the previous chain
	 * first, or two chains run at once.
	 */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Reads duration and position from the video view, writes both times, converts them to a 0 to
	 * 100 percentage for both bars and reposts itself every 100 ms until removed.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			 
			long totalDuration = video.getDuration();
			long currentDuration = video.getCurrentPosition();

			totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));

			currentTime.setText(""
					+ utils.milliSecondsToTimer(currentDuration));

			// Updating progress bar
			int progress = utils.getProgressPercentage(currentDuration,
					totalDuration);

			seek.setProgress(progress);
			seek_portrait.setProgress(progress);
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Shows only the last path segment: "/videos/clip.mp4" shows as "clip.mp4". A null path leaves
	 * the previous name in place.
	 */
	void setSongname() {
		if (previous_url_service2 != null) {
			File f = new File(previous_url_service2);
			String name = f.getName();
			videoname.setText("" + name);
		}
	}

	/**
	 * Index into VideoList of the entry playing in the overlay or in background audio.
	 */
	private int currentSongIndex = 0;
	private String url1 = "";
	/**
	 * Static, so the repeat mode carries over when the service is restarted. changeRepeatCounter
	 * moves 0 to 1 and then alternates between 1 and 2.
	 */
	static int repeatCounter = 1;

	/**
	 * Builds an ongoing notification that names the current file and opens OpenVideoPlayer2 when
	 * tapped, then posts it under this.id without starting the foreground. previous_url_service2
	 * must not be null here, since new File(null) throws.
	 */
	protected Notification foregroundNotification(int notificationId) {

		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code instead of keeping the old ones.
		Intent notificationIntent = new Intent(this, OpenVideoPlayer2.class);

		PendingIntent contentIntent = PendingIntent.getActivity(this, this.id,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		File f = new File(previous_url_service2);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


			NotificationChannel channel = new
					NotificationChannel(CHANNEL_ID,"Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
			channel.setSound(null, new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_ALARM)
					.build());
			notificationManager.createNotificationChannel(channel);

			 builder = new Notification.Builder(VideoPlayer2.this,CHANNEL_ID);
			myNotification = builder
					.setContentTitle("Video Popup PLayer(2)")
					.setContentText(f.getName())
					.setTicker("Notification!")
					.setWhen(System.currentTimeMillis())
					.setContentIntent(contentIntent)
					.setOngoing(true).setAutoCancel(false)
					.setSmallIcon(R.drawable.notification)
					.setChannelId(CHANNEL_ID).build();
		} else {
			builder = new Notification.Builder(
					VideoPlayer2.this);

			myNotification = builder
					.setContentTitle("Video Popup PLayer(2)")
					.setContentText(f.getName())
					.setTicker("Notification!")
					.setWhen(System.currentTimeMillis())
					.setContentIntent(contentIntent)
					.setOngoing(true).setAutoCancel(false)
					.setSmallIcon(R.drawable.notification).build();
		}
		myNotification.flags |= Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_AUTO_CANCEL;

	NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(this.id, myNotification);
		return myNotification;

	}

	/**
	 * Builds the notification shown while audio plays in the background and passes it to
	 * startForeground with the given id, so it becomes the service's foreground notification in
	 * place of the placeholder. previous_url_service2 must not be null.
	 */
	protected Notification foregroundBackNotification(int notificationId) {
		Intent resultIntent = new Intent(this, OpenVideoPlayer2.class);

		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pIntent = PendingIntent.getActivity(this, 5,
				resultIntent, 0);
		File f = new File(previous_url_service2);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


			NotificationChannel channel = new
					NotificationChannel(CHANNEL_ID,"Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
			channel.setSound(null, new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_ALARM)
					.build());
			notificationManager.createNotificationChannel(channel);
			 builder = new Notification.Builder(VideoPlayer2.this,CHANNEL_ID);
			myNotification = builder
					.setContentTitle("Video Popup PLayer(2)")
					.setContentText(f.getName())
					.setTicker("Notification!")
					.setWhen(System.currentTimeMillis())
					.setContentIntent(pIntent)
					.setOngoing(true).setAutoCancel(false)
					.setSmallIcon(R.drawable.notification)
					.setChannelId(CHANNEL_ID).build();
		} else {
			builder = new Notification.Builder(
					VideoPlayer2.this);

			myNotification = builder
					.setContentTitle("Video Popup PLayer(2)")
					.setContentText(f.getName())
					.setTicker("Notification!")
					.setWhen(System.currentTimeMillis())
					.setContentIntent(pIntent)
					.setOngoing(true).setAutoCancel(false)
					.setSmallIcon(R.drawable.notification).build();
		}
		startForeground(notificationId, myNotification);
		return myNotification;

	}

	/**
	 * Runs for every start request. It clears any subtitle bound to the old player, reloads the
	 * list reference and schedules the auto-hide. It then takes the reopen branch or the new-video
	 * branch and re-attaches the info and prepared listeners. START_NOT_STICKY means the system
	 * does not recreate the service after killing it.
	 */
	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(subtitlebox!=null){
			subtitlebox.setText("");
			subtitlebox.setVisibility(View.GONE);
			subtitlebox.setPlayer(null); 
		}
		PopupMode = intent
				.getStringExtra("mode");
		VideoList = appCode.VideoList_two;
		try {
			// The controls shown at start hide themselves after 5 seconds unless a tap reschedules
			// the task.
			mHandler1.postDelayed(mRunnable, 5000);
		} catch (Exception ex) {

		}
		try {
			if (start_service2 == 400) {
				// With background audio running, the overlay is added back and the audio position
				// becomes pos1. The audio player is then stopped and released so only the video
				// plays.
				if (backgroundPlay) {
					try {
						wm.addView(myView, params);
					}
					catch(WindowManager.BadTokenException ex){

					}
					pos1 = gMediaPlayer.getCurrentPosition();
					gMediaPlayer.stop();
					gMediaPlayer.release();
					// Reopening drops a mute that was set, because flag_volume is cleared here and
					// the icons reset to the volume icon.
					if (flag_volume) {
						sound.setBackgroundResource(R.drawable.volume_icon);
						sound_portrait.setBackgroundResource(R.drawable.volume_icon);
						flag_volume = false;
					}
					if (flag_fullscreen) {
						minimizeMethod();
					}
				}
				// Resumes the saved path at the saved position. This runs on every reopen, with or
				// without background play.
				Uri video_uri = Uri.parse(previous_url_service2);
				video.setVideoURI(video_uri);
				video.seekTo(pos1);
				play.setBackgroundResource(R.drawable.pause_1);
				play_portrait
						.setBackgroundResource(R.drawable.pause_1);
				video.start();
				setSongname();
				updateProgressBar();
			} else {
				// New-video path: the entry at appCode.videoplayer2_Videoposition becomes both the
				// current and the last loaded path.
				if (PopupMode.equals("popup")) {
					String s = VideoList.get(appCode.videoplayer2_Videoposition).getVideoModel().getPath();
					previous_url_service2 = s;
					url_service2 = s;
					Uri video_uri = Uri.parse(s);
					video.setVideoURI(video_uri);
				}
			}
		} catch (Exception e) {

		}
		try {
			// Writing 3 ends the reopen request, so a later start without a new 400 takes the
			// new-video path.
			if (start_service2 == 400) {
				if (video1080error != null) {
					// After a background audio failure, the background-play setting is read again
					// and the failure flag cleared.
					if (video1080error) {
						backgroundPlay = settings
								.getbackgroundplayingPopup();
						video1080error = false;
					}
				}
				start_service2 = 3;
			} else {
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
		} catch (Exception ex) {

		}
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			video.setOnInfoListener(this);
		}
		// Runs on every prepare, which follows each new URI, so subtitles, window size and volume
		// are recalculated for each video.
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if(showInternalSubtitle){
			        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			        	timedtextListenerMethod(mp);
						}
				}
				
				if(showSubtitle){

						if(previous_url_service2!=null){
							// An external subtitle is a .srt file with the video's base name in
							// the same folder, as getSubtitlePath builds it.
							if(ClassStaticThings.isFileExist(getSubtitlePath(previous_url_service2)))
							{ 
								subtitlebox.setVisibility(View.VISIBLE);
								subtitlebox.setPlayer(mp); 
								subtitlebox.setSubSource(getSubtitlePath(previous_url_service2), "application/x-subrip");
							}
							else
							{
								subtitlebox.setText("");
								subtitlebox.setVisibility(View.GONE);
								subtitlebox.setPlayer(mp); 
								subtitlebox.setSubSource(null, "application/x-subrip");
							}
						}
				
				}
			// For a 2400x1080 video in fullscreen with screenwidth 1080 and screenheight 1920, the
			// height starts at 1080 and the width at 2400. The width exceeds 1920, so it is capped
			// to 1920 and the height becomes 864.
			videoHeight = mp.getVideoHeight();
			videoWidth = mp.getVideoWidth();	
			videoProportion = (float) videoWidth / (float) videoHeight;
				if (flag_fullscreen) {
					params.x=0;
					params.y=0;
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
					// A taller-than-wide video gets the portrait dp width and the portrait control
					// bar; any other video gets the landscape dp width and bar. In both cases the
					// height follows from videoProportion.
					if (videoHeight > videoWidth) {
						params.width =convertDpToPx(ClassStaticThings.Portrait_Width);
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
				// Applied to each newly prepared player, because a player created by a new URI
				// starts at full volume.
				muteUnmute(mp);
				up_layout.setVisibility(View.VISIBLE);
			}
		});

		setRepeatButton();
		return super.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Set when background audio fails to start; the next reopen reads it to reload the
	 * background-play setting.
	 */
	static Boolean video1080error = false;
	boolean backgroundPlay = false;
	int p = 1;
	/**
	 * 2 after the error listener has skipped to the next entry, 1 once playVideobyItsPosition
	 * runs. backButtonClicked reads it to step back over the skipped position.
	 */
	int errorget = 1;

	private void changeRepeatCounter() {
		if (repeatCounter == 0) {
			repeatCounter = 1;
			Toast.makeText(VideoPlayer2.this,
					"Repeat current Video", Toast.LENGTH_SHORT).show();

		}
		else if (repeatCounter == 1) {
			repeatCounter = 2;
			Toast.makeText(VideoPlayer2.this, "Repeat All",
					Toast.LENGTH_SHORT).show();

		} else if(repeatCounter == 2)
			{
			repeatCounter = 1;
			Toast.makeText(VideoPlayer2.this, "Repeat",
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Maps the repeat mode to the matching icon on both the landscape and the portrait bar, so it
	 * must follow every change of repeatCounter.
	 */
	private void setRepeatButton() {
		if (repeatCounter == 0) {
			repeat.setBackgroundResource(R.drawable.popup_pause_one);
			repeat_portrait
					.setBackgroundResource(R.drawable.popup_pause_one);

		} else if (repeatCounter == 1) {
			repeat.setBackgroundResource(R.drawable.popup_reapeat_one);
			repeat_portrait
					.setBackgroundResource(R.drawable.popup_reapeat_one);

		} else if (repeatCounter == 2) {
			repeat.setBackgroundResource(R.drawable.popup_reapeat_list);
			repeat_portrait
					.setBackgroundResource(R.drawable.popup_reapeat_list);

		}
	}

	boolean flag_fullscreen = false;

	/**
	 * The landscape and portrait bars carry twin buttons that route to the same handlers, so both
	 * bars act alike.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repeat_btn:
			changeRepeatCounter();
			setRepeatButton();
			break;
		case R.id.sound_btn:
			SoundButtonClicked();
			break;
		case R.id.play_btn:
			playButtonClicked();
			break;
		case R.id.minimize:
			minimizeButtonClicked();
			break;
		case R.id.cross:
			crossButtonClicked();
			break;
		case R.id.fullscreenplayer:
			fullScreenButtonClicked();
			break;
		case R.id.backword_btn:
			backButtonClicked();
			break;
		case R.id.forword_btn:
			ForwardButtonClicked();
			break;
		case R.id.app:
			appButtonClicked();
			break;
		case R.id.bottom_layout_portrait:
			break;
		case R.id.fullscreenplayer_portrait:
			fullScreenButtonClicked();
			break;
		case R.id.play_btn_portrait:
			playButtonClicked();
			break;
		case R.id.backword_btn_portrait:
			backButtonClicked();
			break;
		case R.id.forword_btn_portrait:
			ForwardButtonClicked();
			break;
		case R.id.repeat_btn_portrait:
			changeRepeatCounter();
			setRepeatButton();
			break;
		case R.id.sound_btn_portrait:
			SoundButtonClicked();
			break;
		case R.id.subtitle_btn:
			SubtitleListMethod();
			break;
		}
	}

	/**
	 * Enters fullscreen by centring the window and sizing it to the portrait width as height,
	 * capped by the portrait height as width. A second press goes back through minimizeMethod.
	 */
	private void fullScreenButtonClicked() {
		if (!flag_fullscreen) {

			flag_fullscreen = true;
			videof.setBackgroundResource(R.color.popup_background_transparent);
			params.x=0;
			params.y=0;
			params.gravity = Gravity.CENTER;
			params.height = screenwidth;
			params.width = (int) (params.height * videoProportion);
			// 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, which asks for landscape while this
			// window is shown. minimizeMethod sets 1, portrait.
			params.screenOrientation=0;
			if (params.width > screenheight) {
				params.width = screenheight;
				params.height = (int) (params.width / videoProportion);
			}
			fullscreen.setBackgroundResource(R.drawable.screen_zoomin_popup);
			fullscreen_portrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
			wm.updateViewLayout(myView, params);
			video.setFixedVideoSize(params.width, params.height);

			// Every control is made clickable and fully opaque again in case another state dimmed
			// or disabled it.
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

	private void appButtonClicked() {
		// Launches MainActivity only when ClassStaticThings reports the app in the background.
		// Otherwise the button does nothing.
		if (ClassStaticThings.isAppIsInBackground(getApplicationContext())) {
			try {
				Intent dialogIntent = new Intent(VideoPlayer2.this,
						MainActivity.class);
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				dialogIntent.setAction(Intent.ACTION_MAIN);
				dialogIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				startActivity(dialogIntent);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Hides the controls, detaches the subtitle from the old player and plays the next entry. One
	 * entry whose getFlag() is true is skipped. The list wraps to index 0, so with 4 entries and
	 * index 3 the next is 0.
	 */
	private void ForwardButtonClicked() {
		bottm_layout.setVisibility(View.GONE);
		bottm_layout_portrait.setVisibility(View.GONE);
		up_layout.setVisibility(View.GONE);
		if(subtitlebox!=null){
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

	/**
	 * Plays the previous entry with the same single flagged-entry skip and wraps to the end. After
	 * an error skip, errorget 2 first steps back to the failed index. An error at index 2 moves
	 * playback to 3; back then sets 2 and plays 1.
	 */
	private void backButtonClicked() {
		bottm_layout.setVisibility(View.GONE);
		bottm_layout_portrait.setVisibility(View.GONE);
		up_layout.setVisibility(View.GONE);
		if(subtitlebox!=null){
			subtitlebox.setText("");
			subtitlebox.setVisibility(View.GONE);
			subtitlebox.setPlayer(null); 
		}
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
					playVideobyItsPosition(VideoList.size() - 1);
				}
			}
		} else {

			// At index 0, the last entry plays, or the one before it if the last has getFlag()
			// true.
			if (!VideoList.get(VideoList.size() - 1).getFlag()) {
				playVideobyItsPosition(VideoList.size() - 1);
			} else {
				playVideobyItsPosition(VideoList.size() - 2);
			}
		}

	}

	/**
	 * Stops both handler chains before removing the view, so neither touches detached views. It
	 * then releases the session through the appCode flags and counter and stops the service.
	 */
	private void crossButtonClicked() {

		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler1.removeCallbacks(mRunnable);

		try {
			if (flag_fullscreen) {
			}
			
			if(subtitlebox!=null){	
				subtitlebox.setPlayer(null); 
			}
			appCode.servic2 = true;
			previous_url_service2 = null;
			appCode.flag_check_popup3 = 4;
			appCode.counter--;
			wm.removeView(myView);
			ConServ2 = null;
			stopSelf();

		} catch (Exception e) {

		}

	}

	protected String getSubtitlePath(String videoPath)
	{
		 
		String path="";
		if(videoPath!=null){
		 
			if(videoPath.length()<1){return path;}
			// Replaces the extension with .srt, so "/videos/clip.mp4" gives "/videos/clip.srt". A
			// null or empty path, or one without a dot, gives an empty string.
			if(!videoPath.contains(".")){return path;}
			path=videoPath.substring(0, videoPath.lastIndexOf("."));
			path=path+".srt";
		}
		return path; 
	}

	/**
	 * Saves position, index and subtitle flags into statics and marks start_service2 as 300. With
	 * background play, the overlay is removed and audio continues. Without it, a notification to
	 * reopen is posted and the service stops.
	 */
	private void minimizeButtonClicked() {
		
		mHandler1.removeCallbacks(mRunnable);
		try {
			
			if(flag_fullscreen){
				
			}
			
		    
			// Must be read before the view is removed, while the video view still reports its
			// position.
			pos1 = video.getCurrentPosition();
			start_service2 = 300;
			currentSongIndexatMinimize=currentSongIndex;
			showSubtitleatMinimize=showSubtitle;
			showInternalSubtitleatMinimize=showInternalSubtitle;
			 
			if(subtitlebox!=null){
			subtitlebox.setPlayer(null);
			}
			
			if (backgroundPlay) {
				wm.removeView(myView);
				playAudioinBackGround();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.minimize, Toast.LENGTH_LONG).show();
				foregroundNotification(1);
				wm.removeView(myView);
				ConServ2 = null;
				stopSelf();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Toggles by the video's current state and swaps both play icons to match.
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
	 * Loads and starts the entry at position and clears the error step. An out-of-range position
	 * throws inside the try before any field changes, so nothing happens.
	 */
	private void playVideobyItsPosition(int position) {
		try {

			url1 = VideoList.get(position).getVideoModel().getPath();
			currentSongIndex = position;
			errorget = 1;
			Uri video_uri = Uri.parse(url1);
			previous_url_service2 = url1;
			video.setVideoURI(video_uri);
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
	 * After a sound-button press, flips flag_volume and applies the new state. On any other
	 * prepare, reapplies the stored state. Both icons are updated either way.
	 */
	private void muteUnmute(MediaPlayer m) {
		
		if (soundButtonClicked) {
			soundButtonClicked = false;
			if (!flag_volume) {
				m.setVolume(0, 0); // not audible!
				sound.setBackgroundResource(R.drawable.mute_blue_60);
				sound_portrait.setBackgroundResource(R.drawable.mute_blue_60);
				flag_volume = true;
			} else {
				sound.setBackgroundResource(R.drawable.volume_icon);
				sound_portrait.setBackgroundResource(R.drawable.volume_icon);
				m.setVolume(100, 100);
				flag_volume = false;
			}
		} else {
			if (flag_volume) {
				m.setVolume(0, 0); // not audible!
				sound.setBackgroundResource(R.drawable.mute_blue_60);
				sound_portrait.setBackgroundResource(R.drawable.mute_blue_60);
			} else {
				sound.setBackgroundResource(R.drawable.volume_icon);
				sound_portrait.setBackgroundResource(R.drawable.volume_icon);
				m.setVolume(100, 100);
			}
		}
	}

	/**
	 * The mute change is applied in onPrepared, so the current video is reloaded at its current
	 * position to produce a fresh prepare with soundButtonClicked set.
	 */
	private void SoundButtonClicked() {

		soundButtonClicked = true;
		try {
			int i = video.getCurrentPosition();
			Uri video_uri = Uri.parse(previous_url_service2);
			if(subtitlebox!=null){
				subtitlebox.setPlayer(null);
			}
			video.setVideoURI(video_uri);
			video.seekTo(i);
			play.setBackgroundResource(R.drawable.pause_1);
			play_portrait.setBackgroundResource(R.drawable.pause_1);
			video.start();
		} catch (Exception ex) {

		}

	}

	/**
	 * Hides all bars when the top and a bottom bar are showing; otherwise shows them. A
	 * taller-than-wide video gets the landscape bar only after pinch zoom has made currentWidth
	 * wider than the landscape dp width; below that it gets the portrait bar.
	 */
	public void togglevisibility() {

		if (up_layout.isShown() && (bottm_layout.isShown()||bottm_layout_portrait.isShown())) {
			up_layout.setVisibility(View.GONE);
			bottm_layout.setVisibility(View.GONE);
			bottm_layout_portrait.setVisibility(View.GONE);
		} else {
			if (videoHeight>videoWidth) {
				if (currentWidth > convertDpToPx(ClassStaticThings.Landscape_width)) {
					bottm_layout.setVisibility(View.VISIBLE);
					bottm_layout_portrait.setVisibility(View.GONE);
				}
				else{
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

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	/**
	 * Progress updates stop during the drag so they do not move the thumb under the finger.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * Converts the released percentage back to milliseconds through utils, seeks there and
	 * restarts progress updates.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = video.getDuration();
		int currentPosition = utils.progressToTimer(
				seekBar.getProgress(), totalDuration);

		// forward or backward to certain seconds
		video.seekTo(currentPosition);
		updateProgressBar();
	}

	/**
	 * Rounds to the nearest pixel: 101 dp at density 1.5 gives 151.5 + 0.5, truncated to 152.
	 */
	public int convertDpToPx(int value) {
		int pixels = (int) (value * this.getResources().getDisplayMetrics().density + 0.5f);
		return pixels;
	}

	/**
	 * Pressing home leaves fullscreen through minimizeMethod unless the popup is already
	 * minimized.
	 */
	private void mHomeWatcher() {
		 mHomeWatcher = new HomeWatcher(this); 
		 mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
		 
		 @Override
		 public void onHomePressed() {
			 if(start_service2!=300){
				 minimizeMethod();
			 }
		 }
		 
		 @Override
		 public void onHomeLongPressed() {
		 }
		 }); mHomeWatcher.startWatch();
		 }

	/**
	 * Despite its name, leaves fullscreen: it recentres the window, sizes it to the portrait or
	 * landscape dp width with the height from videoProportion, and asks for portrait orientation.
	 * Outside fullscreen it only re-enables the controls and stops the app-open loop flag if that
	 * thread is alive.
	 */
	@SuppressLint("NewApi")
	public void minimizeMethod() {
		if (flag_fullscreen) {
			
			flag_fullscreen = false;
			videof.setBackgroundResource(R.color.popup_background_transparent);
			fullscreen.setBackgroundResource(R.drawable.screen_zoomin_popup);
			fullscreen_portrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
			if (videoHeight > videoWidth) {
				params.x=0;
				params.y=0;
				params.gravity = Gravity.CENTER;
				
				params.width = convertDpToPx(ClassStaticThings.Portrait_Width);
				params.height = (int) (params.width / videoProportion);
				params.screenOrientation=1;
				video.setFixedVideoSize(params.width, params.height);
				// updateViewLayout throws IllegalArgumentException when the view is not attached,
				// as after minimize removed it.
				try {
					wm.updateViewLayout(myView, params);
				} catch (IllegalArgumentException e) {
				}
			} else {
				params.x=0;
				params.y=0;
				params.gravity = Gravity.CENTER;
				params.width = convertDpToPx(ClassStaticThings.Landscape_width);
				params.height = (int) (params.width / videoProportion);
				params.screenOrientation=1;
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
			if (appOpenThread != null) {
				if (appOpenThread.isAlive()) {
					ThreadWhile = false;
				}
			}

		}
	}

	/**
	 * Loop condition for appOpenThread; minimizeMethod sets it to false.
	 */
	Boolean ThreadWhile = true;

	/**
	 * Starts background audio from previous_url_service2 at pos1. prepare runs synchronously on
	 * the calling thread. If the video was paused, the audio is paused too, and the mute state
	 * carries over. Its completion listener follows the repeat mode through the list; repeat mode
	 * 0 ends playback.
	 */
	protected void playAudioinBackGround() {
		gMediaPlayer = new MediaPlayer();
		try {
			gMediaPlayer.setDataSource(previous_url_service2);
			gMediaPlayer.prepare();
			gMediaPlayer.seekTo(pos1);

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
		// If the player is not playing right after start, as after a failed prepare, the audio
		// format is taken as unsupported. video1080error is set, a reopen notification is posted and the service
		// stops.
		if (!gMediaPlayer.isPlaying()) {
			video1080error = true;
			foregroundNotification(1);
			Toast.makeText(getApplicationContext(),
					R.string.NotSupportedAudio, Toast.LENGTH_LONG).show();
			ConServ2 = null;
			stopSelf();
		} else {
			try {
				if (flag_volume) {
					gMediaPlayer.setVolume(0, 0);
				}
				if (!video.isPlaying()) {
					gMediaPlayer.pause();
				}
			} catch (Exception e) {

			}
			// Success swaps the placeholder foreground notification for one naming the file, with
			// id 22.
			foregroundBackNotification(22);
			Toast.makeText(getApplicationContext(),
					R.string.minimize, Toast.LENGTH_LONG).show();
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
	 * The player from the last info event, kept so the subtitle dialog can select tracks on it.
	 */
	MediaPlayer mediaplayerGlobalforSubtitle;
	
	/**
	 * Shows each in-band timed-text cue in subtitleViewInternal. A cue without text clears the
	 * view, so subtitles vanish between cues.
	 */
	@SuppressLint("NewApi")
	protected void timedtextListenerMethod(MediaPlayer mPlayer){
		
		mPlayer.setOnTimedTextListener( new MediaPlayer.OnTimedTextListener() {
		    public void onTimedText(MediaPlayer mp, TimedText text) {
		        if (text != null)
		        { 
		            if(text.getText()!=null){
		            	subtitleViewInternal.setText(text.getText()); 
		            }else {
		            	subtitleViewInternal.setText("");
					}
		        }

		        
		    }
		});
		 
		
	}
	
	/**
	 * When internal subtitles are on, rebuilds SubtitleList from the track info. Entry 0 is
	 * "Disable", the first timed-text track is selected, and the subtitle view and button are
	 * shown only if a track was selected. It returns true for every info event.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if(showInternalSubtitle){
		mediaplayerGlobalforSubtitle=mp;
		MediaPlayer.TrackInfo[] trackInfo=mp.getTrackInfo();
		if(!SubtitleList.isEmpty()){
			SubtitleList.clear();
		}
		
		selectedTrackNumber=0;
		SubtitleList.add(0,"Disable");
		AudioVideoTrackNumbers=0;
		boolean selectedTrackchange=true;

		// The list slot is the track index minus (audio and video tracks seen - 1). For tracks
		// [video, audio, text], the count is 2 at the text track, so it takes slot 2 - 1 = 1, and
		// track 2 is selected.
		for(int i=0;i<trackInfo.length;i++){
			if(trackInfo[i].getTrackType()==MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)AudioVideoTrackNumbers++;
			
			trackInfo[i].getTrackType();
			trackInfo[i].getTrackType();
			
			if(trackInfo[i].getTrackType()==MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT){
				SubtitleList.add(i-(AudioVideoTrackNumbers-1), "Track "+(i-(AudioVideoTrackNumbers-1))+" - ["+trackInfo[i].getLanguage()+"]");
				if(selectedTrackchange){
					mp.selectTrack(i);
					selectedTrackNumber=i;
					selectedTrackchange=false;
				}
			}
			
			trackInfo[i].getTrackType();
			
			if(trackInfo[i].getTrackType()==MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) ++AudioVideoTrackNumbers;
		}
		if(selectedTrackNumber!=0){
			subtitleViewInternal.setVisibility(View.VISIBLE);
			subtitleButton.setVisibility(View.VISIBLE);
		}
		else {
			subtitleViewInternal.setVisibility(View.GONE);
			subtitleButton.setVisibility(View.GONE);
		}
		
		}
		return true;
	}


	int selectedTrackNumber = 0; 
	int AudioVideoTrackNumbers=0;
	ArrayList<String> SubtitleList = new ArrayList<String>();
	
	boolean showSubtitle=false;
	boolean showInternalSubtitle=false;
	/**
	 * Shows SubtitleList as a single-choice dialog with the selected track checked. The slot maps
	 * back to a track by adding (AudioVideoTrackNumbers - 1): slot 1 with count 2 selects track 2.
	 * Slot 0 only hides the text view.
	 */
	@SuppressLint("InlinedApi")
	protected void SubtitleListMethod() {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(VideoPlayer2.this,
						R.style.AlertDialogCustom));
		
		dialogBuilder.setTitle("Subtitle track");
		
		String[] stockArr = new String[SubtitleList.size()];
		stockArr = SubtitleList.toArray(stockArr);
		dialogBuilder.setSingleChoiceItems(stockArr, selectedTrackNumber - (AudioVideoTrackNumbers - 1), new DialogInterface.OnClickListener() {
		    @SuppressLint("NewApi")
		    public void onClick(DialogInterface dialog, int which) {
		    	selectedTrackNumber=(AudioVideoTrackNumbers-1)+which;

				if(which==0){
					subtitleViewInternal.setVisibility(View.GONE);
				}
				else {
					
					subtitleViewInternal.setVisibility(View.VISIBLE);
					mediaplayerGlobalforSubtitle.selectTrack(which+(AudioVideoTrackNumbers-1));
				}
				dialog.dismiss();

		    }

		});
		AlertDialog alert = dialogBuilder.create();

		// A service has no activity window token, so the dialog needs the popup's own overlay
		// window type to appear over other apps.
		alert.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	
	/**
	 * Background counterpart of playVideobyItsPosition, reusing gMediaPlayer for the entry at
	 * position. If it is not playing afterwards, the failure flag is set, a notification to reopen
	 * is posted and the service stops. Otherwise mute carries over and the foreground notification
	 * is refreshed.
	 */
	private void playAudiobyItsPosition(int position) {
		try {

			url1 = VideoList.get(position).getVideoModel()
					.getPath();
			currentSongIndex = position;
			previous_url_service2 = url1;

			try {
				// the player still holds the finished file, so it must be reset before a new source
				gMediaPlayer.reset();
				gMediaPlayer.setDataSource(previous_url_service2);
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
				Toast.makeText(
						getApplicationContext(),
						"Audio Format Not Supported in background for this video.",
						Toast.LENGTH_LONG).show();
				ConServ2 = null;
				stopSelf();
			} else {
				try {
					if (flag_volume) {
						gMediaPlayer.setVolume(0, 0);
					}
				} catch (Exception e) {

				}
				foregroundBackNotification(22);
			}
		} catch (Exception e) {
		}
	}

	
	
	/**
	 * Handles taps on the overlay.
	 */
	private class MySimpleOnGestureListener extends
	GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A single tap restarts the 5-second auto-hide countdown before toggling, so controls
			// it shows stay up for the full delay.
			mHandler1.removeCallbacks(mRunnable);
			mHandler1.postDelayed(mRunnable, 5000);
			togglevisibility();
			return true;
		}	
		
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}
	}

	
	/**
	 * Resizes the window with pinch gestures, free of the video's aspect ratio. onScaleBegin seeds
	 * the size from the video view and onScale multiplies it by each scale factor. A new size
	 * applies only when its width exceeds the dp width for its orientation and its height stays
	 * below screenheight. A width of 600 at factor 1.1 becomes 660.
	 */
	private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

	    

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
	            currentWidth = (int)(currentWidth * detector.getScaleFactor());
	            currentHeight = (int)(currentHeight * detector.getScaleFactor());
	            bottm_layout.setVisibility(View.GONE);
	            bottm_layout_portrait.setVisibility(View.GONE);
	            up_layout.setVisibility(View.GONE);
				if (videoHeight > videoWidth) {
					if(currentWidth > convertDpToPx(ClassStaticThings.Portrait_Width)&& currentHeight<screenheight)
					{
						params.width = currentWidth;
						params.height = currentHeight;
						video.setFixedVideoSize(params.width, params.height);
			        	videof.setLayoutParams(new RelativeLayout.LayoutParams(params.width, params.height));
			        	videof.requestLayout();
			        	videof.invalidate();
						wm.updateViewLayout(myView, params);
					}
				}
				else
				{
					if(currentWidth > convertDpToPx(ClassStaticThings.Landscape_width)&& currentHeight<screenheight){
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
	        public boolean onScaleBegin(ScaleGestureDetector detector) {
	        	videof.setBackgroundResource(R.color.popup_background_transparent);
	        		bottm_layout.setVisibility(View.GONE);
	        		bottm_layout_portrait.setVisibility(View.GONE);
		            up_layout.setVisibility(View.GONE);
	        	currentWidth=video.getWidth();
	        	currentHeight=video.getHeight();
	        	return true;
	        }
	        @Override
	        public void onScaleEnd(ScaleGestureDetector detector) {

	        }
	    }
}
