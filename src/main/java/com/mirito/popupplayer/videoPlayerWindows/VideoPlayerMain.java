/*
 * Runs a video player as a service that draws a floating overlay window over other apps, where the
 * user can drag it, resize it with a pinch, and play items from the shared PopupLauncher playlist
 * in a VodView. onCreate puts the service in the foreground, measures the display, builds the
 * window parameters and calls setupPopupView, which inflates the layout and wires the listeners.
 * onStartCommand then loads the source for the current index, and the prepared listener sizes the
 * window to the video and applies subtitles and volume. The completion, error and button handlers
 * move through the playlist with playIndex, follow repeatMode, and pass over an item whose skipped
 * flag is set. Minimizing either stops the service and posts a notification, or hands playback to
 * a separate MediaPlayer that plays only the sound. Position, index and subtitle switches are kept
 * in static fields so that a later start with launchMode 2000 can restore them.
 */
package com.mirito.popupplayer.videoPlayerWindows;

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
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnTimedTextListener;
import android.media.MediaPlayer.TrackInfo;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import app.gallery.VideoSelection;
import app.gallery.PopupLauncher;
import app.core.player.HomeKeyWatcher;
import app.settings.SettingsPrefs;
import app.player.AppUtils;
import app.player.TimeUtils;
import app.player.VideoPlayerMainCallStateListener;
import app.player.VideoPlayerMainCallback;

import com.mirito.popupplayer.R;
import com.mirito.popupplayer.Activity.MainActivity;
import com.mirito.popupplayer.Activity.OpenVideoPlayerMain;
import com.mirito.popupplayer.SubtitleTextView;
import com.mirito.popupplayer.playerScreen.VodView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One instance drives one popup. The service itself listens to both seek bars, to media info
 * events and to every button click, and onClick tells the clicks apart by view id.
 */
public class VideoPlayerMain extends Service implements OnSeekBarChangeListener, OnInfoListener, OnClickListener {
	
	/**
	 * Set in onCreate before setupPopupView runs, because setupPopupView adds the popup through
	 * it. The same manager then moves and resizes the window.
	 */
	public WindowManager windowManager;
	/**
	 * Static, so every popup in the process shares the one preferences object fetched in onCreate.
	 */
	public static SettingsPrefs settings;
	
	public View popopView;
	public WindowManager.LayoutParams layoutParams;

	public RelativeLayout upLayout;
	public VodView videoView;
	public SeekBar seekBar;
	public SeekBar seekBarPortrait;
	public TextView curPosText, maxPosText, videoNameText;
	/**
	 * Taken from PopupLauncher.mainPlayerVideos on each start command. playlistIndex points into
	 * it, and next and previous moves pass over an item whose skipped flag is set.
	 */
	public ArrayList<VideoSelection> playlist;
	public String popupUrl;
	public Button repeatButton, playButton, backwordButton, forwordButton, subtitleButton,
					fullscreenButton, minimizeButton, appButton, crossButton, soundButton;
	public Button playButtonPortrait, backwordButtonPortrait, forwordButtonPortrait, fullscreenButtonPortrait,
					repeatButtonPortrait, soundButtonPortrait;
	public RelativeLayout bottomLayout, bottomLayoutPortrait, videoFrame;
	public TextView subtitleText;
	public SubtitleTextView subtitleBox;
	/**
	 * Holds the mode extra from the start intent. Only the value popup makes onStartCommand load
	 * and start the playlist item.
	 */
	public String mode = "";
	/**
	 * Path of the item now playing. It is static, so the notifications, the background audio
	 * player and a restored start all read the same file. It is set to null when the popup is
	 * closed, or when an error hits the last item.
	 */
	public static String currentVideoPath; 
	/**
	 * fullscreen selects the large layout and the landscape drag bounds. subtitlesEnabled turns on
	 * embedded timed text tracks, and subtitleVisible turns on the external .srt box.
	 * soundToggleRequested asks the next prepared player to flip the mute state.
	 */
	public boolean fullscreen = false, subtitlesEnabled = false, resumeOnStart = false, 
		soundToggleRequested = false;
	/**
	 * The video's own size comes from the prepared player, and scaledWidth and scaledHeight follow
	 * pinches. screenWidth and screenHeight are assigned by orientation in onCreate.
	 */
	public int videoHeight, videoWidth, scaledWidth, screenWidth, screenHeight, scaledHeight;
	public float aspectRatio;
	// 0 = no repeat, 1 = repeat current video, 2 = repeat all
	public static int repeatMode = 1;
	public ArrayList<String> trackNames = new ArrayList<String>();
	public GestureDetector gestureDetector;
	public ScaleGestureDetector scaleDetector;
	public TimeUtils timeFormatter;
	public HomeKeyWatcher homeKeyWatcher;
	/**
	 * nonSubtitleTrackCount counts the tracks onInfo saw that are not timed text. selectedTrack is
	 * a raw MediaPlayer track index, and together the two map dialog rows to track indexes.
	 */
	public int nonSubtitleTrackCount=0, selectedTrack;
	public boolean subtitleVisible, muted ;
	/**
	 * trackPlayer is the player whose track list fills the subtitle dialog. audioPlayer is the
	 * sound-only player used while the popup is minimized, and it is released when the popup
	 * returns or the service is destroyed.
	 */
	public MediaPlayer trackPlayer, audioPlayer;
	public PhoneStateListener callStateListener;
	/**
	 * errorSkipState is 2 after onError has already advanced the index, and 1 otherwise.
	 */
	public int playlistIndex = 0,errorSkipState = 1;
	/**
	 * These are static so they outlive this service object. They are written on minimize and read
	 * back when launchMode is 2000, and savedPosition is also taken from the background player.
	 */
	public static int savedIndex, savedPosition;
	public static boolean savedSubtitleVisible,savedSubtitles;
	/**
	 * Boxed, so onStartCommand checks it for null before unboxing. It is set true when the
	 * background player could not start playing.
	 */
	public static Boolean audioFailed = false;
	/**
	 * Start state read by setupPopupView and onStartCommand. 1000 is set on minimize and 2000
	 * means restore the saved state. onStartCommand sets 3 once a restore or a background hand-off
	 * has been handled.
	 */
	public static int launchMode;

	/**
	 * One channel id serves the start, minimize and background notifications. postNotification
	 * posts under id 4, while startForeground uses 900 at creation and 44 for background audio.
	 */
	public String channelId = "my_channel_50";
	public NotificationManager notificationManager;
	public Notification notification;
	public int notificationId = 4;
	/**
	 * Read from settings on a normal launch. When true, minimizing keeps the sound going through
	 * audioPlayer instead of stopping the service.
	 */
	public boolean backgroundAudio = false;
	public static VideoPlayerMain instance = null;
	
	public String videoPath = "";	
	
	/**
	 * Rounds dp times density to the nearest pixel. At density 2.625, 260 dp gives 682.5 + 0.5 =
	 * 683.
	 */
	public int dpToPx(int dp) {
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    int px = (int) (dp * displayMetrics.density + 0.5f);
	    return px;
	}
	
	@SuppressLint("WrongConstant")
	public Notification postNotification() {
		Intent resultIntent = new Intent(this, OpenVideoPlayerMain.class);
	    PendingIntent contentIntent = PendingIntent.getActivity(this,
	            notificationId, resultIntent,
	            PendingIntent.FLAG_UPDATE_CURRENT);

		// currentVideoPath must be non-null here. File is used only to take the last path segment
		// as the notification text.
		File curFile = new File(VideoPlayerMain.currentVideoPath);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			NotificationChannel notificationChannel = new NotificationChannel(channelId, "Video Popup PLayer(1)",
                    NotificationManager.IMPORTANCE_HIGH);
			
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_ALARM).build();
			
			notificationChannel.setSound(null, audioAttributes);
			
