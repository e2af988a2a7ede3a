/*
 * Runs a video player as a floating overlay window from a started foreground Service, with
 * dragging, pinch resizing, a fullscreen toggle, playlist stepping, repeat modes, mute, and either
 * a sibling .srt file or embedded timed-text subtitles. onCreate posts the foreground
 * notification, measures the screen, builds the window parameters and adds the overlay through
 * inflateview, then registers home-button and call-state watchers. onStartCommand takes the
 * playlist from appCode and either starts the chosen item or reloads one saved at minimize;
 * onPrepared then sizes the window to the video's aspect ratio. Minimizing either moves the
 * current position into a separate MediaPlayer that keeps the audio going behind a notification,
 * or stops the service after posting a tap-to-reopen notification. Much state passes through
 * static fields (start_service1, pos, previous_url_service1, the ...atMinimize values), so it
 * outlives a single service instance.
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
import android.util.Log;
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
import com.meltazo.floatingvideo.popup.Activity.OpenVideoPlayer1;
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
 * The service handles seek-bar, media-info and click callbacks itself, so the landscape and
 * portrait control sets both report to the same handlers below.
 */
public class VideoPlayer1 extends Service implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener, View.OnClickListener {
	/**
	 * Set to this instance in onCreate and cleared to null right before each stopSelf call in this
	 * class, so it is non-null only while the popup service is live.
	 */
	public static Context ConServ;
	VodView video;
	private View myView;
	
	/**
	 * Set to the item's path only when onStartCommand starts an item in "popup" mode.
	 */
	public static String url_service1 = "";  
	/**
	 * Path of the item currently loaded; used for the subtitle lookup, the title, both
	 * notifications, the background MediaPlayer and the reload in SoundButtonClicked. Cleared by
	 * the cross button and when an error occurs on the last playlist item.
	 */
	public static String previous_url_service1;
	/**
	 * Selects the paths taken by onStartCommand, the call listener and the home watcher:
	 * minimizeButtonClicked sets 100 (popup removed, audio may be in gMediaPlayer), a value of 200
	 * makes inflateview and onStartCommand reload the saved item, and onStartCommand then moves
	 * 200 on to 3.
	 */
	public static int start_service1;
	public static int app_flag;
	protected boolean foreground = false;
	protected boolean cancelNotification = false;
	protected int id = 1;
	String PopupMode = "";
	private WindowManager wm;
	/**
	 * A single LayoutParams object that dragging, fullscreen, minimize, pinch and onPrepared all
	 * mutate; the touch listener holds the same reference, so a drag's x/y survives until
	 * fullscreen or minimize resets them to 0.
	 */
	private WindowManager.LayoutParams params;
	SeekBar seek;
	RelativeLayout videof;
	RelativeLayout up_layout;
	RelativeLayout bottm_layout;
	/**
	 * Filled in onPrepared from the MediaPlayer and compared (height > width) to choose portrait
	 * or landscape sizing and control bars.
	 */
	public static int videoHeight;
	public static int videoWidth;
	/**
	 * Width divided by height, e.g. 1280x720 gives 1.778; heights are derived as width /
	 * videoProportion and widths as height * videoProportion.
	 */
	float videoProportion;
	/**
	 * Saved by minimizeButtonClicked and read back in inflateview when start_service1 is 200.
	 */
	static int currentSongIndexatMinimize;
	static boolean showSubtitleatMinimize;
	int p = 1;
	/**
	 * 1 in normal play; the error listener sets 2 after it has advanced currentSongIndex, and
	 * playVideobyItsPosition resets it to 1.
	 */
	int errorget = 1;
	/**
	 * True while muted; kept across reloads so onPrepared can reapply it to the new MediaPlayer.
	 */
	public boolean flag_volume;
	public boolean Flag_show;
	TextView videoname;
	methodsClass utils;
	TextView currentTime;
	TextView totaltime;
	Button repeat;
	Button sound;
	boolean soundButtonClicked = false;
	Button fullscreen;
	Button forwd;
	/**
	 * True while the window is in fullscreen size; it also swaps the axes used to clamp dragging.
	 */
	boolean flag_fullscreen = false;
	Button backword;
	Button play;
	Button cross, subtitleButton;
	Button mini;
	Button app;
	ScreenOrientationEnforcer screenChangelistner;
	Thread appOpenThread;
	// For Internal Subtitle
	
	Boolean ThreadWhile=true;
	/**
	 * Read from settings in inflateview (unless restoring) and decides whether minimizing keeps
	 * audio playing or stops the service.
	 */
	boolean backgroundPlay = false;
	/**
	 * Set only when a call paused playback, so call end resumes only what the call interrupted.
	 */
	boolean flag_incoming_call = false;
	PhoneStateListener stateListener;
	/**
	 * Separate player used only for background audio; created in playAudioinBackGround, released
	 * when the popup is restored and in onDestroy.
	 */
	MediaPlayer gMediaPlayer;
	/**
	 * Entry 0 is always "Disable"; onInfo appends one label per timed-text track, and the list
	 * feeds the track dialog.
	 */
	ArrayList<String> SubtitleList = new ArrayList<>();
	/**
	 * Assigned from appCode.VideoList_one in each onStartCommand; the error, completion, forward
	 * and back handlers all index into it, so it must be set before any of them run.
	 */
	ArrayList<ItemEntryNew> VideoList;

	/**
	 * Absolute track index inside the MediaPlayer, not a list position; AudioVideoTrackNumbers - 1
	 * is the offset between the two.
	 */
	int selectedTrackNumber=0;
	boolean showSubtitle = false;
	boolean showInternalSubtitle = false;
	int AudioVideoTrackNumbers=0;

	SubtitleTextView subtitlebox;
	TextView subtitleViewInternal;
	/**
	 * The player captured in onInfo, so the subtitle dialog can call selectTrack on it later.
	 */
	MediaPlayer mediaplayerGlobalforSubtitle;
	// Portrait View Element
	RelativeLayout bottm_layout_portrait;
	Button play_portrait;
	Button backword_portrait;
	Button forwd_portrait;

	Button fullscreen_portrait;
	Button repeat_portrait;
	Button sound_portrait;
	SeekBar seek_portrait;

	/**
	 * Set when background audio could not start; while true the call listener leaves gMediaPlayer
	 * alone, and the next restore reloads backgroundPlay from settings and clears it.
	 */
	static Boolean video1080error = false;
	/**
	 * Index into VideoList of the item now loaded; every stepping method reads and rewrites it.
	 */
	private int currentSongIndex = 0;
	private String url1 = "";

	/**
	 * Being static, the mode persists across service instances within the process.
	 */
	static int  repeatCounter=1; // 0 for no repeat , 1for repeat current one, 2for repeat Whole Play list

	public static AppSettings settings;
	