			notificationManager.createNotificationChannel(notificationChannel);
			notification = new Notification.Builder(this, channelId)
					.setContentTitle("Video Popup PLayer(1)")
                    .setContentText(curFile.getName())
                    .setTicker("Notification!")
					.setWhen(System.currentTimeMillis())
					.setContentIntent(contentIntent)
					.setOngoing(true)
					.setAutoCancel(false)
					.setSmallIcon(R.drawable.notification)
					.setChannelId(channelId)
					.build();
		} else {
			
		notification = new Notification.Builder(this)
			    .setContentTitle("Video Popup PLayer(1)")
                .setContentText(curFile.getName())
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setAutoCancel(false)
			    .setSmallIcon(R.drawable.notification)
			    .build();
	}
		
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager manager = (NotificationManager) getSystemService(android.app.Service.NOTIFICATION_SERVICE);
		manager.notify(notificationId, notification);
		
		return notification;
		
	}
	
	
    @SuppressLint("WrongConstant")
	public void setupPopupView() {
    	final LayoutInflater layoutInflater =
    			(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	popopView = layoutInflater
    			.inflate(R.layout.pop_xml, null);
    	// The scale detector must exist before the touch listener below forwards events to it.
    	scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
    	videoView = (VodView) popopView.findViewById(R.id.videoView);
    	seekBar = (SeekBar) popopView.findViewById(R.id.mplayer_seekbar);
    	curPosText = (TextView) popopView.findViewById(R.id.mplayer_curpos);
    	maxPosText = (TextView) popopView.findViewById(R.id.mplayer_maxpos);
    	videoNameText = (TextView) popopView.findViewById(R.id.videoname);
		// The selected state is what lets a TextView with marquee ellipsizing scroll. The name
		// itself is set later by updateVideoName.
		videoNameText.setSelected(true);
    	repeatButton = (Button) popopView.findViewById(R.id.repeat_btn);
    	soundButton = (Button) popopView.findViewById(R.id.sound_btn);
    	playButton = (Button) popopView.findViewById(R.id.play_btn);
    	bottomLayout = (RelativeLayout) popopView.findViewById(R.id.bottom_layout);
    	upLayout = (RelativeLayout) popopView.findViewById(R.id.up_layout);
    	forwordButton = (Button) popopView.findViewById(R.id.forword_btn);
    	backwordButton = (Button) popopView.findViewById(R.id.backword_btn);
    	videoFrame = (RelativeLayout) popopView.findViewById(R.id.video_frame);
    	subtitleBox = (SubtitleTextView) popopView.findViewById(R.id.subs_box);
		subtitleText = (TextView) popopView.findViewById(R.id.SubtitleTextView);
    	subtitleButton = (Button) popopView.findViewById(R.id.subtitle_btn);
    	fullscreenButton = (Button) popopView.findViewById(R.id.fullscreenplayer);
    	minimizeButton = (Button) popopView.findViewById(R.id.minimize);
    	crossButton = (Button) popopView.findViewById(R.id.cross);
    	appButton = (Button) popopView.findViewById(R.id.app);
    	bottomLayoutPortrait = (RelativeLayout) popopView.findViewById(R.id.bottom_layout_portrait);
    	playButtonPortrait = (Button) popopView.findViewById(R.id.play_btn_portrait);
    	backwordButtonPortrait = (Button) popopView.findViewById(R.id.backword_btn_portrait);
    	forwordButtonPortrait = (Button) popopView.findViewById(R.id.forword_btn_portrait);
    	fullscreenButtonPortrait = (Button) popopView.findViewById(R.id.fullscreenplayer_portrait);
    	repeatButtonPortrait = (Button) popopView.findViewById(R.id.repeat_btn_portrait);
    	soundButtonPortrait = (Button) popopView.findViewById(R.id.sound_btn_portrait);
    	seekBarPortrait = (SeekBar) popopView.findViewById(R.id.mplayer_seekbar_portrait);

    	// Both bars use a 0 to 100 scale. progressUpdater writes a percentage into them, and
    	// onStopTrackingTouch turns a dragged value back into a position.
    	seekBar.setOnSeekBarChangeListener(this);
    	seekBar.setProgress(0);
    	seekBar.setMax(100);

    	seekBarPortrait.setOnSeekBarChangeListener(this);
    	seekBarPortrait.setProgress(0);
    	seekBarPortrait.setMax(100);
    	
    	// No source has been set yet when onCreate reaches here, so the labels only get their
    	// first text. progressUpdater refreshes them every 100 ms once playback starts.
    	final long dur = videoView.getDuration(); // duration in millisecond
        final long pos = videoView.getCurrentPosition(); // current postion
        curPosText.setText(""+timeFormatter.formatTime(pos));
        maxPosText.setText(""+timeFormatter.formatTime(dur));

		// Posted with a 5 s delay by taps and by each start command. It acts only while the top
		// bar and a bottom bar are both showing, and toggleControls then hides them, so it never
		// brings hidden controls back.
		hideControlsTask = new Runnable() {
			public void run() {

				if(!upLayout.isShown())
					return;
				
				if (bottomLayout.isShown() || bottomLayoutPortrait.isShown()) {
					toggleControls();
				}
			}
		};
		
        // 2000: coming back from the background player, restore the saved state
        if (launchMode == 2000) {
        	playlistIndex = savedIndex;
    		subtitleVisible = savedSubtitleVisible;
    		subtitlesEnabled = savedSubtitles;
    	} else {
    		// On any launch other than 2000, the index comes from PopupLauncher and the switches
    		// come from settings. backgroundAudio is read from settings only on this path.
    		playlistIndex = PopupLauncher.mainPlayerPosition;
			backgroundAudio = settings.isBackgroundPlayingPopupEnabled();         
    	    subtitleVisible = settings.isSubtitleEnabled();
    	    subtitlesEnabled = settings.isInternalSubtitleEnabled();
    	}
        
    	// This only turns the .srt box on. onStartCommand hides the box again before each load,
    	// and onPrepared decides its final state.
    	if (subtitleVisible) {
    		subtitleBox.setVisibility(View.VISIBLE);
    	}
    	
        // Every control routes to onClick, so a landscape button and its portrait copy share one
        // case.
        fullscreenButton.setOnClickListener(this);
        forwordButton.setOnClickListener(this);
        backwordButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
		subtitleButton.setOnClickListener(this);
        appButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        minimizeButton.setOnClickListener(this);
        crossButton.setOnClickListener(this);
        bottomLayoutPortrait.setOnClickListener(this);

        fullscreenButtonPortrait.setOnClickListener(this);
        playButtonPortrait.setOnClickListener(this);
        backwordButtonPortrait.setOnClickListener(this);
        forwordButtonPortrait.setOnClickListener(this);
        repeatButtonPortrait.setOnClickListener(this);
    	soundButtonPortrait.setOnClickListener(this);

    	// Returning true marks the error as handled, so MediaPlayer does not also call the
    	// completion listener. errorSkipState 2 is read by the backward button.
    	videoView.setOnErrorListener(new OnErrorListener() {
			// Moves straight to the next index whatever its skipped flag, then loads, starts and
			// retitles it. On the last item there is nothing to move to, so the shared path is
			// cleared, the service is stopped and the window is removed.
			public boolean onError(MediaPlayer mp, int what, int extra) {
				errorSkipState = 2;
	    		if(playlistIndex < playlist.size()-1){
					try {
						playlistIndex = playlistIndex + 1;
						videoPath = playlist.get(playlistIndex).video.path;
						Uri  video = Uri.parse(videoPath);
						currentVideoPath = videoPath;
						videoView.setVideoURI(video);
						seekBar.setProgress(0);
						seekBar.setMax(100);
						seekBarPortrait.setProgress(0);
						seekBarPortrait.setMax(100);
						videoView.start();
						updateVideoName();
						scheduleProgressUpdate();
					} catch (Exception e) {
					}
	    		}
	      		else {
	      			VideoPlayerMain.currentVideoPath = null;
	      			stopSelf();
	      			instance = null;
	      			windowManager.removeView(popopView);
	      		}
	            
			return true;
		}
    	});
    	
    	// Picks what plays after a normal end. Mode 2 steps forward, jumps one further when the
    	// next item is skipped, and wraps to 0. With 5 items, index 2 and item 3 skipped, it plays
    	// 4; at index 3 with item 4 skipped it plays 0. Mode 1 replays the same index, and mode 0
    	// shows the play icon and stays stopped.
    	videoView.setOnCompletionListener(new OnCompletionListener() {
    		
    		public void onCompletion(MediaPlayer m) {
				
                    if(repeatMode==2) {
                    	if(playlistIndex < playlist.size()-1) {

							if (!playlist.get(playlistIndex+1).skipped) {
								playIndex(playlistIndex+1);
							} else {
								if (playlistIndex < playlist.size()-2)
									playIndex(playlistIndex + 2);
								else
									playIndex(0);
							}
                    	} else {
                    		playIndex(0);
                    	}
                    	
                    } else if (repeatMode==1) {
                    	playIndex(playlistIndex);
                    } else {
                    	
                                	playButton.setBackgroundResource(R.drawable.play_1);
						          	playButtonPortrait.setBackgroundResource(R.drawable.play_1);
						         
                            }

    	}});
    	// Drags the popup. On down it records the window offset and the raw finger position. On
    	// move the offset becomes the start offset plus the finger's travel, so the window follows
    	// the finger without jumping.
    	popopView.setOnTouchListener(new View.OnTouchListener() {
			// This is the same LayoutParams object as the field, so sizes set elsewhere are kept
			// when the drag writes x and y back.
			WindowManager.LayoutParams params = layoutParams;
			private double origX;
			private double origY;
			private double startRawX;
			private double startRawY;

			public boolean onTouch(View v, MotionEvent event) {
				// Both detectors see every event before the drag logic, so pinches and single taps
				// work on the same surface that drags the window.
				scaleDetector.onTouchEvent(event);
				gestureDetector.onTouchEvent(event);
			
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {// Capture the popopView origX and Y when user touches the screen.
					origX = params.x;
					origY = params.y;
					startRawX = event.getRawX();
					startRawY = event.getRawY();

					break;
				}
				case MotionEvent.ACTION_MOVE: {
					params.x = (int) (origX + (event.getRawX() - startRawX));
					params.y = (int) (origY + (event.getRawY() - startRawY));
					
					// Offsets count from the screen centre because gravity is CENTER, so half a
					// display side is the farthest allowed point. Fullscreen bounds x by
					// screenWidth, and the normal popup bounds y by it instead. Example with
					// screenWidth 2340 and screenHeight 1080: a normal popup dragged to y = 1500
					// is held at 1170.
					if(fullscreen) {
						if (params.y > screenHeight/2)
							params.y = screenHeight/2;
						
						if (params.y < -screenHeight/2)
							params.y = -(screenHeight/2);
						
						if (params.x > screenWidth/2)
							params.x = screenWidth/2;
						
						if (params.x < -screenWidth/2)
							params.x = -(screenWidth/2);

					} else {

						if (params.y > screenWidth/2)
							params.y = screenWidth/2;
						
						if (params.y < -screenWidth/2)
							params.y = -(screenWidth/2);
						
						if (params.x > screenHeight/2)
							params.x = screenHeight/2;
						
						if (params.x < -screenHeight/2)
							params.x = -(screenHeight/2);
					}
					windowManager.updateViewLayout(popopView, params);
					
					break;
				}
				}
				return false;
			}
    	});
 
    	// A BadTokenException, as thrown when the overlay window cannot be added, is swallowed.
    	// The service then keeps running with no window shown.
    	try {
			windowManager.addView(popopView, layoutParams);
		} catch (WindowManager.BadTokenException e) {
		}
    }

    
    /**
     * Loads and starts the item at index and makes it current. The index, videoPath and the shared
     * currentVideoPath change together, the bars reset, the title and progress updates restart,
     * and both play icons switch to pause. An index outside the playlist throws at the first line,
     * so nothing changes.
     */
    public void playIndex(int index) {
    	try {
    		videoPath = playlist.get(index).video.path;
    		playlistIndex = index;
			currentVideoPath = videoPath;
    		Uri  video = Uri.parse(videoPath);
    		videoView.setVideoURI(video);
    		seekBar.setProgress(0);
    		seekBar.setMax(100);
    		seekBarPortrait.setProgress(0);
    		seekBarPortrait.setMax(100);
    		videoView.start();
    		updateVideoName();
    		scheduleProgressUpdate();
    		playButton.setBackgroundResource(R.drawable.pause_1);
          	playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
    	} catch (Exception e) {
    		
    	}
    }

	/**
	 * Goes to the foreground at once with a minimal notification under id 900. It then reads
	 * settings, measures the display, builds the overlay LayoutParams and calls setupPopupView,
	 * and only after that starts the home key watcher and the call state listener.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		// A channel is required from Android O, and overlay windows there must use
		// TYPE_APPLICATION_OVERLAY. That is why this block and the window type below both branch
		// on the same version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		
			NotificationChannel notificationChannel = new NotificationChannel(channelId, "Video Popup PLayer(1)",
					NotificationManager.IMPORTANCE_HIGH);
			
			AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_ALARM).build();
			
			notificationChannel.setSound(null, audioAttributes);
			
			notificationManager.createNotificationChannel(notificationChannel);
			
			Notification nf = new Notification.Builder(getApplicationContext(), channelId)
					.setSmallIcon(R.drawable.notification)
                    .setContentTitle("Video Popup PLayer(1)")
					.setChannelId(channelId)
					.build();
			
			nf.flags |= Notification.FLAG_ONGOING_EVENT;
			
			this.startForeground(900, nf);
		} else {
			
			Notification nf = new Notification.Builder(getApplicationContext())
				.setSmallIcon(R.drawable.notification)
                .setContentTitle("Video Popup PLayer(1)")
				.build();
		
			nf.flags |= Notification.FLAG_ONGOING_EVENT;
		
			this.startForeground(900, nf);
		
		}
		
        timeFormatter = new TimeUtils();
        
        // A local manager used only for measuring. The field is assigned separately just before
        // setupPopupView.
        final WindowManager windowManager = (WindowManager) 
        		getSystemService(Context.WINDOW_SERVICE);

        settings = SettingsPrefs.getInstance(this);

    	// Outside landscape, the display's width and height are stored swapped.
    	if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    // When the orientation matches the display, either branch puts the longer side in
		    // screenWidth. For example, a 1080 x 2340 portrait display gives screenWidth 2340 and
		    // screenHeight 1080.
		    screenWidth = windowManager.getDefaultDisplay().getWidth();
		    screenHeight = windowManager.getDefaultDisplay().getHeight();
		} else {
		  	screenHeight = windowManager.getDefaultDisplay().getWidth();
		  	screenWidth = windowManager.getDefaultDisplay().getHeight();
		}
       
        gestureDetector = new GestureDetector(this , new GestureListener());        

        // With the limit setting, FLAG_LAYOUT_IN_SCREEN keeps the popup on screen; otherwise
        // FLAG_LAYOUT_NO_LIMITS lets it extend past the edges. Both use FLAG_NOT_FOCUSABLE, so
        // keys and the keyboard still go to the app underneath.
        if (settings.isLimitPopupEnabled()) {
        	layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else {
    		layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
        }
        
        // CENTER gravity makes x and y offsets from the screen centre. The drag bounds and the
        // resets to 0,0 in fullscreen handling depend on this.
        layoutParams.gravity = Gravity.CENTER;
        this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
     
        setupPopupView();
          
        // The watcher gets a callback built around this service and an inner Listener instance
        // before it starts. onDestroy stops it.
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.callback = new VideoPlayerMainCallback(this);
        homeKeyWatcher.listener = homeKeyWatcher.new Listener();
        homeKeyWatcher.start();
        // Call state changes go to a listener built around this service, and onDestroy unregisters
        // it with LISTEN_NONE. The null check covers a missing telephony service.
        callStateListener = new VideoPlayerMainCallStateListener(this);
        TelephonyManager mgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
	
	/**
	 * Built in setupPopupView. The tap handler and onStartCommand post it, and minimize, close and
	 * onDestroy cancel it.
	 */
	public Runnable hideControlsTask;
	
	/**
	 * Hides all three bars when the top bar and either bottom bar are showing. Otherwise it shows
	 * the top bar and one bottom bar. A wide or square video gets the landscape bar. A tall video
	 * gets it only once the pinch-tracked scaledWidth passes 260 dp, so at density 2 a tall popup
	 * pinched to 600 px gets the full bar because 600 > 520.
	 */
	public void toggleControls() {

		if (upLayout.isShown() && (bottomLayout.isShown() || bottomLayoutPortrait.isShown())) {
			upLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			bottomLayoutPortrait.setVisibility(View.GONE);

		} else {
			
			if (videoHeight <= videoWidth) {
				bottomLayout.setVisibility(View.VISIBLE);
				bottomLayout.invalidate();
			} else {
				
				if (scaledWidth > dpToPx(260)) {
					bottomLayout.setVisibility(View.VISIBLE);
					bottomLayoutPortrait.setVisibility(View.GONE);
				} else {
					bottomLayout.setVisibility(View.GONE);
					bottomLayoutPortrait.setVisibility(View.VISIBLE);
				}
			}

			upLayout.setVisibility(View.VISIBLE);
			upLayout.invalidate();
		}

	}
    
    /**
     * Created while the service object is built on the main thread, so progressUpdater runs there
     * and may touch views.
     */
    public Handler uiHandler = new Handler();   
    /**
     * Refreshes both time labels and both seek bars from the player, then reposts itself every 100
     * ms, so it keeps running until its callbacks are removed. TimeUtils computes the percentage
     * to match the bars' 0 to 100 range.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {

        		final long dur = videoView.getDuration(); // get duration in millisecond
                final long pos = videoView.getCurrentPosition(); // get postion in millisecond
                
                maxPosText.setText(""+timeFormatter.formatTime(dur));
                curPosText.setText(""+timeFormatter.formatTime(pos));
                int per = timeFormatter.calculatePercent(pos, dur);
                seekBar.setProgress(per); // set progress to current position
                seekBarPortrait.setProgress(per);
    
                uiHandler.postDelayed(this, 100);
   }};
    
      /**
       * Each call adds one more pending run. removeCallbacks clears every pending run of
       * progressUpdater at once.
       */
      public void scheduleProgressUpdate() {
        uiHandler.postDelayed(progressUpdater, 100);    
    }
   
    /**
     * The service is only started, never bound, and returning null refuses binding.
     */
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    
    /**
     * Carries only hideControlsTask.
     */
    public Handler hideHandler = new Handler();
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    
        public GestureListener() {
        	
        }

        /**
         * A confirmed single tap is one not followed by a second tap. It restarts the 5 s hide
         * timer from now and flips the controls, so controls shown by a tap vanish 5 s after the
         * last tap.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) { 
    		hideHandler.removeCallbacks(hideControlsTask);
    		hideHandler.postDelayed(hideControlsTask, 5000);
        	toggleControls();
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }
    }
    
  
    /**
     * Resizes the popup by pinching. onScaleBegin seeds scaledWidth and scaledHeight from the
     * video view's current size, and each onScale multiplies them by that step's factor and
     * applies them only within bounds.
     */
    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    	
    	
		@SuppressLint("WrongConstant")
		@Override
    	public boolean onScale(ScaleGestureDetector detector) {

			// The compound assignment truncates to int each step, so 520 * 1.1 gives 572. The
			// stored values change even when the bounds below reject them.
			scaledWidth *= detector.getScaleFactor();
    		scaledHeight *= detector.getScaleFactor();
    		
    	  	bottomLayout.setVisibility(View.GONE);
    	  	bottomLayoutPortrait.setVisibility(View.GONE);
    	  	upLayout.setVisibility(View.GONE);
            
    		// Tall videos may shrink to 130 dp wide and wide ones to 260 dp, the same widths
    		// onPrepared starts them at. In both cases the height must stay under screenWidth.
    		// Within bounds, the window, the surface and the frame all take the new size.
    		if (videoHeight > videoWidth) {
	    		if (scaledWidth > dpToPx(130) && scaledHeight < screenWidth) {
	            	layoutParams.width = scaledWidth;
	            	layoutParams.height = scaledHeight;
	           		videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
	      		videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width , layoutParams.height));
	        	videoFrame.requestLayout();
	            videoFrame.invalidate();
	            windowManager.updateViewLayout(popopView, layoutParams);
	    		}
        	} else {
	    		if (scaledWidth > dpToPx(260) && scaledHeight < screenWidth) {
	            	layoutParams.width = scaledWidth;
	            	layoutParams.height = scaledHeight;
	           		videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
	    		videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width , layoutParams.height));
	        	videoFrame.requestLayout();
	            videoFrame.invalidate();
	            windowManager.updateViewLayout(popopView, layoutParams);
	    		}  		
        	}
                	
    		return true;
    	}
    	
		@SuppressLint("WrongConstant")
		@Override
    	public boolean onScaleBegin(ScaleGestureDetector detector) {

    		// The frame background and the hidden bars stay as set here after the pinch ends. A
    		// tap brings the bars back through toggleControls.
    		videoFrame.setBackgroundResource(R.color.popup_background_transparent);
    	  	bottomLayout.setVisibility(View.GONE);
    	  	bottomLayoutPortrait.setVisibility(View.GONE);
    	  	upLayout.setVisibility(View.GONE);
    		// Starting from the view's real size means each pinch builds on the current window,
    		// not on values left by an earlier pinch.
    		scaledWidth = videoView.getWidth();
    		scaledHeight = videoView.getHeight();
    		return true;
    	}
    	
    	/**
    	 * Nothing is reset when the pinch ends; the last accepted size stays.
    	 */
    	@Override
    	public void onScaleEnd(ScaleGestureDetector detector) {

    	}
      }

	// =================================================
	// Seek bar and media player callbacks

	public void onStartTrackingTouch(SeekBar seekBar) {
		// stop progress updates while the user drags the seek bar
		uiHandler.removeCallbacks(progressUpdater);
	}

	/**
	 * Sends the player to the dragged spot, then restarts the refresh that onStartTrackingTouch
	 * stopped, so the bar is not overwritten while the finger is down. percentOfDuration turns the
	 * 0 to 100 progress and the duration into the position given to seekTo.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		uiHandler.removeCallbacks(progressUpdater);
		videoView.seekTo(timeFormatter.percentOfDuration(seekBar.getProgress(), videoView.getDuration()));
		scheduleProgressUpdate();

	}

	/**
	 * Empty, so seeking happens only on release, not while dragging.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		// This runs on the first info event from each player, so the track list is built and the
		// first timed text track selected once, and later events keep the user's choice.
		// trackPlayer keeps this player for the subtitle dialog.
		if (subtitlesEnabled && mp != trackPlayer) {
		trackPlayer = mp;
			TrackInfo[] trackInfo = mp.getTrackInfo();

			// Clearing before refilling keeps rows from an earlier file out of the list when a new
			// player rebuilds it.
			if (!trackNames.isEmpty())

				trackNames.clear();
			selectedTrack = 0;

			// Row 0 is the Disable entry. A timed text track's row is therefore its track index
			// minus one less than the count of tracks found before it.
			trackNames.add(0, "Disable");
			nonSubtitleTrackCount = 0;
			boolean selectFirstSupportedTrack = true;

			// tracks other than timed text are counted so that the list position of a
			// timed text track can be mapped back to its track index
			for (int i = 0; i < trackInfo.length; i++) {

				// Example with tracks video, audio, text, text. Indexes 0 and 1 raise the count to
				// 2. Index 2 goes in row 2 - 1 = 1 as Track 1 and is selected, and index 3 goes in
				// row 2 as Track 2. The dialog then maps row r back to track 1 + r.
				if (trackInfo[i].getTrackType() != TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT && trackInfo[i].getTrackType() != TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
					nonSubtitleTrackCount++;

				}

				if (trackInfo[i].getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
					
					trackNames.add((i - (nonSubtitleTrackCount-1)), "Track " + (i - (nonSubtitleTrackCount-1)) + " - [" + trackInfo[i].getLanguage()
							+ "]");


					// Only the first timed text track found is selected automatically.
					if (selectFirstSupportedTrack) {

						mp.selectTrack(i);
						selectedTrack = i;
						selectFirstSupportedTrack = false;
					}
				}

				if (trackInfo[i].getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
					nonSubtitleTrackCount++;
				}

			}

			// The subtitle button and text appear only when a track was selected. selectedTrack
			// stays 0 when the file has no timed text.
			if (selectedTrack != 0) {
				subtitleText.setVisibility(View.VISIBLE);
				subtitleButton.setVisibility(View.VISIBLE);

			} else {
				subtitleText.setVisibility(View.GONE);
				subtitleButton.setVisibility(View.GONE);
			}
		}
		
		// Returning true reports every info event as handled.
		return true;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	/**
	 * Runs on each start request. It clears the .srt box and schedules the hide timer. It then
	 * either restores a saved session when launchMode is 2000, taking the position back from the
	 * background player if one was running, or loads the item PopupLauncher points to. Finally it
	 * installs the info and prepared listeners and refreshes the repeat icons. START_NOT_STICKY
	 * keeps the system from restarting the service after it is killed, so no restart delivers a
	 * null intent to the first line.
	 */
	@SuppressLint({ "NewApi", "WrongConstant" })
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mode = intent.getStringExtra("mode");
		playlist = PopupLauncher.mainPlayerVideos;

	    // Detaches the box from any earlier player before a new source is loaded. onPrepared
	    // attaches it to the new one.
	    if (subtitleBox != null) {
	    	subtitleBox.setText("");
	    	subtitleBox.setVisibility(View.GONE);
	    	subtitleBox.setPlayer(null);
	    }
	    
	    try {
    		// Controls that show when the popup appears are hidden after 5 s.
    		hideHandler.postDelayed(hideControlsTask, 5000);
	    } catch (Exception e) {
	    }
	    
	    if (resumeOnStart) {
	    	videoView.start();
	    	playButton.setBackgroundResource(R.drawable.pause_1);
	    	playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
	    }

	    
	    if (launchMode == 2000) {
	    	
	    	// The window was removed on minimize, so it is added back. The background player's
	    	// position replaces savedPosition, because playback went on without the popup. That
	    	// player is then stopped and released so only the video plays, sound is switched back
	    	// on, and fullscreen is left.
	    	if (backgroundAudio) {
	    		try {
	        	windowManager.addView(popopView, layoutParams);
	       		} catch (WindowManager.BadTokenException e) {
	       		}
	

       			savedPosition = audioPlayer.getCurrentPosition();
       			audioPlayer.stop();
	       		audioPlayer.release();
	       		audioPlayer = null;
	       		
		      	if(muted){
	          		soundButton.setBackgroundResource(R.drawable.volume_icon);
	          		soundButtonPortrait.setBackgroundResource(R.drawable.volume_icon);
	          	    muted = false;
	          	}
	       		
		      	if (fullscreen) {
		      		exitFullscreen();
	         	}
	    	}
   			// Reloads the file in currentVideoPath, seeks to savedPosition and starts it. Any
   			// exception from these steps is swallowed.
   			try {
   				Uri  video = Uri.parse(VideoPlayerMain.currentVideoPath);
   				videoView.setVideoURI(video);
   				videoView.seekTo(savedPosition);
   				playButton.setBackgroundResource(R.drawable.pause_1);
   				playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
   				videoView.start();
   				updateVideoName();
   				scheduleProgressUpdate();
   			} catch (Exception e) {
   			}
   			
	    } else {

	    	// A normal launch takes its index from PopupLauncher, overriding the value
	    	// setupPopupView set.
	    	playlistIndex = PopupLauncher.mainPlayerPosition;
	    	
	    	
	    	// Applies only while a background hand-off under launchMode 1000 is active and audio
	    	// did not fail. As on the 2000 path, it adds the window back, takes the audio position
	    	// and releases the player.
	    	if (audioFailed!=null) {
	    	if (!(audioFailed) && backgroundAudio && launchMode == 1000) {
	    		windowManager.addView(popopView, layoutParams);
	    		savedPosition = audioPlayer.getCurrentPosition();
	    		audioPlayer.stop();
	    		audioPlayer.release();
	    		audioPlayer = null;
	    			

			}
	    	} 
	    	
	      	// Only the popup mode sets a new source here; any other mode leaves the previous one.
	      	if(mode.equals("popup")){
	      		popupUrl = playlist.get(PopupLauncher.mainPlayerPosition).video.path;
	        	currentVideoPath = popupUrl;
	            Uri  video = Uri.parse(popupUrl);

	            videoView.setVideoURI(video);
	      	}
	    }
	    
	    // launchMode drops to 3 after a restore, and after a normal launch that took over
	    // background audio, so a later start command does not repeat either step.
	    if (launchMode == 2000) {
	    	
	    	// After a failed background start, backgroundAudio is read from settings again and the
	    	// failure flag is cleared.
	    	if (audioFailed!=null && audioFailed) {
	    		backgroundAudio = settings.isBackgroundPlayingPopupEnabled();
	    		audioFailed = false;
	    	}
	    	
	     launchMode = 3;
	    } else {
	    	
	    	if (backgroundAudio && launchMode == 1000) {
	    		launchMode = 3;
	    	}
	    	
	      	// A popup launch starts at once, and sizing waits for onPrepared.
	      	if(mode.equals("popup")){
	 		videoView.start();
	 		seekBar.setProgress(0);
	 		seekBar.setMax(100);
	 		seekBarPortrait.setProgress(0);
	 		seekBarPortrait.setMax(100);
	 		updateVideoName();
	 		scheduleProgressUpdate();
	      	}
	    }
	    
	    // Both listeners are set again on every start command, replacing the earlier ones. The
	    // prepared listener then runs for every new source, including the reload done by the sound
	    // button.
	    videoView.setOnInfoListener(this);
	    // When a source is ready, this hooks up timed text if it is enabled and loads the .srt
	    // next to the video if the box is on. It then sizes the window to the video, applies the
	    // mute state and shows the top bar.
	    videoView.setOnPreparedListener(new OnPreparedListener() {
										  
										  @SuppressLint("WrongConstant")
										  public void onPrepared(MediaPlayer mp) {
										    
										    if (subtitlesEnabled) {
										        setupSubtitleListener(mp);
										    }
										    if (subtitleVisible) {
						     	  				String subPath = null;

												if (VideoPlayerMain.currentVideoPath != null) {
													subPath = subtitlePathFor(VideoPlayerMain.currentVideoPath);

													// subtitlePathFor gives an empty string for a path
													// with no dot, and AppUtils.fileExists decides from
													// there. With no .srt file the box is hidden but is
													// still given the player and a null source.
													if (AppUtils.fileExists(subPath)) {
	                       
														subtitleBox.setVisibility(View.VISIBLE);
	                       
														subtitleBox.setPlayer(mp);
														subtitleBox.loadSubtitles(subtitlePathFor(VideoPlayerMain.currentVideoPath), "application/x-subrip");                        
													} else {
														subtitleBox.setText("");
													    subtitleBox.setVisibility(View.GONE);
													    subtitleBox.setPlayer(mp);
													    subtitleBox.loadSubtitles(null, "application/x-subrip");
	                      
									  					}
												}
										      }

										videoHeight = mp.getVideoHeight();
										videoWidth = mp.getVideoWidth();
										// Float division keeps the fraction, so 1280 x 720 gives
										// 1.777.
										aspectRatio = (float) videoWidth / videoHeight;
				
										// Fullscreen fills screenHeight and widens by the ratio,
										// then falls back to fitting screenWidth if that
										// overflows. With screenHeight 1080 and screenWidth 1920,
										// a 16:9 video gives 1920 x 1080. A 2.35:1 video gives
										// 2538, which is cut to 1920 x 817.
										if (fullscreen) {

											layoutParams.x = 0;
											layoutParams.y = 0;
											layoutParams.gravity = Gravity.CENTER;
											layoutParams.height = screenHeight;
											layoutParams.width = (int) (layoutParams.height * aspectRatio);
											if (layoutParams.width > screenWidth) {
												layoutParams.width = screenWidth;
												layoutParams.height = (int) (layoutParams.width / aspectRatio);
											}
											videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
											fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
											fullscreenButtonPortrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
											windowManager.updateViewLayout(popopView, layoutParams);

										} else {

											// Outside fullscreen, the popup starts 130 dp wide for
											// a tall video and 260 dp for a wide one, with the
											// height following the ratio. At density 2 a 1280 x
											// 720 clip gives 520 x 292 px, and the matching bottom
											// bar is shown.
											if (videoHeight > videoWidth) {

	            	layoutParams.width = dpToPx(130);
	            	layoutParams.height = (int) (layoutParams.width / aspectRatio);

	            	videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
	           		windowManager.updateViewLayout(popopView, layoutParams);
											bottomLayout.setVisibility(View.GONE);
											bottomLayoutPortrait.setVisibility(View.VISIBLE);
										} else {

        layoutParams.width = dpToPx(260);
        layoutParams.height = (int) (layoutParams.width / aspectRatio);

	            	videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
	           		windowManager.updateViewLayout(popopView, layoutParams);
        bottomLayoutPortrait.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
		}
										}
										
										// A pending sound toggle from onClick takes effect here,
										// and the current mute state is set on each newly prepared
										// player.
										updateVolume(mp);
										upLayout.setVisibility(View.VISIBLE);
									}});

		// repeatMode is static, so the icons show the mode left by an earlier popup in the same
		// process.
		updateRepeatButtons();

		return START_NOT_STICKY;
	}
	
	/**
	 * Returns to the normal popup: centred, 130 dp or 260 dp wide by video shape, height by ratio,
	 * with portrait orientation requested. When the popup is not in fullscreen, it instead makes
	 * every control clickable and fully opaque again.
	 */
	@SuppressLint("NewApi")
	public void exitFullscreen() {
		if(fullscreen) {
    	fullscreen = false;
    	videoFrame.setBackgroundResource(R.color.popup_background_transparent);
    	fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
     	fullscreenButtonPortrait.setBackgroundResource(R.drawable.screen_zoomin_popup);

    	if (videoHeight > videoWidth) {
			layoutParams.x = 0;
            layoutParams.y = 0;
  	  		layoutParams.gravity = Gravity.CENTER;
        	layoutParams.width = dpToPx(130);
        	layoutParams.height = (int) (layoutParams.width / aspectRatio);
        	layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        	videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
	        // The window manager throws IllegalArgumentException from updateViewLayout when the
	        // view is not attached, and this branch swallows it.
	        try {
             windowManager.updateViewLayout(popopView, layoutParams);
	        } catch (IllegalArgumentException r) {
	        }

    	} else {
            
			layoutParams.x = 0;
            layoutParams.y = 0;
   	  		layoutParams.gravity = Gravity.CENTER;
        	layoutParams.width = dpToPx(260);
        	layoutParams.height = (int) (layoutParams.width / aspectRatio);
        	layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        	videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
            windowManager.updateViewLayout(popopView, layoutParams);
    	}
    	
    	} else {
    		
    		
    		fullscreenButton.setClickable(true);
    		appButton.setClickable(true);
    		minimizeButton.setClickable(true);
    		backwordButton.setClickable(true);
	  		forwordButton.setClickable(true);
    		playButton.setClickable(true);
    		repeatButton.setClickable(true);
    		soundButton.setClickable(true);
    		crossButton.setClickable(true);
    		
    		fullscreenButton.setAlpha(1.0f);
    		appButton.setAlpha(1.0f);
    		minimizeButton.setAlpha(1.0f);
    		backwordButton.setAlpha(1.0f);
    		forwordButton.setAlpha(1.0f);
    		playButton.setAlpha(1.0f);
    		repeatButton.setAlpha(1.0f);
    		soundButton.setAlpha(1.0f);
    		crossButton.setAlpha(1.0f);
    		
    		
    		fullscreenButtonPortrait.setClickable(true);
    		backwordButtonPortrait.setClickable(true);
    		forwordButtonPortrait.setClickable(true);
    		playButtonPortrait.setClickable(true);
    		repeatButtonPortrait.setClickable(true);
    		soundButtonPortrait.setClickable(true);
    		
    		
    		fullscreenButtonPortrait.setAlpha(1.0f);
    		backwordButtonPortrait.setAlpha(1.0f);
    		forwordButtonPortrait.setAlpha(1.0f);
    		playButtonPortrait.setAlpha(1.0f);
    		repeatButtonPortrait.setAlpha(1.0f);
    	}
    }

	/**
	 * Undoes what onCreate and background playback set up. It stops the home watcher, cancels both
	 * pending runnables, unregisters the call listener and releases any background player.
	 */
	@Override
	public void onDestroy() {
		if(homeKeyWatcher != null) {
			homeKeyWatcher.stop();
		}
		uiHandler.removeCallbacks(progressUpdater);
		hideHandler.removeCallbacks(hideControlsTask);
		TelephonyManager mgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		if(mgr != null) {
			mgr.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if(audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}

		super.onDestroy();
	}

	/**
	 * Applies volume to a newly prepared player. A pending toggle from the sound button is used
	 * once and flips muted; without one, the current state is reapplied. Either way both icons end
	 * up matching muted. Clearing soundToggleRequested keeps later prepares, such as the next
	 * playlist item, from flipping it again.
	 */
	public void updateVolume(MediaPlayer mp) {
		
		
    	Boolean mute_volume = false;
    	if (soundToggleRequested) {
    		mute_volume = true;
    		soundToggleRequested = false;
    	}

		if (mute_volume) {

			if (!muted) {
				mp.setVolume(0, 0);

				soundButton.setBackgroundResource(R.drawable.mute_blue_60);
            	soundButtonPortrait.setBackgroundResource(R.drawable.mute_blue_60);
				muted = true;
		    } else {
				soundButton.setBackgroundResource(R.drawable.volume_icon);
            	soundButtonPortrait.setBackgroundResource(R.drawable.volume_icon);
		        mp.setVolume(100.0f, 100.0f);
		        muted = false;
            }
		} else {

			if (muted) {
				mp.setVolume(0, 0);
		        soundButton.setBackgroundResource(R.drawable.mute_blue_60);
            	soundButtonPortrait.setBackgroundResource(R.drawable.mute_blue_60);
			} else {
				soundButton.setBackgroundResource(R.drawable.volume_icon);
            	soundButtonPortrait.setBackgroundResource(R.drawable.volume_icon);
		        mp.setVolume(100.0f, 100.0f);
		    }
		}
	}
    
    /**
     * Dispatches every control by view id. Landscape and portrait copies of a button share a case.
     */
    public void onClick(View v) {
    	switch (v.getId()) {

		case R.id.fullscreenplayer:
		case R.id.fullscreenplayer_portrait:      
			// Entering fullscreen centres the window, fills screenHeight and asks for landscape
			// orientation, using the same fit rule as onPrepared. The buttons are then set
			// clickable and fully opaque.
			if (!fullscreen) {
				fullscreen = true;
		    	videoFrame.setBackgroundResource(R.color.popup_background_transparent);
		        
				layoutParams.x = 0;
	            layoutParams.y = 0;
	  	  		layoutParams.gravity = Gravity.CENTER;
				layoutParams.height = screenHeight;
				layoutParams.width = (int) (layoutParams.height * aspectRatio);
				layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				if (layoutParams.width > screenWidth) {
					layoutParams.width = screenWidth;
					layoutParams.height = (int) (layoutParams.width / aspectRatio);
				}
			    fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
            	fullscreenButtonPortrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
				windowManager.updateViewLayout(popopView, layoutParams);
				videoView.setSurfaceSize(layoutParams.width, layoutParams.height);

        		
		    	fullscreenButton.setClickable(true);
		        appButton.setClickable(true);
		        minimizeButton.setClickable(true);
		        backwordButton.setClickable(true);
		        forwordButton.setClickable(true);
		        playButton.setClickable(true);
		        repeatButton.setClickable(true);
		        soundButton.setClickable(true);
		        crossButton.setClickable(true);
		        
		        fullscreenButton.setAlpha(1.0f);
		        appButton.setAlpha(1.0f);
		        minimizeButton.setAlpha(1.0f);
		        backwordButton.setAlpha(1.0f);
		        forwordButton.setAlpha(1.0f);
		        playButton.setAlpha(1.0f);
		        repeatButton.setAlpha(1.0f);
		        soundButton.setAlpha(1.0f);
		        crossButton.setAlpha(1.0f);
		        

	         	fullscreenButtonPortrait.setClickable(true);
	          	backwordButtonPortrait.setClickable(true);
           		forwordButtonPortrait.setClickable(true);
	          	playButtonPortrait.setClickable(true);
            	repeatButtonPortrait.setClickable(true);
            	soundButtonPortrait.setClickable(true);
            	
	            fullscreenButtonPortrait.setAlpha(1.0f);
	          	backwordButtonPortrait.setAlpha(1.0f);
           		forwordButtonPortrait.setAlpha(1.0f);
	          	playButtonPortrait.setAlpha(1.0f);
            	repeatButtonPortrait.setAlpha(1.0f);
          
			} else {
            	exitFullscreen();
			}
			
			break;

        // Saves the index, position and subtitle switches in the static fields and sets launchMode
        // to 1000. With background audio on, the window is removed and startBackgroundAudio
        // continues the same file from savedPosition. Otherwise a notification is posted, the
        // window is removed and the service stopped. Any exception skips the remaining steps.
        case R.id.minimize:
		    hideHandler.removeCallbacks(hideControlsTask);
          try {
        	      	  
        	  savedPosition = videoView.getCurrentPosition();
        	  launchMode = 1000; 
      		 savedIndex = playlistIndex;
         	 savedSubtitleVisible = subtitleVisible;
         	 savedSubtitles = subtitlesEnabled;

                    	 
              if (subtitleBox != null) {
                    subtitleBox.setPlayer(null);
              }

              if (backgroundAudio) {

              windowManager.removeView(popopView);
              startBackgroundAudio();
              } else {

              Toast.makeText(
                      getApplicationContext(),
                      R.string.minimize,
                      Toast.LENGTH_LONG).show();

              postNotification();

              windowManager.removeView(popopView);
              stopSelf();
              }	
            
          } catch (Exception e) {
          }
            break;
            
        case R.id.subtitle_btn:
            showSubtitleDialog();
            break;
            
        // Decides from the player's live state, so both icons follow what the player is actually
        // doing.
        case R.id.play_btn:
        case R.id.play_btn_portrait:
        	

            if (videoView.isPlaying()) {
            	playButton.setBackgroundResource(R.drawable.play_1);
            	playButtonPortrait.setBackgroundResource(R.drawable.play_1);
            	videoView.pause();
            } else {
            	playButton.setBackgroundResource(R.drawable.pause_1);
            	playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
            	videoView.start();
            }
            break;
            
        // Cycles 0 to 1, 1 to 2 and 2 back to 1, so once past 0 the button never returns to it.
        case R.id.repeat_btn:
        case R.id.repeat_btn_portrait:
        	
            if (repeatMode==0) {
                repeatMode = 1;
			     Toast.makeText(this, "Repeat current Video", Toast.LENGTH_SHORT).show();
            } else if (repeatMode==1) { 
                repeatMode = 2;
			     Toast.makeText(this, "Repeat All", Toast.LENGTH_SHORT).show();
            } else if (repeatMode==2) {
                repeatMode = 1;
			     Toast.makeText(this, "Repeat", Toast.LENGTH_SHORT).show();
            }
            
            updateRepeatButtons();
            	
            break;

        // Muting works by reloading. The flag is set and the same file is reloaded at the current
        // position; onPrepared then hands the flag to updateVolume, which flips the mute state on
        // the new player.
        case R.id.sound_btn:
        case R.id.sound_btn_portrait:
   	  		soundToggleRequested = true;
   		
        	try{

        int currentPosition = videoView.getCurrentPosition();
        Uri video = Uri.parse(VideoPlayerMain.currentVideoPath);
        
        if (subtitleBox != null) {
              
              subtitleBox.setPlayer(null);
        }
        videoView.setVideoURI(video);
        videoView.seekTo(currentPosition);
        playButton.setBackgroundResource(R.drawable.pause_1);
        playButtonPortrait.setBackgroundResource(R.drawable.pause_1);

        videoView.start();
      } catch (Exception e) {
      
      } 
            break;

        // Stops the progress and hide timers, detaches the subtitle box and clears the shared path
        // before the window is removed and the service stopped.
        case R.id.cross:
            uiHandler.removeCallbacks(progressUpdater);
   		    hideHandler.removeCallbacks(hideControlsTask);
            try {
            if (subtitleBox != null) {
             subtitleBox.setPlayer(null);
            }
            VideoPlayerMain.currentVideoPath = null;
            PopupLauncher.slotOnePosition = 1;
            // Closing sets the shared slotOnePosition to 1 and lowers its count by one.
            PopupLauncher.activePlayerCount--;
            windowManager.removeView(popopView);
            stopSelf();
            } catch (Exception e) {
            }
            break;

		// Steps back one item, or two when the previous one is skipped, and wraps to the end. With
		// 5 items: at index 3 with item 2 skipped it plays 1, and at index 1 with item 0 skipped
		// it plays 4. At index 0 it plays 4, or 3 if item 4 is skipped.
		case R.id.backword_btn:
        case R.id.backword_btn_portrait:

            bottomLayout.setVisibility(View.GONE);
            bottomLayoutPortrait.setVisibility(View.GONE);
        	upLayout.setVisibility(View.GONE);

            if (subtitleBox != null) {
  	    	subtitleBox.setText("");
  	    	subtitleBox.setVisibility(View.GONE);
  	    	subtitleBox.setPlayer(null);
            }
    		// After an error the index has already been advanced, so it is stepped back once here
    		// before the previous item is chosen, and the error state is cleared.
    		if(errorSkipState == 2) {
    			playlistIndex--;
    			errorSkipState = 1;
    		}
        
            if(playlistIndex > 0) {

  				if (!playlist.get(playlistIndex-1).skipped) {
  			    		playIndex(playlistIndex-1);
  			    	} else {

  			    		if (playlistIndex > 1) {
  			    			playIndex(playlistIndex-2);
  			    		} else {
  			    			playIndex(playlist.size() - 1);
  			    		}
  			    	}
  			    	
  			    } else {
  					if (!playlist.get(playlist.size()-1).skipped) {
  			    		playIndex(playlist.size() - 1);
  			    	} else {
  			    			playIndex(playlist.size() - 2);
  			    	}
            }
            break;

        // Uses the same rule as the mode 2 completion: the next item, one further if that item is
        // skipped, and a wrap to 0 at the end.
        case R.id.forword_btn:
        case R.id.forword_btn_portrait:

            bottomLayout.setVisibility(View.GONE);
            bottomLayoutPortrait.setVisibility(View.GONE);
         	upLayout.setVisibility(View.GONE);
           
            if (subtitleBox != null) {
  	    	subtitleBox.setText("");
  	    	subtitleBox.setVisibility(View.GONE);
  	    	subtitleBox.setPlayer(null);
            }
            if(playlistIndex < playlist.size()-1) {

  				if (!playlist.get(playlistIndex+1).skipped) {
  			    		playIndex(playlistIndex+1);
  			    	} else {
  			    		if (playlistIndex < playlist.size()-2) {
  			    			playIndex(playlistIndex + 2);
  			    		} else {
  			    			playIndex(0);
  			    		}
  			    	}
  			    
  			    } else {
  					playIndex(0);
            }
            break;

        // Opens the main screen only while the app is in the background. FLAG_ACTIVITY_NEW_TASK is
        // required to start an activity from a service context.
        case R.id.app:
     		if (!AppUtils.isAppInBackground(getApplicationContext())) {
    	    break;
    	    }
    	    try {
    	    Intent intent = new Intent(this, MainActivity.class);
    	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    intent.setAction(Intent.ACTION_MAIN);
    	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	    this.startActivity(intent);
    		} catch (Exception e) {
    		}
            break;
    	}
    }
    
   
    /**
     * Swaps the extension for .srt: "/videos/clip.mp4" gives "/videos/clip.srt". A path with no
     * dot gives "", as there is no subtitle file then.
     */
    public String subtitlePathFor(String pathWithExt) {
        if (pathWithExt == null)
            return "";

        if (pathWithExt.length() < 1 || !pathWithExt.contains("."))
            return "";

            // lastIndexOf picks the final dot, so "/a.b/clip.v1.mp4" gives "/a.b/clip.v1.srt".
            // When the only dot is in a folder name, as in "/a.b/clip", the result is "/a.srt".
            return pathWithExt.substring(0,
                    pathWithExt.lastIndexOf(".")) + ".srt";
    }
    /**
     * Shows each cue of the selected embedded track in subtitleText, clearing the text when a cue
     * has none; null cues are ignored. onPrepared calls it only when subtitlesEnabled is set.
     */
    @SuppressLint("NewApi")
    public void setupSubtitleListener(MediaPlayer mMediaPlayer)   {
    		
    	
        mMediaPlayer
                .setOnTimedTextListener(new OnTimedTextListener() {
              public void onTimedText(MediaPlayer mp, TimedText text) {
                    if (text == null) {
                      return;
                    }

                    if (text.getText() != null) {
                      subtitleText.setText(text.getText());
                    } else {
                      subtitleText.setText("");
                    }
              }});
      }  
  /**
   * Lists the rows built by onInfo, with the row at selectedTrack minus (count - 1) checked.
   * Picking row r selects track (count - 1) + r on trackPlayer, while row 0 only hides the
   * subtitle text with no track call. In the onInfo example, a count of 2 and selectedTrack 2
   * check row 1.
   */
  public void showSubtitleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
        new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setTitle("Subtitle track");
        
        String[] trackNameList = new String[trackNames.size()];
        trackNames.toArray(trackNameList);

    builder.setSingleChoiceItems(trackNameList, selectedTrack - (nonSubtitleTrackCount-1), new DialogInterface.OnClickListener() {
        @SuppressLint({ "NewApi", "WrongConstant" })
		
		public void onClick(DialogInterface dialog, int item) {
        	  selectedTrack = (nonSubtitleTrackCount - 1) + item;
        	  if (item == 0) {
        		  subtitleText.setVisibility(View.GONE);
        	  } else {
        	  subtitleText.setVisibility(View.VISIBLE);
            		trackPlayer.selectTrack(nonSubtitleTrackCount - 1 + item);
        	  }
        	  dialog.dismiss();
          }
      });
    	
    	AlertDialog alert = builder.create();
   		alert.setCanceledOnTouchOutside(true);
   		// A service has no window token, so the dialog takes the popup's overlay window type.
   		alert.getWindow().setType(layoutParams.type);
   		alert.show();    	
    }

	@SuppressLint("NewApi")
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}
	public Thread thread;

	    /**
	     * Sets both repeat icons for modes 0, 1 and 2; any other value leaves them unchanged.
	     */
	    public final void updateRepeatButtons() {
            if (repeatMode==0) {
            	repeatButton.setBackgroundResource(
                		R.drawable.popup_pause_one);
            	repeatButtonPortrait.setBackgroundResource(
                		R.drawable.popup_pause_one);
            } else if (repeatMode==1) {
            	repeatButton.setBackgroundResource(
                		R.drawable.popup_reapeat_one);
            	repeatButtonPortrait.setBackgroundResource(
                		R.drawable.popup_reapeat_one);
            } else if (repeatMode==2) {
            	repeatButton.setBackgroundResource(
                		R.drawable.popup_reapeat_list);
            	repeatButtonPortrait.setBackgroundResource(
                		R.drawable.popup_reapeat_list);
            }
	    }
	    
	    /**
	     * Shows the file name of currentVideoPath. With a null path the old title stays.
	     */
	    public void updateVideoName() {
	    	String name = null;
	    	
	    	if (currentVideoPath!=null) {
	    		File file = new File(currentVideoPath);
	    		name = file.getName();
	    		videoNameText.setText("" + name);
	    	}
	    }
	    
	    /**
	     * Plays the current file's sound in a new MediaPlayer from savedPosition after the popup
	     * is removed. prepare is synchronous, so the isPlaying check right after knows whether it
	     * worked. On success the player is muted if muted and paused if the video was paused, and
	     * the service stays in the foreground under id 44. Its completion listener advances with
	     * the popup's rule through playIndexInBackground, and in mode 0 it just stops.
	     */
	    @SuppressLint("WrongConstant")
		public void startBackgroundAudio() {
			
				audioPlayer = new MediaPlayer();
				
				try {
				audioPlayer.setDataSource(currentVideoPath);
				audioPlayer.prepare();
				audioPlayer.seekTo(savedPosition);
				audioPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Prepare failures are only logged and leave the player unstarted. The isPlaying
				// check is what detects them and stops the service.
				if(!audioPlayer.isPlaying()) {
					audioFailed = true;
					postNotification();
					Toast.makeText(getApplicationContext(), R.string.NotSupportedAudio, Toast.LENGTH_LONG).show();
					stopSelf();
				} else {
					try {
						if (muted) {
							audioPlayer.setVolume(0.0f, 0.0f);
						}

						// The player is started first and paused here, so a paused popup stays
						// paused in the background at the restored position.
						if(!videoView.isPlaying()) {
							audioPlayer.pause();
						}
					} catch (Exception e) {
					}

					startForegroundNotification(44);
					Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();
					audioPlayer.setOnCompletionListener(new OnCompletionListener() {
			    		public void onCompletion(MediaPlayer m) {

				                if(repeatMode==2) {
				
				                    	if(playlistIndex < playlist.size()-1) {
				
											if (!playlist.get(playlistIndex+1).skipped) {
												playIndexInBackground(playlistIndex+1);
											} else {
												if (playlistIndex < playlist.size()-2)
													playIndexInBackground(playlistIndex + 2);
												else
													playIndexInBackground(0);
											}
				
				                    	} else {
				                    		playIndexInBackground(0);
				                    	}
				                	
				                } else if (repeatMode==1) {
				                	playIndexInBackground(playlistIndex);
				
				                } 

			    	}});
				}
		}
	    
	    /**
	     * Builds the background-audio notification with the file name and a tap target that
	     * reopens the player, then puts the service in the foreground under notify_id.
	     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is launched from outside any task.
	     */
	    @SuppressLint("WrongConstant")
		public Notification startForegroundNotification(int notify_id) {

		    Intent notificationIntent = new Intent(this, OpenVideoPlayerMain.class);
	        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		    PendingIntent pendingIntent = PendingIntent.getActivity(this, 5,
		            notificationIntent, 0);
		    
		    File curFile = new File(VideoPlayerMain.currentVideoPath);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			
				NotificationChannel notificationChannel = new NotificationChannel(channelId, "Video Popup PLayer(1)",
						NotificationManager.IMPORTANCE_HIGH);
				
				AudioAttributes audioAttributes = new AudioAttributes.Builder()
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.setUsage(AudioAttributes.USAGE_ALARM).build();
				
				notificationChannel.setSound(null, audioAttributes);
				
				notificationManager.createNotificationChannel(notificationChannel);
				notification = new Notification.Builder(this, channelId)
						.setContentTitle("Video Popup Player(1)")
	                    .setContentText(curFile.getName())
	                    .setTicker("Notification!")
                		.setWhen(System.currentTimeMillis())
                		.setContentIntent(pendingIntent)
                		.setOngoing(true)
                		.setAutoCancel(false)
                		.setSmallIcon(R.drawable.notification)
                		.setChannelId(channelId)
                		.build();
			
			} else {
	    
		    notification = new Notification.Builder(this)
	                .setContentTitle("Video Popup Player(1)")
	                .setContentText(curFile.getName())
	                .setTicker("Notification!")
	                .setWhen(System.currentTimeMillis())
	                .setContentIntent(pendingIntent)
	                .setOngoing(true)
	                .setAutoCancel(false)
	                .setSmallIcon(R.drawable.notification)
	                .build();
			}
	    
		    startForeground(notify_id, notification);
			return notification;
	    }
	    
		/**
		 * Switches the background player to the item at index. reset returns the MediaPlayer to
		 * its idle state, the only state that accepts setDataSource. If prepare fails the player
		 * is not playing: that sets audioFailed, posts a notification and stops the service.
		 * Otherwise mute is reapplied and the foreground notification is refreshed with the new
		 * name.
		 */
		@SuppressLint("WrongConstant")
		public void playIndexInBackground(int index) {
	    	try {
	    		videoPath = playlist.get(index).video.path;
	    		playlistIndex = index;
	    		currentVideoPath = videoPath;
	    		try {
	    			audioPlayer.reset();
	    			audioPlayer.setDataSource(currentVideoPath);
	    			audioPlayer.prepare();
	    			audioPlayer.start();
	    		} catch (IllegalArgumentException e) {
	    			e.printStackTrace();
	    		} catch (SecurityException e) {
	    			e.printStackTrace();
	    		} catch (IllegalStateException e) {
	    			e.printStackTrace();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}

				if(!audioPlayer.isPlaying()) {
					audioFailed = true;
					postNotification();
					Toast.makeText(getApplicationContext(),
							"Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
					stopSelf();
				} else {
					try {
						if (muted) {
							audioPlayer.setVolume(0.0f, 0.0f);
						}
					} catch (Exception e) {
					}
					startForegroundNotification(44);
				}

			} catch (Exception e) {
			}
		}
}