	/**
	 * Playback position in milliseconds handed between the popup VideoView and the background
	 * MediaPlayer in both directions.
	 */
	public static int pos;
	/**
	 * One channel id shared by all three notification builders, so they all belong to the same
	 * silent channel.
	 */
	String CHANNEL_ID = "my_channel_01";
	
	Notification myNotification;
	NotificationManager notificationManager;


	/**
	 * Started-only service: binding is not supported, so null is returned.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Saved alongside the other ...atMinimize values and restored in inflateview.
	 */
	static boolean showInternalSubtitleatMinimize;


	
	/**
	 * The order matters: the foreground notification comes first, screen size and window
	 * parameters must exist before inflateview adds the overlay, and the home and call listeners
	 * are registered last because they touch views that inflateview creates.
	 */
	public void onCreate() {

		super.onCreate();
		utils = new methodsClass();
		ConServ = VideoPlayer1.this;
		settings = AppSettings.getSettings(this);

		// The manager is kept in a field because mNotification and both notification builders
		// create their channel through it.
		notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		mNotification();
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Configuration config = getResources().getConfiguration();
		
		// Screen sides are normalised so screenwidth is always the short side and screenheight the
		// long side; on a 1080x1920 display in landscape, getWidth gives 1920, which goes to
		// screenheight.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenheight = windowManager.getDefaultDisplay().getWidth();
			screenwidth = windowManager.getDefaultDisplay().getHeight();

		}
		else
		{
			screenwidth = windowManager.getDefaultDisplay().getWidth();
			screenheight = windowManager.getDefaultDisplay().getHeight();
		}
		screenChangelistner = new ScreenOrientationEnforcer(this);
		mGestureDetector = new GestureDetector(this,new MySimpleOnGestureListener());

		// Android O and later need TYPE_APPLICATION_OVERLAY for overlay windows, older versions
		// use TYPE_PHONE. The popup-limit setting chooses FLAG_LAYOUT_IN_SCREEN or
		// FLAG_LAYOUT_NO_LIMITS, and FLAG_NOT_FOCUSABLE keeps key input with the app underneath.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			//initializing window parameter
			if (settings.getPopupLimit()==true)
				params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT ,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT);
			else
				params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT ,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT);
		} else {

			if (settings.getPopupLimit()==true)
				params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT ,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			else
				params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT ,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

		}


		// With CENTER gravity, params.x and params.y are offsets from the screen centre, which is
		// why dragging is clamped to plus or minus half the screen.
		params.gravity = Gravity.CENTER;
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		inflateview();
		mHomeWatcher();
		telephoneListeners();
	}
	/**
	 * Puts the service in the foreground under notification id 400 as soon as it is created; on O
	 * and later the channel has to exist before the notification can use it.
	 */
	private void mNotification(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", importance);
				// A null sound makes the high-importance channel silent.
				notificationChannel.setSound(null, new AudioAttributes.Builder()
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.setUsage(AudioAttributes.USAGE_ALARM)
						.build());

				notificationManager.createNotificationChannel(notificationChannel);
				Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
						.setSmallIcon(R.drawable.notification)
						.setContentTitle("Video Popup PLayer(1)")
						.setChannelId(CHANNEL_ID)
						.build();
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				startForeground(400, notification);
			} else {
				Notification notification =new Notification.Builder(getApplicationContext())
						.setSmallIcon(R.drawable.notification)
						.setContentTitle("Video Popup PLayer(1)").build();
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				startForeground(400, notification);
			}

		}
	}
	private void telephoneListeners() {
		// pauses playback while a call rings or is active and resumes it afterwards
		stateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				if (state == TelephonyManager.CALL_STATE_RINGING){
					
					
					// At 100 the popup has been minimized, so audio, if any, is in gMediaPlayer
					// rather than the VideoView.
					if (start_service1==100 ){
						// After a failed background start, gMediaPlayer is not touched.
						if( video1080error!=null && video1080error==false)
							try {
								if(gMediaPlayer !=null && gMediaPlayer.isPlaying()) {
									flag_incoming_call = true;
									gMediaPlayer.pause();
								}
							} catch (Exception e) {

							}
					}
					else
					{
						if (video!=null) {
							if (video.isPlaying()) {
								flag_incoming_call = true;
								video.pause();
								play.setBackgroundResource(R.drawable.play_1);
								play_portrait.setBackgroundResource(R.drawable.play_1);
							}
						}
					}
				}
				else if(state == TelephonyManager.CALL_STATE_IDLE){
					// When the call ends, playback starts again only if the call paused it.
					if (start_service1==100){
						if( video1080error!=null && video1080error==false)
							if(gMediaPlayer !=null && flag_incoming_call)
								gMediaPlayer.start();
					}
					else if (flag_incoming_call)
					{
						
						video.start();
						play.setBackgroundResource(R.drawable.pause_1);
						play_portrait.setBackgroundResource(R.drawable.pause_1);
					}
					flag_incoming_call = false;
				} else if(state == TelephonyManager.CALL_STATE_OFFHOOK){
					//when Call answered

					if (start_service1==100){
						if( video1080error!=null && video1080error==false)
							if(gMediaPlayer !=null && gMediaPlayer.isPlaying()) {
								flag_incoming_call = true;
								gMediaPlayer.pause();
							}
					}
					else
					{
						if (video!=null)
							if (video.isPlaying()){
								flag_incoming_call = true;
								play.setBackgroundResource(R.drawable.play_1);
								play_portrait.setBackgroundResource(R.drawable.play_1);
								video.pause();
							}
					}
				}
				// The base method is called once the state has been handled.
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if(mgr != null) {
			// Registration is undone in onDestroy with LISTEN_NONE.
			mgr.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	
	@Override
	public void onDestroy() {
		if(mHomeWatcher !=null)
			mHomeWatcher.stopWatch();
		// The stopped popup no longer answers calls, updates its progress or holds a player.
		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if(mgr != null)
			mgr.listen(stateListener, PhoneStateListener.LISTEN_NONE);
		mHandler.removeCallbacks(mUpdateTimeTask);
		if(gMediaPlayer != null)
			gMediaPlayer.release();
	
		super.onDestroy();
	}

	private int currentWidth,currentHeight;

	/**
	 * Inflates pop_xml, binds both control sets, installs the error, completion and touch
	 * listeners, chooses restored or settings state, and adds the view to the window manager, so
	 * it has to run after params and the gesture detector exist.
	 */
	public void inflateview() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		myView = inflater.inflate(R.layout.pop_xml, null);
		mScaleGestureDetector = new ScaleGestureDetector(this,new MyScaleGestureListener());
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



		fullscreen = (Button) myView.findViewById(R.id.fullscreenplayer);
		subtitlebox= (SubtitleTextView) myView.findViewById(R.id.subs_box);
		subtitleViewInternal=(TextView) myView.findViewById(R.id.SubtitleTextView);
		subtitleButton=(Button) myView.findViewById(R.id.subtitle_btn);
		mini = (Button) myView.findViewById(R.id.minimize);
		cross = (Button) myView.findViewById(R.id.cross);
		app = (Button) myView.findViewById(R.id.app);
		
		// For Portrait View Element and its event handling
		bottm_layout_portrait = (RelativeLayout) myView.findViewById(R.id.bottom_layout_portrait);
		play_portrait = (Button) myView.findViewById(R.id.play_btn_portrait);
		backword_portrait = (Button) myView.findViewById(R.id.backword_btn_portrait);
		forwd_portrait = (Button) myView.findViewById(R.id.forword_btn_portrait);
		fullscreen_portrait = (Button) myView.findViewById(R.id.fullscreenplayer_portrait);
		repeat_portrait = (Button) myView.findViewById(R.id.repeat_btn_portrait);
		sound_portrait = (Button) myView.findViewById(R.id.sound_btn_portrait);
		seek_portrait = (SeekBar) myView.findViewById(R.id.mplayer_seekbar_portrait);
		
		
		
		// Both seek bars run from 0 to 100, so progress is a share of the duration rather than
		// milliseconds.
		seek.setOnSeekBarChangeListener(this);
		seek.setProgress(0);
		seek.setMax(100);
		seek_portrait.setOnSeekBarChangeListener(this);
		seek_portrait.setProgress(0);
		seek_portrait.setMax(100);
		
		
		long duration = video.getDuration();
		long position = video.getCurrentPosition();
		currentTime.setText("" + utils.milliSecondsToTimer(position));
		totaltime.setText("" + utils.milliSecondsToTimer(duration));

		// Auto-hide task: after 5 seconds it hides the controls if they are showing;
		// onStartCommand and single taps schedule it on mHandler1.
		mRunnable = new Runnable() {
			@Override
			public void run() {
				if (up_layout.isShown() && (bottm_layout.isShown() || bottm_layout_portrait.isShown()))
					togglevisibility();
			}
		};
		// When restoring, the index and subtitle choices come from the statics saved at minimize,
		// and backgroundPlay is not read here; onStartCommand reads it from settings only if
		// video1080error is set.
		if (start_service1 == 200) {
			currentSongIndex = currentSongIndexatMinimize;
			showSubtitle=showSubtitleatMinimize;
			showInternalSubtitle=showInternalSubtitleatMinimize;
		}
		else
		{
			backgroundPlay = settings.getbackgroundplayingPopup();
			showSubtitle = settings.getSubtitle();
			currentSongIndex = appCode.videoplayer1_Videoposition;
			showInternalSubtitle = settings.getInternalSubtitle();
		}

		// The .srt box is shown up front; onPrepared hides it again when no matching file exists.
		if(showSubtitle){
			subtitlebox.setVisibility(View.VISIBLE);
		}
		else if(showInternalSubtitle){

		}
		
		// Each landscape and portrait button goes to the single onClick, which maps the paired ids
		// to the same action.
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
		
		
		
		
		
		// On a playback error the next playlist item is loaded; for example, with 4 items and
		// index 1 failing, index 2 is loaded. errorget is set to 2 so the back button can step
		// over the item that failed.
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				errorget = 2;
				if (currentSongIndex < VideoList.size() - 1) {
					try {
						currentSongIndex = currentSongIndex + 1;
						url1 = VideoList.get(currentSongIndex).getVideoModel().getPath();
						Uri video1 = Uri.parse(url1);
						previous_url_service1=url1;
						video.setVideoURI(video1);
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
					// An error on the last item tears the popup down: it clears the saved path,
					// updates the shared appCode state, stops the service and removes the overlay.
					previous_url_service1=null;
					appCode.servic1=true;
					appCode.counter--;
					stopSelf();
					ConServ = null;
					wm.removeView(myView);

				}
				// Returning true marks the error as handled, so the VideoView shows no error
				// dialog of its own.
				return true;
			}
		});
		// Picks what follows a finished video from repeatCounter: 2 advances through the list and
		// wraps, 1 replays the same index, and 0 only shows the play icon.
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				

				if(repeatCounter==2){


					if (currentSongIndex < VideoList.size() - 1) {
						// Items whose getFlag() is true are skipped, one step at a time. With 5
						// items at index 2 and item 3 flagged, index 4 plays; at index 3 with item
						// 4 flagged, play wraps to index 0.
						if(VideoList.get(currentSongIndex + 1).getFlag() == false) {
							playVideobyItsPosition(currentSongIndex + 1);
						}
						else{
							if (currentSongIndex < VideoList.size() - 2)
								playVideobyItsPosition(currentSongIndex + 2);
							else
								playVideobyItsPosition(0);
						}

					}
					else
						playVideobyItsPosition(0);
				}
				else if(repeatCounter==1)
				{
					playVideobyItsPosition(currentSongIndex);
				}
				else
				{
					play.setBackgroundResource(R.drawable.play_1);
					play_portrait.setBackgroundResource(R.drawable.play_1);
				}
			}
		});
		
		// Drag handler; updatedParameters is the same object as params, so moving the window also
		// moves params.x/y.
		myView.setOnTouchListener(new View.OnTouchListener() {

			WindowManager.LayoutParams updatedParameters = params;
			double x;
			double y;
			double pressedX;
			double pressedY;

			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				int action=  event.getAction() ;

				// Both gesture detectors see every event first, so pinch and single-tap detection
				// run alongside dragging.
				mScaleGestureDetector.onTouchEvent(event);
				mGestureDetector.onTouchEvent(event);
				switch (action) {
					case MotionEvent.ACTION_DOWN:

						// The window offset and the raw finger position are recorded on touch
						// down; each move applies the finger's travel since then.
						x = updatedParameters.x;
						y = updatedParameters.y;
						pressedX = event.getRawX();
						pressedY = event.getRawY();

						break;
					case MotionEvent.ACTION_UP:

						break;
					case MotionEvent.ACTION_MOVE:
						// The new offset is the start offset plus the finger's travel, e.g. start
						// x 0, pressed at raw 300, now at 450 gives x 150.
						updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
						updatedParameters.y = (int) (y + (event.getRawY() - pressedY));

						// keep the popup inside the screen
						if(flag_fullscreen == true){
							if(updatedParameters.y > screenwidth/2)
								updatedParameters.y=screenwidth/2;
							if(updatedParameters.y < -screenwidth/2)
								updatedParameters.y=-screenwidth/2;
							if(updatedParameters.x>screenheight/2)
								updatedParameters.x=screenheight/2;
							if(updatedParameters.x<-screenheight/2)
								updatedParameters.x=-screenheight/2;
						}
						else
						{


							// In the normal popup on a 1080x1920 screen, y stays within ±960 and x
							// within ±540 of the centre.
							if(updatedParameters.y > screenheight/2)
								updatedParameters.y=screenheight/2;
							if(updatedParameters.y < -screenheight/2)
								updatedParameters.y=-screenheight/2;
							if(updatedParameters.x>screenwidth/2)
								updatedParameters.x=screenwidth/2;
							if(updatedParameters.x<-screenwidth/2)
								updatedParameters.x=-screenwidth/2;
						}

						wm.updateViewLayout(myView, updatedParameters);

					case MotionEvent.ACTION_POINTER_DOWN:
						break;
				}

				return false;



			}
		});

			// If the window manager refuses the overlay with BadTokenException, the exception is
			// dropped and the service keeps running without a visible window.
			try {
				wm.addView(myView, params);
			} 
			catch(WindowManager.BadTokenException ex){

			}
			
		// Marks this popup's state in the shared appCode flags; the teardown paths set servic1
		// back to true.
		appCode.servic1=false;
		appCode.servic2=true;
		appCode.servic3=false;
	}
	
	
	/**
	 * Runs for each start request: it resets the subtitle box, loads the playlist, arms the
	 * auto-hide timer, then either restores the saved item (start_service1 200) or starts the
	 * selected one ("popup" mode), and finally installs the info and prepared listeners.
	 */
	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Clearing the box and detaching its player keeps the previous item's cues off the new
		// one.
		if (subtitlebox!=null) {
			subtitlebox.setText("");
			subtitlebox.setVisibility(View.GONE);
			subtitlebox.setPlayer(null);
			
		}
		
		PopupMode = intent.getStringExtra("mode");
		VideoList=appCode.VideoList_one;
		
		try {
			// Controls hide automatically 5 seconds after each start request.
			mHandler1.postDelayed(mRunnable, 5000);
		} catch (Exception e) {

		}

		if (start_service1 == 200) {
			
			// With background play still running, the overlay is added back and the audio player's
			// position is taken before that player is stopped and released, so the video resumes
			// where the audio had got to.
			if(backgroundPlay== true ) {
				try {

					wm.addView(myView, params);
				} catch (WindowManager.BadTokenException ex) {

				}
				
				pos = gMediaPlayer.getCurrentPosition();
				gMediaPlayer.stop();
				gMediaPlayer.release();
				
				// Restoring always unmutes: the icons are reset and flag_volume is cleared, so
				// onPrepared applies full volume.
				if (flag_volume == true) {
					sound.setBackgroundResource(R.drawable.volume_icon);
					sound_portrait.setBackgroundResource(R.drawable.volume_icon);
					flag_volume = false;
				}
				// A restored popup is never in fullscreen.
				if (flag_fullscreen == true) {
					minimizeMethod();
				}
			}
			try {
				// Reloads the saved path at pos, then zeroes pos so the handoff is not reused.
				Uri video1 = Uri.parse(previous_url_service1);
				video.setVideoURI(video1);
				video.seekTo(pos);
				play.setBackgroundResource(R.drawable.pause_1);
				play_portrait.setBackgroundResource(R.drawable.pause_1);
				video.start();
				pos=0;

				setSongname();
				updateProgressBar();
			} catch (Exception e) {
			}
		} else if (PopupMode.equals("popup")) {

			Log.e("VideoPlayer1", " position==" + appCode.videoplayer1_Videoposition + " VideoList=" + VideoList);
			Log.e("VideoPlayer1", " path==" + VideoList.get(appCode.videoplayer1_Videoposition).getVideoModel());



			// The item comes from the index appCode.videoplayer1_Videoposition, which inflateview
			// also copied into currentSongIndex.
			String path = VideoList.get(appCode.videoplayer1_Videoposition).getVideoModel().getPath();
			Log.e("VideoPlayer1","url"+path + " position==" + appCode.videoplayer1_Videoposition);
			previous_url_service1=path;
			url_service1=path;

			Uri video1 = Uri.parse(path);
			video.setVideoURI(video1);

		}

		try {
			if (start_service1 == 200) {

				// Reading backgroundPlay again here lets the next minimize try background play
				// again after a failed attempt.
				if (video1080error !=null && video1080error) {
					backgroundPlay = settings.getbackgroundplayingPopup();
					video1080error=false;
				}

				// Moving off 200 keeps later start requests from repeating the restore.
				start_service1 = 3;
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
		} catch (Exception e) {
		}
		
		
		// The info listener drives the embedded timed-text track list in onInfo.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
			video.setOnInfoListener(this);
		}
		
		// Runs on each load of a URI into the VideoView, including playlist steps and the mute
		// reload, so subtitle hookup, window sizing and volume are reapplied to each new
		// MediaPlayer.
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onPrepared(MediaPlayer mp) {

				if (showInternalSubtitle) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						timedtextListenerMethod(mp);
					}
				}


				// External subtitles come from a file beside the video with the extension replaced
				// by .srt; when none exists, the box is hidden and given a null source.
				if (showSubtitle) {
					if(previous_url_service1 !=null) {

						if (ClassStaticThings.isFileExist(getSubtitlePath(previous_url_service1)) == true) {
							subtitlebox.setVisibility(View.VISIBLE);
							subtitlebox.setPlayer(mp);
							subtitlebox.setSubSource(getSubtitlePath(previous_url_service1), "application/x-subrip");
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



				videoProportion = (float) videoWidth / (float) videoHeight;

				// Fullscreen fills the short screen side with height and derives width; if that is
				// wider than the long side, width is capped and height re-derived. On 1080x1920, a
				// 1920x816 video (ratio 2.353) first gets width 2541, then width 1920 and height
				// 816.
				if (flag_fullscreen == true) {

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
					// A portrait video starts at Portrait_Width dp and shows the portrait control
					// bar, a landscape one at Landscape_width dp with the landscape bar. For
					// example, a 400 px width and a 720x1280 video give a height of 711.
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
				
				muteUnmute(mp); // if sound_button was clicked earlier then again
								// to mute
				up_layout.setVisibility(View.VISIBLE);

			}


	
		});

		// The repeat icons reflect the static repeatCounter, which can carry over from a previous
		// instance.
		setRepeatButton();

		// START_NOT_STICKY: if the system kills the service, it is not recreated on its own.
		return Service.START_NOT_STICKY;

	}

	/**
	 * Background Runnable thread
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		// Refreshes both time labels and both seek bars, then posts itself again 100 ms later; it
		// keeps running until removeCallbacks is called (seek-bar touch, cross button, onDestroy).
		public void run() {
			long totalDuration = video.getDuration();
			long currentDuration = video.getCurrentPosition();

			// Displaying Total Duration time
			totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
			// Displaying time completed playing
			currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));

			// Updating progress bar
			int progress1 = utils.getProgressPercentage(currentDuration, totalDuration);
			seek.setProgress(progress1);
			seek_portrait.setProgress(progress1);
			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};
	
	/**
	 * When user starts moving the progress handler
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * When user stops moving the progress handler
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// utils.progressToTimer turns the 0–100 bar value into a position within the duration, the
		// video seeks there, and the periodic refresh is restarted.
		mHandler.removeCallbacks(mUpdateTimeTask);

		int totalDuration = video.getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
		// forward or backward to certain seconds
		video.seekTo(currentPosition);

		// update timer progress again
		updateProgressBar();

	}

	/**
	 * Rounds to the nearest pixel: 200 dp at density 2.0 gives 400.5, which becomes 400; 10 dp at
	 * density 1.5 gives 15.5, which becomes 15.
	 */
	public int convertDpToPx(int value) {
		float scale = getResources().getDisplayMetrics().density;
		int dpAsPixels = (int) (value * scale + 0.5f);
		return dpAsPixels;
	}
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * Short and long screen sides as set in onCreate, whatever the orientation at start-up.
	 */
	int screenwidth , screenheight;

	/**
	 * Hides the top and both bottom bars when they are visible; otherwise it shows the top bar
	 * plus the bottom bar that fits the current shape.
	 */
	public void togglevisibility() {
		if (up_layout.isShown()
				&& (bottm_layout.isShown() || bottm_layout_portrait.isShown())) {

			up_layout.setVisibility(View.GONE);
			bottm_layout.setVisibility(View.GONE);
			bottm_layout_portrait.setVisibility(View.GONE);
			
		} else {
			
			// For a portrait video, once a pinch has grown the popup past the landscape width, the
			// wider landscape bar is used; currentWidth stays 0 until the first pinch, so the
			// portrait bar shows before then.
			if (videoHeight > videoWidth) {
				if (currentWidth > convertDpToPx(ClassStaticThings.Landscape_width)) {
					bottm_layout.setVisibility(View.VISIBLE);
					bottm_layout_portrait.setVisibility(View.GONE);

				} else {
					bottm_layout.setVisibility(View.GONE);
					bottm_layout_portrait.setVisibility(View.VISIBLE);
				}
				
			}
			else {
				bottm_layout.setVisibility(View.VISIBLE);
				bottm_layout.invalidate();
			}
			
			up_layout.setVisibility(View.VISIBLE);
			up_layout.invalidate();
			
		}
	}
	HomeWatcher mHomeWatcher;
	/**
	 * A Home press only shrinks a fullscreen popup back to normal size; at 100 the popup is
	 * already gone, so nothing is done.
	 */
	private void mHomeWatcher() {

		mHomeWatcher = new HomeWatcher(this); 
		mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				if (start_service1 != 100)
					minimizeMethod();
			}
			@Override
			public void onHomeLongPressed() {
			}
		});
		mHomeWatcher.startWatch();

	}

	void landscapefullScreenMethodByButton() {
	}

	/**
	 * Out of fullscreen it restores the default popup size centred on screen; when not in
	 * fullscreen it only re-enables and un-dims every control and clears ThreadWhile if
	 * appOpenThread is alive.
	 */
	@SuppressLint("NewApi")
	public void minimizeMethod() {

		if (flag_fullscreen == true) {

			flag_fullscreen = false;
			videof.setBackgroundResource(R.color.popup_background_transparent);
			fullscreen.setBackgroundResource(R.drawable.screen_zoomin_popup);
			fullscreen_portrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
			// Same sizing rule as onPrepared's non-fullscreen branch: fixed width in dp by video
			// shape, height from the aspect ratio.
			if (videoHeight > videoWidth) {
				params.x = 0;
				params.y = 0;
				params.gravity = Gravity.CENTER;
				params.width = convertDpToPx(ClassStaticThings.Portrait_Width);
				params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				params.height = (int) (params.width / videoProportion);
				video.setFixedVideoSize(params.width, params.height);
				// updateViewLayout throws IllegalArgumentException if the view is not attached to
				// the window manager; that case is ignored here.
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
			sound_portrait.setAlpha(1f);
			
			if(appOpenThread!=null && appOpenThread.isAlive() == true)
				ThreadWhile=false;
		}

	}

	/**
	 * Saves the position, index and subtitle flags to statics and sets start_service1 to 100
	 * before the view is removed, so a later restore and the call listener both see the minimized
	 * state.
	 */
	private void minimizeButtonClicked() {
		mHandler1.removeCallbacks(mRunnable);
		try {

			pos = video.getCurrentPosition();

			start_service1 = 100;
			currentSongIndexatMinimize = currentSongIndex;
			showSubtitleatMinimize=showSubtitle;
			showInternalSubtitleatMinimize=showInternalSubtitle;

			if(subtitlebox !=null)
				subtitlebox.setPlayer(null);

				// Background play keeps the service alive with audio only; otherwise a
				// tap-to-reopen notification is posted and the service stops.
				if (backgroundPlay == true ) {

					// it releases the popup to play audio in background.
					// The service actually remains to start.
					wm.removeView(myView);

					playAudioinBackGround();
				} else {
					Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();
					foregroundNotification(1);
					wm.removeView(myView);
					ConServ = null;
					stopSelf();
				}
			
		} catch (Exception e) {
		}
	}
	/**
	 * Full close: both periodic tasks are cancelled first so neither touches views after removal,
	 * then shared state is cleared, the overlay is removed and the service stops.
	 */
	private void crossButtonClicked() {

		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler1.removeCallbacks(mRunnable);
		try {
			if (subtitlebox !=null){
				subtitlebox.setPlayer(null);
			}
			
			appCode.servic1=true;
			previous_url_service1=null;
			appCode.flag_check_popup2=2; // 2 for  when service stops by the cross button
			appCode.counter--;
			wm.removeView(myView);
			ConServ = null;
			stopSelf();
		} catch (Exception e) {
		}

	}
	/**
	 * The icon shows the action the next tap will perform: play_1 while paused, pause_1 while
	 * playing.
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
	 * Mute is applied by reloading the same path at the current position; the new load runs
	 * onPrepared, where muteUnmute sees soundButtonClicked and flips flag_volume on the fresh
	 * MediaPlayer.
	 */
	private void SoundButtonClicked() {
		soundButtonClicked = true;
		try{
			int currenttime = video.getCurrentPosition();
			Uri video1 = Uri.parse(previous_url_service1);
			
			if (subtitlebox !=null){
				subtitlebox.setPlayer(null);
			}


			video.setVideoURI(video1);
			video.seekTo(currenttime);
			
			play.setBackgroundResource(R.drawable.pause_1);
			play_portrait.setBackgroundResource(R.drawable.pause_1);
			video.start();
		}catch (Exception e){

		}
	}
	
	/**
	 * With soundButtonClicked set, it toggles mute once and clears the flag; otherwise it only
	 * reapplies the stored mute state, so an ordinary track change keeps the user's choice.
	 */
	private void muteUnmute(MediaPlayer mp) {
		if (soundButtonClicked) {
			soundButtonClicked = false;
			if (flag_volume == false) {
				mp.setVolume(0f, 0f);
				sound.setBackgroundResource(R.drawable.mute_blue_60);
				sound_portrait.setBackgroundResource(R.drawable.mute_blue_60);
				flag_volume = true;
			} else {
				sound.setBackgroundResource(R.drawable.volume_icon);
				sound_portrait.setBackgroundResource(R.drawable.volume_icon);
				mp.setVolume(100f, 100f);
				flag_volume = false;
			}
		} else {
			if (flag_volume == true) {
				mp.setVolume(0f, 0f);
				sound.setBackgroundResource(R.drawable.mute_blue_60);
				sound_portrait.setBackgroundResource(R.drawable.mute_blue_60);
			} else {
				sound.setBackgroundResource(R.drawable.volume_icon);
				sound_portrait.setBackgroundResource(R.drawable.volume_icon);
				mp.setVolume(100f, 100f);
			}

		}
	}

	/**
	 * Brings the app's launcher activity forward only when ClassStaticThings reports the app is in
	 * the background.
	 */
	private void appButtonClicked() {
		boolean isInBackground = ClassStaticThings.isAppIsInBackground(getApplicationContext());

		if (isInBackground) {
			try {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				startActivity(intent);
			} catch (Exception e) {
			}
		} else {

		}
	}

	/**
	 * Steps back one item, skipping a single item whose getFlag() is true, and wraps from the
	 * start to the end of the list.
	 */
	private void backButtonClicked() {
		/// This function will run both for the landscape and portrait view
		bottm_layout.setVisibility(View.GONE);
		bottm_layout_portrait.setVisibility(View.GONE);
		up_layout.setVisibility(View.GONE);

		if (subtitlebox != null) {
			subtitlebox.setText("");
			subtitlebox.setVisibility(View.GONE);
			subtitlebox.setPlayer(null);
		}
		// Right after an error, currentSongIndex was advanced past an unplayed item, so it is
		// stepped back first; playVideobyItsPosition ends that.
		if (errorget == 2)
			currentSongIndex--;

		// With 5 items at index 2 and item 1 flagged, index 0 plays; at index 1 with item 0
		// flagged, play wraps to index 4.
		if (currentSongIndex > 0) {

			try{
				if(VideoList.get(currentSongIndex -1).getFlag() == false) {
					playVideobyItsPosition(currentSongIndex - 1);
				}
				else {

					if (currentSongIndex > 1)
						playVideobyItsPosition(currentSongIndex - 2);
					else
						playVideobyItsPosition(VideoList.size() - 1);
				}
			}catch (Exception e){}
		}
		else
		{

			// From index 0 the last item plays, or the one before it if the last is flagged.
			if(VideoList.get(VideoList.size() -1).getFlag() == false) {
				playVideobyItsPosition(VideoList.size()-1);
			}
			else {
				playVideobyItsPosition(VideoList.size()-2);
			}

		}
	}

	/**
	 * Same stepping rule as the completion handler's repeat-all case, but for any repeat mode.
	 */
	private void ForwardButtonClicked() {
		/// This function will run both for the landscape and portrait view

		bottm_layout.setVisibility(View.GONE);
		bottm_layout_portrait.setVisibility(View.GONE);
		up_layout.setVisibility(View.GONE);


		if (subtitlebox != null) {
			subtitlebox.setText("");
			subtitlebox.setVisibility(View.GONE);
			subtitlebox.setPlayer(null);
		}

		if (currentSongIndex < VideoList.size() - 1) {

			if(VideoList.get(currentSongIndex + 1).getFlag() == false) {
				playVideobyItsPosition(currentSongIndex + 1);
			}
			else {

				if (currentSongIndex < VideoList.size() - 2)
					playVideobyItsPosition(currentSongIndex + 2);
				else
					playVideobyItsPosition(0);
			}

		}
		else
		{
			playVideobyItsPosition(0);
		}

	}

	// Fullscreen button for the portrait and landscape View
	private void fullScreenButtonClicked() {
		// Entering fullscreen uses the same size rule as onPrepared: height equals the short
		// screen side, width follows the ratio and is capped at the long side.
		if (flag_fullscreen == false) {
			flag_fullscreen = true;

			videof.setBackgroundResource(R.color.popup_background_transparent);
			params.x = 0;
			params.y = 0;
			params.gravity = Gravity.CENTER;
			params.height = screenwidth;
			params.width = (int) (params.height * videoProportion);
			// The window's screenOrientation is set to landscape while in fullscreen;
			// minimizeMethod sets it back to portrait.
			params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			if (params.width > screenheight) {
				params.width = screenheight;
				params.height = (int) (params.width / videoProportion);

			}
			fullscreen.setBackgroundResource(R.drawable.screen_zoomin_popup);
			fullscreen_portrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
			// The window is resized first and the video surface second, so both end at the same
			// width and height.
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
			sound_portrait.setAlpha(1f);
		} else {
			minimizeMethod();
		}
	}


	@Override
	public void onClick(View v) {
		// Each landscape id and its portrait counterpart share a case, so both control bars behave
		// the same.
		switch (v.getId()) {
		case R.id.fullscreenplayer:
			case R.id.fullscreenplayer_portrait:
				fullScreenButtonClicked();
				break;
		default:
			break;

	
	case R.id.backword_btn:

		case R.id.backword_btn_portrait:
			backButtonClicked();
			break;
		
	case R.id.forword_btn:

		case R.id.forword_btn_portrait:
			ForwardButtonClicked();
			break;

	case R.id.repeat_btn:

		case R.id.repeat_btn_portrait:
			// The mode is advanced before the icon is redrawn, so the icon shows the new mode.
			changeRepeatCounter();
			setRepeatButton();
			break;
		
	case R.id.sound_btn:
		case R.id.sound_btn_portrait:
			SoundButtonClicked();
			break;
		case R.id.subtitle_btn:

				SubtitleListMethod();
			break;

	case R.id.app:
		appButtonClicked();
		
		break;

	case R.id.play_btn:

		case R.id.play_btn_portrait:
			playButtonClicked();
			break;

	case R.id.minimize:
		minimizeButtonClicked();
		break;

	case R.id.cross:
		crossButtonClicked();
		break;
	
	}
		
	}
	

	
	/**
	 * Dragging only moves the thumb; the seek happens once, in onStopTrackingTouch.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}
	
	
	/**
	 * Function to update seekbar
	 */
	private Handler mHandler = new Handler();
	/**
	 * mHandler runs the progress refresh and mHandler1 the control auto-hide, so either can be
	 * cancelled without the other.
	 */
	private Handler mHandler1 = new Handler();

	public void updateProgressBar() {
		// The first refresh comes 100 ms later; after that mUpdateTimeTask reschedules itself.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	Runnable mRunnable;

	/**
	 * Shows only the last path segment, e.g. "/storage/Movies/clip.mp4" shows as "clip.mp4"; a
	 * null path leaves the title as it was.
	 */
	void setSongname() {
		if (previous_url_service1 != null) {
			String filename = new File(previous_url_service1).getName();
			videoname.setText("" + filename);
		}
	}
	
	@SuppressLint("NewApi")
	protected Notification foregroundNotification(int notificationId) {
		Intent notificationIntent = new Intent(this, OpenVideoPlayer1.class);
		// FLAG_UPDATE_CURRENT lets a reused request code carry the latest intent.
		PendingIntent intent = PendingIntent.getActivity(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


		// Only the file name goes into the text; previous_url_service1 must not be null here.
		File file = new File(previous_url_service1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", importance);
			notificationChannel.setSound(null,new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_ALARM)
					.build());

			notificationManager.createNotificationChannel(notificationChannel);
			myNotification = new Notification.Builder(this,CHANNEL_ID)
					.setContentTitle("Video Popup PLayer(1)")
					.setContentText(file.getName())
					.setTicker("Notification!")
					.setWhen(System.currentTimeMillis())
					.setContentIntent(intent)
					.setOngoing(true).setAutoCancel(false)
					.setSmallIcon(R.drawable.notification)
					.setChannelId(CHANNEL_ID).build();


		}else {
			myNotification = new Notification.Builder(this)
					.setContentTitle("Video Popup PLayer(1)")
					.setContentText(file.getName())
					.setTicker("Notification!")
					.setWhen(System.currentTimeMillis())
					.setContentIntent(intent)
					.setOngoing(true).setAutoCancel(false)
					.setSmallIcon(R.drawable.notification).build();

		}
		// hide the notification after its selected
		myNotification.flags |= Notification.FLAG_AUTO_CANCEL|Notification.FLAG_ONGOING_EVENT;

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// The service-wide manager is shadowed by a fresh lookup here; both refer to the same
		// system service.
		notificationManager.notify(id, myNotification);

		return myNotification;


	}
	@SuppressLint("NewApi")
	protected Notification foregroundBackNotification(int notificationId) {
		Intent notificationIntent = new Intent(this, OpenVideoPlayer1.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent intent = PendingIntent.getActivity(this, 5, notificationIntent, 0);
		File file = new File(previous_url_service1);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Video Popup PLayer(1)", importance);
			notificationChannel.setSound(null,new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_ALARM)
					.build());

			notificationManager.createNotificationChannel(notificationChannel);

			myNotification = new Notification.Builder(this,CHANNEL_ID)
					.setContentTitle("Video Popup PLayer(1)")
					.setContentText(file.getName())
					.setWhen(System.currentTimeMillis())
					.setContentIntent(intent)
					.setOngoing(true).setAutoCancel(false)
					.setSmallIcon(R.drawable.notification)
					.setChannelId(CHANNEL_ID).build();


		}else {
			myNotification = new Notification.Builder(this)
					.setContentTitle("Video Popup PLayer(1)")
					.setContentText(file.getName())
					.setWhen(System.currentTimeMillis())
					.setContentIntent(intent)
					.setOngoing(true).setAutoCancel(false)
					.setSmallIcon(R.drawable.notification).build();

		}

		startForeground(notificationId, myNotification);

		return myNotification;
	}

	/**
	 * Plays the current video's audio in the background after the popup is minimized
	 */
	
	protected void playAudioinBackGround() {
		
			// A new player is created on each minimize; the previous one was released on restore.
			gMediaPlayer= new MediaPlayer();

			try {
				// prepare() is synchronous, so the seek to pos and the start run only after the
				// file has been opened.
				gMediaPlayer.setDataSource(previous_url_service1);
				gMediaPlayer.prepare();
				gMediaPlayer.seekTo(pos);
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

				// Not playing right after start, as after a failed prepare, is taken as an
				// unsupported audio format. The error
				// flag is set, a tap-to-reopen notification is posted, and the service stops.
				if (!gMediaPlayer.isPlaying())
				{
					video1080error = true;
					foregroundNotification(1);
					Toast.makeText(getApplicationContext(), R.string.NotSupportedAudio, Toast.LENGTH_LONG).show();
					ConServ = null;
					stopSelf();
				} else {
				
				try{
					// Mute is carried over from the popup, and audio is paused straight away when
					// the video was paused at minimize.
					if (flag_volume == true) {
						gMediaPlayer.setVolume(0f, 0f);
					}
					if (!video.isPlaying()) {
						gMediaPlayer.pause();
					}
				}catch (Exception e){}
				
				foregroundBackNotification(11);
				Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();
				// Background completion follows the same repeat rules as the video, using
				// playAudiobyItsPosition; with repeatCounter 0 the audio simply stops.
				gMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {

						if(repeatCounter==2){

							if (currentSongIndex < VideoList.size() - 1) {
								if(VideoList.get(currentSongIndex + 1).getFlag() == false) {
									playAudiobyItsPosition(currentSongIndex + 1);
								}
								else{
									if (currentSongIndex < VideoList.size() - 2)
										playAudiobyItsPosition(currentSongIndex + 2);
									else
										playAudiobyItsPosition(0);
								}

							}
							else
								playAudiobyItsPosition(0);

						}
						else if(repeatCounter==1)
						{
							playAudiobyItsPosition(currentSongIndex);
						}

					}
				});
			}
		
		
	}
	
	/**
	 * Replaces everything after the last dot with .srt, e.g. "/sdcard/clip.mp4" gives
	 * "/sdcard/clip.srt". An empty path or one without a dot gives "".
	 */
	protected String getSubtitlePath(String url) {
		String subtitlePath = "";
		if (url != null ) {
			if (url.length() >= 1) {
				if (url.contains(".")) {
					int DotPosition = url.lastIndexOf(".");
					subtitlePath = url.substring(0, DotPosition);
					subtitlePath = subtitlePath + ".srt";
				}
			}
		} else {
			subtitlePath = "";
		}
		return subtitlePath;
	}
	
	/**
	 * Shows the internal timed-text subtitles of the player in subtitleViewInternal
	 */
	
	@SuppressLint("NewApi")
	protected void timedtextListenerMethod(MediaPlayer mp) {
		// Each timed-text event replaces the internal subtitle line, and an event without text
		// clears it.
		mp.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {

			@Override
			public void onTimedText(MediaPlayer mp, TimedText text) {
				if(text !=null){

					if(text.getText()!=null)
						subtitleViewInternal.setText(text.getText());
					else
						subtitleViewInternal.setText("");
				}

					
			}
		});
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Rebuilds the subtitle track list from the player's tracks whenever an info event arrives
		// with internal subtitles on, and auto-selects the first timed-text track.
		if (showInternalSubtitle) {
			mediaplayerGlobalforSubtitle=mp;
			MediaPlayer.TrackInfo[] info = mp.getTrackInfo();

			if (!SubtitleList.isEmpty()) {
				// Clear all the Subtitle track present in the list
				SubtitleList.clear();
			}

			// Each rebuild starts over: the list is reset to just "Disable" and the offset counter
			// to 0.
			boolean FirstSubtrackTobeSelect = true;
			selectedTrackNumber = 0;
			SubtitleList.add(0, "Disable");
			AudioVideoTrackNumbers=0;
			for (int i = 0; i < info.length; ++i) {
				if (info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
					AudioVideoTrackNumbers=AudioVideoTrackNumbers+1;
				} else if (info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
					//
				} else if(info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT){

					// The video count is added before this check and the audio count after it, so
					// the label position is i minus (tracks before it minus 1). For tracks [video,
					// audio, text, text], the texts land at positions 1 and 2 as "Track 1" and
					// "Track 2", and track 2 is selected.
					SubtitleList.add(i-(AudioVideoTrackNumbers-1),"Track "+(i-(AudioVideoTrackNumbers-1))+" - ["+info[i].getLanguage()+"]");
					if (FirstSubtrackTobeSelect ==true){
						mediaplayerGlobalforSubtitle.selectTrack(i);
						selectedTrackNumber=i;
						FirstSubtrackTobeSelect = false;
					}


				}
				if(info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)
				{
				} else if(info[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
				{
					AudioVideoTrackNumbers  ++;
				}
			}
			// Show subtitle Button Here
			if(selectedTrackNumber==0)
			{
				subtitleViewInternal.setVisibility(View.GONE);
				subtitleButton.setVisibility(View.GONE);
			}
			else {
				subtitleViewInternal.setVisibility(View.VISIBLE);
				subtitleButton.setVisibility(View.VISIBLE);
			}

		}
		return true;
	}
	
	@SuppressLint("InlinedApi")
	protected void SubtitleListMethod() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		builder.setTitle("Subtitle track");
		String[] simpleArray = new String[SubtitleList.size()];
		SubtitleList.toArray(simpleArray);
		// Pre-checks the selected track's list position, e.g. track 2 with an offset of 1 checks
		// position 1.
		builder.setSingleChoiceItems(simpleArray, selectedTrackNumber-(AudioVideoTrackNumbers-1),
				new DialogInterface.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The reverse mapping: position 2 with an offset of 1 gives track 3.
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
		AlertDialog deleteDialog = builder.create();
		// A Service has no activity window to attach a dialog to, so the dialog is given the
		// popup's own overlay window type.
		deleteDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.show();
	}


	/**
	 * Loads and starts the item at position and resets the bars, the title, the progress refresh
	 * and the icons; the new load runs onPrepared again. An index out of range or a bad path
	 * throws inside the try, and nothing changes.
	 */
	private void playVideobyItsPosition(int position) {

		try {
			url1 = VideoList.get(position).getVideoModel().getPath();
			currentSongIndex = position;
			// A successful step ends the post-error state that backButtonClicked adjusts for.
			errorget = 1;
			previous_url_service1=url1;
			Uri video1 = Uri.parse(url1);
			video.setVideoURI(video1);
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
	 * Reuses the existing background player for the item at position and stops the service the
	 * same way playAudioinBackGround does when it cannot start.
	 */
	private void playAudiobyItsPosition(int position) {

		try {
			url1 = VideoList.get(position).getVideoModel().getPath();
			currentSongIndex = position;
			previous_url_service1 = url1;

			try {
				// reset() returns the player to its idle state, which setDataSource requires
				// before a new source is set.
				gMediaPlayer.reset();
				gMediaPlayer.setDataSource(previous_url_service1);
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

			// A player that is not playing after start is treated as an unsupported format, as in
			// playAudioinBackGround.
			if(!gMediaPlayer.isPlaying())

			{
				video1080error=true;
				foregroundNotification(1);
				Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
				ConServ = null;
				stopSelf();
			}

			else{

				try {
					if (flag_volume == true) {
						gMediaPlayer.setVolume(0f, 0f);
					}
				}catch (Exception e){}
				foregroundBackNotification(11);

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Cycles 0 to 1 to 2, then 2 back to 1, so after the first press the repeat-off mode 0 cannot
	 * be reached from this button.
	 */
	private void changeRepeatCounter() {
		if(repeatCounter==0){
			repeatCounter=1;
			Toast.makeText(this, "Repeat current Video", Toast.LENGTH_SHORT).show();

		}
		else if(repeatCounter==1){
			repeatCounter=2;
			Toast.makeText(this, "Repeat All", Toast.LENGTH_SHORT).show();

		}


		else if(repeatCounter==2){
			repeatCounter=1;
			Toast.makeText(this, "Repeat", Toast.LENGTH_SHORT).show();

		}


	}

	/**
	 * Shows one icon per mode on both the landscape and portrait buttons; any other value leaves
	 * the icons unchanged.
	 */
	private void setRepeatButton() {
		if(repeatCounter==0){
			repeat.setBackgroundResource(R.drawable.popup_pause_one);
			repeat_portrait.setBackgroundResource(R.drawable.popup_pause_one);
		}

		else if(repeatCounter==1){
			repeat.setBackgroundResource(R.drawable.popup_reapeat_one);
			repeat_portrait.setBackgroundResource(R.drawable.popup_reapeat_one);

		}


		else if(repeatCounter==2){
			repeat.setBackgroundResource(R.drawable.popup_reapeat_list);
			repeat_portrait.setBackgroundResource(R.drawable.popup_reapeat_list);

		}


	}

	/**
	 * Only single taps act: each one restarts the 5-second auto-hide countdown and toggles the
	 * controls.
	 */
	private class MySimpleOnGestureListener  extends GestureDetector.SimpleOnGestureListener {




		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			mHandler1.removeCallbacks(mRunnable);
			mHandler1.postDelayed(mRunnable, 5000);
			VideoPlayer1.this.togglevisibility();

			return true;
		}
	}
	/**
	 * Pinch resizing works from the size captured in onScaleBegin, hiding all controls while it
	 * runs.
	 */
	private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {


		@Override
		public boolean onScale(ScaleGestureDetector detector) {




			// The running size is multiplied by each scale factor and truncated to int, e.g. 600
			// px at 1.05 gives 630. It keeps changing even when the limits below reject a resize.
			currentWidth *= detector.getScaleFactor();
			currentHeight *= detector.getScaleFactor();
			bottm_layout.setVisibility(View.GONE);
			bottm_layout_portrait.setVisibility(View.GONE);
			up_layout.setVisibility(View.GONE);

			// A resize is applied only while the width stays above that shape's default popup
			// width and the height below the long screen side; the window, the surface and the
			// frame are all resized together.
			if (videoHeight > videoWidth) {
				if (
						currentWidth > convertDpToPx(ClassStaticThings.Portrait_Width)
								&&
								currentHeight <screenheight)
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
			else {
				if (currentWidth > convertDpToPx(ClassStaticThings.Landscape_width)
						&& currentHeight <screenheight)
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



			return true;
		}


		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			videof.setBackgroundResource(R.color.popup_background_transparent);
			bottm_layout.setVisibility(View.GONE);
			bottm_layout_portrait.setVisibility(View.GONE);
			up_layout.setVisibility(View.GONE);

			// The video surface's current size is the starting point for onScale's multiplication.
			currentWidth = video.getWidth();
			currentHeight = video.getHeight();

			return true;
		}


		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

		}
	}
}
