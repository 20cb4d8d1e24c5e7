/*
 * Shows a video popup in a system overlay window from a foreground service and plays entries of
 * the shared playlist one after another, with an audio-only mode when minimized. onCreate starts
 * the foreground notification, measures the display and builds windowParams before createPopupView
 * wires the controls and adds the view; onStartCommand then loads a path, and the prepared
 * listener sizes the window to the video. Touches go to the scale and gesture detectors before
 * dragging moves the window. Navigation, completion and errors move currentIndex and the static
 * currentPath, while savedPosition, savedIndex and serviceState carry playback across minimize and
 * restore.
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
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnTimedTextListener;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import app.gallery.PopupLauncher;
import app.gallery.VideoSelection;
import app.core.player.HomeKeyWatcher;
import app.settings.SettingsPrefs;
import app.player.AppUtils;
import app.player.TimeUtils;
import app.player.VideoPlayer3CallStateListener;
import app.player.VideoPlayer3Callback;

import com.mirito.popupplayer.R;
import com.mirito.popupplayer.Activity.MainActivity;
import com.mirito.popupplayer.Activity.OpenVideoPlayer3;
import com.mirito.popupplayer.SubtitleTextView;
import com.mirito.popupplayer.playerScreen.VodView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Foreground service that shows a draggable, pinch-resizable video popup as a system overlay and
 * plays entries of PopupLauncher.player3Videos. Minimizing can keep the current file playing as
 * audio only.
 */
public class VideoPlayer3 extends Service implements OnSeekBarChangeListener,
		OnInfoListener, OnClickListener {
	/**
	 * Channel id used by onCreate, postNotification and startForegroundNotification; on Android O
	 * and later each of them creates the channel under this id before building, and re-creating an
	 * existing id does not add a second channel.
	 */
	public String channelId = "my_channel_03";

	/**
	 * Display width and height sorted by the orientation seen in onCreate, where in landscape the
	 * width counts as the longer side. They bound drag positions and fullscreen size, and nothing
	 * in this class recomputes them after a rotation.
	 */
	public int shorterSide;
	public int longerSide;
	/**
	 * Plays the current playlist entry; its prepared, error, completion and info listeners drive
	 * most of the state changes below.
	 */
	public VodView videoView;
	public WindowManager windowManager;
	/**
	 * Layout of the overlay window. The drag listener, the pinch listener, the fullscreen code and
	 * the prepared listener all edit this one object and push it with updateViewLayout.
	 */
	public WindowManager.LayoutParams windowParams;
	public View popupView;
	public SeekBar progressBar, progressBarPortrait;
	public TextView currentTimeText, durationText;
	public Button repeatButton, playButton, minimizeButton, closeButton;
	public Button forwardButton, rewindButton, fullscreenButton, soundButton,
			subtitleButton, appButton;
	public RelativeLayout topLayout, bottomLayout, videoFrame,
			bottomLayoutPortrait;
	public TextView subtitleText;
	public TextView titleText;
	public NotificationManager notificationManager;
	public Notification notification;
	/**
	 * Intent extra read in onStartCommand; only the value "popup" loads a new entry from
	 * PopupLauncher.player3Position.
	 */
	public String mode = "";
	public Button playButtonPortrait, rewindButtonPortrait, forwardButtonPortrait, fullscreenButtonPortrait, repeatButtonPortrait, soundButtonPortrait;
	public ScaleGestureDetector scaleDetector;

	/**
	 * Static; the error handler sets it to null when it runs past the last entry.
	 */
	public static Context appContext;
	public TimeUtils timeFormatter;
	public SubtitleTextView subtitleView;

	/**
	 * Points at PopupLauncher.player3Videos from onStartCommand on. Each entry carries its file in
	 * video.path and a skipped flag that forward, rewind and list repeat step over.
	 */
	public ArrayList<VideoSelection> playlist;
	/**
	 * Whether minimize keeps the current file playing as audio. createPopupView reads it from
	 * settings unless serviceState is 600, and onStartCommand reads it again after an audio
	 * fallback.
	 */
	public boolean backgroundAllowed = false;
	public static SettingsPrefs settings;

	/**
	 * Index in playlist of the entry now loaded; navigation, completion and the error handler all
	 * move it, and minimize copies it into savedIndex.
	 */
	public int currentIndex = 0;
	/**
	 * Static, so it is shared by every instance: 0 leaves the video stopped at its end, 1 replays
	 * the current entry, 2 walks the list with wrap-around.
	 */
	public static int repeatMode = 1;
	// 1 = normal, 2 = the last video failed to play (until the next rewind)
	public int errorSkipState = 1;
	public Thread worker;
	/**
	 * Path of the entry picked in popup mode, copied straight into currentPath.
	 */
	public String pendingPath;
	/**
	 * Path most recently loaded by playVideoAt, playAudioAt or the error handler.
	 */
	public String nextPath = "";
	/**
	 * Created and started in onCreate with a VideoPlayer3Callback bound to this service, and
	 * stopped in onDestroy.
	 */
	public HomeKeyWatcher homeKeyWatcher;

	/**
	 * True while the window is sized to the short side of the screen; it also swaps which screen
	 * side bounds the drag in x and in y.
	 */
	public boolean fullscreen = false;
	/**
	 * Static state code: the minimize handler sets 500, onStartCommand and createPopupView take
	 * their restore branch when it equals 600, and onStartCommand sets 3 at the end of that
	 * branch.
	 */
	public static int serviceState;
	/**
	 * Second MediaPlayer for audio-only playback. startAudioOnly creates it, playAudioAt reuses it
	 * through reset, and it is released when the popup returns or in onDestroy.
	 */
	public MediaPlayer audioPlayer;
	/**
	 * Boxed flag set when background audio could not start; the restore branch of onStartCommand
	 * then reads backgroundAllowed from settings again and clears it, and checks it for null
	 * first.
	 */
	public static Boolean audioOnlyFallback = false;
	/**
	 * Static path of the entry now loaded, read by both notifications, the subtitle lookup and the
	 * sound button; close and the end-of-list error path set it to null.
	 */
	public static String currentPath;
	/**
	 * Playback position in milliseconds handed between players: saved from the video view on
	 * minimize, used as the audio seek target, and read back from the audio player when the popup
	 * returns.
	 */
	public static int savedPosition;
	public static int savedIndex;
	public static boolean savedSubtitlesEnabled;
	public static boolean savedTimedTextEnabled;
	/**
	 * Current mute state; applyVolumeState reapplies it to each newly prepared player and
	 * startAudioOnly and playAudioAt carry it into audio playback.
	 */
	public boolean muted;
	/**
	 * Set by the sound button; the flip itself happens in applyVolumeState once the reloaded
	 * source is prepared, because volume belongs to the new MediaPlayer.
	 */
	public boolean pendingMuteToggle = false;
	public int notificationId = 3;
	/**
	 * Running window size during a pinch, seeded from the video view's size when the pinch begins.
	 * toggleControls also reads pinchWidth to choose the bottom bar for tall video.
	 */
	public int pinchWidth;
	public int pinchHeight;
	/**
	 * Source size read from the prepared player; the test videoHeight > videoWidth selects the
	 * portrait sizes and controls throughout.
	 */
	public int videoWidth;
	public int videoHeight;
	/**
	 * Width over height of the source. For 1920x1080 it is about 1.778, so at density 2.0 a 260 dp
	 * window is 520 px wide and (int)(520 / 1.778) = 292 px tall.
	 */
	public float videoAspect;

	/**
	 * Both handlers are built with no Looper argument on the thread that constructs the service,
	 * so their runnables run there and may touch the views.
	 */
	public Handler uiHandler = new Handler();
	public Handler hideHandler = new Handler();
	/**
	 * Refreshes both time labels and both seek bars, then reposts itself after 100 ms, so it keeps
	 * running until removed from uiHandler by a seek bar touch, close or onDestroy.
	 */
	public Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			long totalMs = videoView.getDuration();
			long positionMs = videoView.getCurrentPosition();
			durationText
					.setText("" + timeFormatter.formatTime(totalMs));
			currentTimeText.setText(""
					+ timeFormatter.formatTime(positionMs));
			// The percent feeds both bars, whose range createPopupView set to 0..100.
			int progress = timeFormatter.calculatePercent(positionMs, totalMs);
			progressBar.setProgress(progress);
			progressBarPortrait.setProgress(progress);
			uiHandler.postDelayed(this, 100);
		}
	};
	/**
	 * Track index chosen for timed text, or 0 after onInfo found none. Together with trackOffset
	 * it maps dialog rows to track indices and back.
	 */
	public int selectedTrack = 0;
	/**
	 * Number of audio and video tracks counted by onInfo; the dialog maps row i to track
	 * trackOffset - 1 + i.
	 */
	public int trackOffset = 0;
	/**
	 * Last player seen by onInfo; its tracks fill subtitleLabels and the dialog selects tracks on
	 * it.
	 */
	public MediaPlayer mediaPlayer;
	/**
	 * Enables tracks embedded in the media: onInfo builds their list and the prepared listener
	 * installs setupTimedText.
	 */
	public boolean timedTextEnabled = false;
	/**
	 * Enables an external .srt file beside the video, loaded into subtitleView by the prepared
	 * listener.
	 */
	public boolean subtitlesEnabled = false;
	public Runnable hideControlsTask;

	/**
	 * Rows of the subtitle dialog, rebuilt by onInfo with "Disable" at row 0.
	 */
	public ArrayList<String> subtitleLabels = new ArrayList<String>();

	/**
	 * Rounds to the nearest pixel: 130 dp at density 2.625 is 341.25, plus 0.5 is 341.75, cast
	 * down to 341.
	 */
	public int dpToPx(int dp) {
		Resources r = getResources();
		float px = dp * r.getDisplayMetrics().density;
		return (int) (px + 0.5f);
	}

	/**
	 * CREATE NOTIFICATION
	 */
	@SuppressLint("WrongConstant")
	public Notification postNotification() {
		// Posts a notification naming the current file that reopens OpenVideoPlayer3, without
		// making the service foreground; minimize without background audio and failed background
		// audio call it. notificationId is also the PendingIntent request code. currentPath must
		// be non-null here, since new File(null) throws.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId,
				new Intent(this, OpenVideoPlayer3.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		File fileName = new File(currentPath);

		// Before Android O the builder takes no channel; from O the channel has to exist before
		// the notification is posted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			notification = new Notification.Builder(this)
					.setContentTitle("Video Popup PLayer(3)")
					.setContentText(fileName.getName()).setTicker("Notification!")
					.setWhen(System.currentTimeMillis())
					.setContentIntent(pendingIntent)
					.setOngoing(true).setAutoCancel(false)
					.setSmallIcon(R.drawable.notification)
					.build();
		} else {
			NotificationChannel notificationChannel = new NotificationChannel(channelId,
					"Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
			// A null sound keeps the high-importance channel silent.
			notificationChannel.setSound(null, new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_ALARM)
					.build());
			notificationManager.createNotificationChannel(notificationChannel);

			notification = new Notification.Builder(this, channelId)
					.setContentTitle("Video Popup PLayer(3)")
					.setContentText(fileName.getName()).setTicker("Notification!")
					.setWhen(System.currentTimeMillis())
					.setContentIntent(pendingIntent)
					.setOngoing(true).setAutoCancel(false)
					.setSmallIcon(R.drawable.notification)
					.setChannelId(channelId)
					.build();
		}
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Posting again with the same notificationId replaces the earlier notification.
		notificationManager.notify(notificationId, notification);

		return notification;
	}

	/**
	 * CREATE POPUP PLAYER
	 */
	@SuppressLint("WrongConstant")
	public void createPopupView() {
		// Inflates the popup, binds each control, restores or reads playback settings, wires
		// click, error, completion and touch listeners, then adds the view to the window manager.
		// onCreate must have set timeFormatter, settings, windowParams and gestureDetector first,
		// because this method reads all four.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.pop_xml, null);
		// The scale detector is not attached to a view; popupView's touch listener passes it every
		// event.
		scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
		videoView = (VodView) popupView.findViewById(R.id.videoView);
		progressBar = (SeekBar) popupView.findViewById(R.id.mplayer_seekbar);
		currentTimeText = (TextView) popupView.findViewById(R.id.mplayer_curpos);
		durationText = (TextView) popupView.findViewById(R.id.mplayer_maxpos);

		titleText = (TextView) popupView.findViewById(R.id.videoname);
		// A TextView must be selected for marquee scrolling to run, if its layout asks for
		// marquee.
		titleText.setSelected(true);

		repeatButton = (Button) popupView.findViewById(R.id.repeat_btn);
		soundButton = (Button) popupView.findViewById(R.id.sound_btn);
		playButton = (Button) popupView.findViewById(R.id.play_btn);
		bottomLayout = (RelativeLayout) popupView
				.findViewById(R.id.bottom_layout);
		topLayout = (RelativeLayout) popupView.findViewById(R.id.up_layout);
		forwardButton = (Button) popupView.findViewById(R.id.forword_btn);
		rewindButton = (Button) popupView.findViewById(R.id.backword_btn);
		videoFrame = (RelativeLayout) popupView.findViewById(R.id.video_frame);
		fullscreenButton = (Button) popupView
				.findViewById(R.id.fullscreenplayer);
		subtitleView = (SubtitleTextView) popupView.findViewById(R.id.subs_box);
		subtitleText = (TextView) popupView.findViewById(R.id.SubtitleTextView);
		subtitleButton = (Button) popupView.findViewById(R.id.subtitle_btn);
		minimizeButton = (Button) popupView.findViewById(R.id.minimize);
		closeButton = (Button) popupView.findViewById(R.id.cross);
		bottomLayoutPortrait = (RelativeLayout) popupView.findViewById(R.id.bottom_layout_portrait);
		playButtonPortrait = (Button) popupView.findViewById(R.id.play_btn_portrait);
		rewindButtonPortrait = (Button) popupView.findViewById(R.id.backword_btn_portrait);
		forwardButtonPortrait = (Button) popupView.findViewById(R.id.forword_btn_portrait);
		fullscreenButtonPortrait = (Button) popupView.findViewById(R.id.fullscreenplayer_portrait);
		repeatButtonPortrait = (Button) popupView.findViewById(R.id.repeat_btn_portrait);
		soundButtonPortrait = (Button) popupView.findViewById(R.id.sound_btn_portrait);
		progressBarPortrait = (SeekBar) popupView.findViewById(R.id.mplayer_seekbar_portrait);

		/** POPUP PLAYER SEEKBAR INTITLIZATION */
		progressBar.setOnSeekBarChangeListener(this);
		// Both bars use a 0..100 percent range; onStopTrackingTouch turns the released percent
		// back into a time.
		progressBar.setProgress(0);
		progressBar.setMax(100);

		progressBarPortrait.setOnSeekBarChangeListener(this);
		progressBarPortrait.setProgress(0);
		progressBarPortrait.setMax(100);
		appButton = (Button) popupView.findViewById(R.id.app);

		// No source is set yet, so the labels show whatever the view reports before loading.
		long totalMs = videoView.getDuration();
		long positionMs = videoView.getCurrentPosition();
		currentTimeText.setText(""
				+ timeFormatter.formatTime(positionMs));
		durationText
				.setText("" + timeFormatter.formatTime(totalMs));

		// Hides the controls only when they are fully shown, meaning the top bar plus either
		// bottom bar. Because toggleControls would otherwise show them, the checks keep a timed
		// hide from reopening controls the user already closed.
		hideControlsTask = new Runnable() {
			@Override
			public void run() {
				if (!topLayout.isShown()) {
					return;
				}
				if (bottomLayout.isShown() || bottomLayoutPortrait.isShown()) {
					toggleControls();
				}
			}
		};

		/** RESTORE STATE SAVED ON MINIMIZE, OR READ SETTINGS */
		if (serviceState == 600) {
			// With serviceState 600, the index and both subtitle flags come from the statics the
			// minimize handler saved.
			currentIndex = savedIndex;
			subtitlesEnabled = savedSubtitlesEnabled;
			timedTextEnabled = savedTimedTextEnabled;
		} else {
			// Otherwise each flag comes from settings and the index from
			// PopupLauncher.player3Position.
			backgroundAllowed = settings
					.isBackgroundPlayingPopupEnabled();
			subtitlesEnabled = settings.isSubtitleEnabled();
			currentIndex = PopupLauncher.player3Position;
			timedTextEnabled = settings.isInternalSubtitleEnabled();
		}
		// Only the box is made visible here; the .srt file is loaded in the prepared listener.
		if (subtitlesEnabled) {
			subtitleView.setVisibility(View.VISIBLE);
		}

		/** ON CLICK LISTNERES */
		fullscreenButton.setOnClickListener(this);
		// onClick switches on the view id, so each view registered here needs a matching case
		// there to have any effect.
		forwardButton.setOnClickListener(this);
		rewindButton.setOnClickListener(this);
		repeatButton.setOnClickListener(this);
		subtitleButton.setOnClickListener(this);
		appButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		minimizeButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		bottomLayoutPortrait.setOnClickListener(this);
		fullscreenButtonPortrait.setOnClickListener(this);
		playButtonPortrait.setOnClickListener(this);
		rewindButtonPortrait.setOnClickListener(this);
		forwardButtonPortrait.setOnClickListener(this);
		repeatButtonPortrait.setOnClickListener(this);
		soundButtonPortrait.setOnClickListener(this);

		/** PLAY NEXT VIDEO IN CASE OF FAILURE */
		videoView.setOnErrorListener(new OnErrorListener() {
			// On a playback error, loads the next entry directly and resets both bars; after the
			// last entry it clears currentPath and appContext, stops the service and removes the
			// window. Returning true reports the error as handled.
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// errorSkipState 2 makes the next rewind step back one extra entry, because this
				// handler has already moved currentIndex past the failed one.
				errorSkipState = 2;
				// Unlike forward and list-repeat completion, this path takes the next entry
				// whatever its skipped flag says.
				if (currentIndex < playlist.size() - 1) {
					try {
						nextPath = playlist
								.get(currentIndex + 1).video
								.path;
						currentIndex = currentIndex + 1;

						Uri uri = Uri.parse(nextPath);
						currentPath = nextPath;
						videoView.setVideoURI(uri);
						progressBar.setProgress(0);
						progressBar.setMax(100);
						progressBarPortrait.setProgress(0);
						progressBarPortrait.setMax(100);
						videoView.start();
						showCurrentFileName();
						scheduleProgressUpdates();
					} catch (Exception e) {
					}
				} else {
					// No entry is left, so the service stops and the overlay is removed.
					currentPath = null;
					stopSelf();
					appContext = null;
					windowManager.removeView(popupView);
				}
				return true;
			}
		});

		/** VIDEO COMPLETTION HANDLING */
		videoView.setOnCompletionListener(new OnCompletionListener() {
			// Picks what follows a finished video by repeatMode. Mode 2 advances one entry, or two
			// when the next is skipped, wrapping to 0: with 5 entries at index 2 and entry 3
			// skipped it plays 4, and at index 3 with entry 4 skipped it plays 0. Mode 1 replays
			// currentIndex; any other value leaves the video stopped with the play icon.
			@Override
			public void onCompletion(MediaPlayer mp) {

				if (repeatMode == 2) {
					if (currentIndex >= playlist.size() - 1) {
						playVideoAt(0);
					} else {
						if (!playlist.get(currentIndex + 1).skipped) {
							playVideoAt(currentIndex + 1);
						} else {
							if (currentIndex < playlist.size() - 2) {
								playVideoAt(currentIndex + 2);
							} else {
								// at the end, back to first
								playVideoAt(0);
							}
						}
					}
				} else if(repeatMode == 1) {
					playVideoAt(currentIndex);
				}else {
					playButton.setBackgroundResource(R.drawable.play_1);
					playButtonPortrait.setBackgroundResource(R.drawable.play_1);
				}
			}
		});

		// Moves the overlay by the finger's travel since ACTION_DOWN, in raw screen coordinates so
		// that the window moving under the finger does not change the measure. Both detectors see
		// each event first, and returning false leaves the event unconsumed by this listener.
		popupView.setOnTouchListener(new OnTouchListener() {
			// Captured when the listener is built, so it is the same object as windowParams and
			// drags and resizes edit one shared layout.
			WindowManager.LayoutParams paramsT = windowParams;
			private double startX;
			private double startY;
			private double startRawX;
			private double startRawY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scaleDetector.onTouchEvent(event);
				gestureDetector.onTouchEvent(event);
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						// Remembers the window offset and the raw finger position at touch start.
						startX = paramsT.x;
						startY = paramsT.y;
						startRawX = event.getRawX();
						startRawY = event.getRawY();
						break;

					case MotionEvent.ACTION_MOVE:
						// Example: window at x 0, finger down at raw x 300 and now at 420 gives x
						// 120 before clamping.
						paramsT.x = (int) (startX
								+ (event.getRawX() - startRawX));
						paramsT.y = (int) (startY
								+ (event.getRawY() - startRawY));

						// With gravity CENTER, x and y are offsets from the screen centre, so
						// clamping to half a side keeps the window's centre on the screen: on a
						// 1080x2340 portrait screen y stays within -1170..1170 and x within
						// -540..540. Fullscreen swaps the sides because it asks for landscape
						// orientation.
						if (!fullscreen) {
							if (paramsT.y > longerSide / 2) {
								paramsT.y = longerSide / 2;
							}

							if (paramsT.y < (-longerSide / 2)) {
								paramsT.y = -longerSide / 2;
							}

							if (paramsT.x > shorterSide / 2) {
								paramsT.x = shorterSide / 2;
							}

							if (paramsT.x < (-shorterSide / 2)) {
								paramsT.x = -shorterSide / 2;
							}
						} else {
							if (paramsT.y > shorterSide / 2) {
								paramsT.y = shorterSide / 2;
							}

							if (paramsT.y < (-shorterSide / 2)) {
								paramsT.y = -shorterSide / 2;
							}

							if (paramsT.x > longerSide / 2) {
								paramsT.x = longerSide / 2;
							}

							if (paramsT.x < (-longerSide / 2)) {
								paramsT.x = -longerSide / 2;
							}
						}

						windowManager.updateViewLayout(popupView, paramsT);
						break;
				}
				return false;
			}
		});

		try {
			// addView throws, for instance when overlay permission is missing; the exception is
			// caught and the popup does not appear.
			windowManager.addView(popupView, windowParams);

		} catch (Exception exception) {
		}
		// Clears all three player selection flags in PopupLauncher once this popup has been built.
		PopupLauncher.player1Selected = false;
		PopupLauncher.player2Selected = false;
	    PopupLauncher.player3Selected = false;
	}

	/**
	 * Resizes the window during a pinch and hides the controls while it does. A new size is
	 * applied only while the width stays above the minimum, 130 dp for tall video and 260 dp
	 * otherwise, and the height below longerSide; outside that range the running size still
	 * changes but the window keeps its last applied size.
	 */
	@SuppressLint("WrongConstant")
	public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Factors compound per event: 400 px times 1.1 gives 440, and 440 times 1.1 gives 484.
			pinchWidth = (int) (pinchWidth * detector.getScaleFactor());
			pinchHeight = (int) (pinchHeight * detector.getScaleFactor());

			bottomLayout.setVisibility(View.GONE);
			bottomLayoutPortrait.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);

			// Tall video has the smaller 130 dp minimum width.
			if (videoHeight > videoWidth) {
				if ((pinchWidth > dpToPx(130))
						&& pinchHeight < longerSide) {
					windowParams.width = pinchWidth;
					windowParams.height = pinchHeight;
					videoView.setSurfaceSize(windowParams.width, windowParams.height);
					// The frame gets a new RelativeLayout size so its content matches the window,
					// and setSurfaceSize passes the same size to the video view.
					videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(windowParams.width, windowParams.height));
					videoFrame.requestLayout();
					videoFrame.invalidate();
					windowManager.updateViewLayout(popupView, windowParams);
				}

			} else if ((pinchWidth > dpToPx(260))
					&& pinchHeight < longerSide) {
				windowParams.width = pinchWidth;
				windowParams.height = pinchHeight;
				videoView.setSurfaceSize(windowParams.width, windowParams.height);
				videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(windowParams.width, windowParams.height));
				videoFrame.requestLayout();
				videoFrame.invalidate();
				windowManager.updateViewLayout(popupView, windowParams);
			}
			return true;
		}

		/**
		 * Seeds the running pinch size from the video view's current size, so scaling starts from
		 * what is on screen.
		 */
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			videoFrame.setBackgroundResource(R.color.popup_background_transparent);
			bottomLayout.setVisibility(View.GONE);
			bottomLayoutPortrait.setVisibility(View.GONE);
			topLayout.setVisibility(View.GONE);
			pinchWidth = videoView.getWidth();
			pinchHeight = videoView.getHeight();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	/**
	 * Only single taps do work: each confirmed tap toggles the controls and restarts the 5 s
	 * auto-hide. If the tap hid the controls, the pending task later finds them hidden and
	 * returns.
	 */
	@SuppressLint("NewApi")
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {

		public GestureListener() {
			super();
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Removing first leaves one pending hide, so the 5 s count starts from the latest tap.
			hideHandler.removeCallbacks(hideControlsTask);
			hideHandler.postDelayed(hideControlsTask, 5000);
			toggleControls();
			return true;

		}
	}

	/**
	 * Built in onCreate before createPopupView, whose touch listener feeds it each event.
	 */
	public GestureDetector gestureDetector;

	/** TOGGLE FULL-SCREEN MODE */
	@SuppressLint("NewApi")
	public void toggleFullscreen() {
		// Leaving fullscreen recentres the window, shrinks it to 130 dp wide for tall video or 260
		// dp otherwise with height from videoAspect, and asks for portrait. When fullscreen is
		// false this method only makes the controls clickable and opaque; onClick enters
		// fullscreen itself and calls here only to leave it.
		if (fullscreen) {
			fullscreen = false;
			videoFrame.setBackgroundResource(R.color.popup_background_transparent);

			fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
			fullscreenButtonPortrait.setBackgroundResource(R.drawable.screen_zoomin_popup);

			if (videoHeight > videoWidth) {
				windowParams.x = 0;
				windowParams.y = 0;
				windowParams.gravity = Gravity.CENTER;
				windowParams.width = dpToPx(130);
				// Example: a 1080x1920 source has aspect 0.5625; 130 dp at density 2.0 is 260 px
				// wide and (int)(260 / 0.5625) = 462 px tall.
				windowParams.height = (int) (windowParams.width / videoAspect);
				windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

				videoView.setSurfaceSize(windowParams.width, windowParams.height);
				// updateViewLayout throws IllegalArgumentException when popupView is not attached,
				// for example after minimize removed it; here that case is ignored.
				try {
					windowManager.updateViewLayout(popupView, windowParams);
				} catch (IllegalArgumentException ignored) {
				}
			} else {
				windowParams.x = 0;
				windowParams.y = 0;
				windowParams.gravity = Gravity.CENTER;
				windowParams.width = dpToPx(260);
				windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				windowParams.height = (int) (windowParams.width / videoAspect);

				videoView.setSurfaceSize(windowParams.width, windowParams.height);
				windowManager.updateViewLayout(popupView, windowParams);
			}

		} else {
			fullscreenButton.setClickable(true);
			appButton.setClickable(true);
			minimizeButton.setClickable(true);
			rewindButton.setClickable(true);
			forwardButton.setClickable(true);
			playButton.setClickable(true);
			repeatButton.setClickable(true);
			soundButton.setClickable(true);
			closeButton.setClickable(true);

			fullscreenButton.setAlpha(1);
			appButton.setAlpha(1);
			minimizeButton.setAlpha(1);
			rewindButton.setAlpha(1);
			forwardButton.setAlpha(1);
			playButton.setAlpha(1);
			repeatButton.setAlpha(1);
			soundButton.setAlpha(1);
			closeButton.setAlpha(1);

			fullscreenButtonPortrait.setClickable(true);
			rewindButtonPortrait.setClickable(true);
			forwardButtonPortrait.setClickable(true);
			playButtonPortrait.setClickable(true);
			repeatButtonPortrait.setClickable(true);
			soundButtonPortrait.setClickable(true);

			fullscreenButtonPortrait.setAlpha(1);
			rewindButtonPortrait.setAlpha(1);
			forwardButtonPortrait.setAlpha(1);
			playButtonPortrait.setAlpha(1);
			repeatButtonPortrait.setAlpha(1);
		}
	}

	/** AUDIO CONFIGURATION */
	@SuppressLint({"WrongConstant", "ShowToast"})
	public void startAudioOnly() {
		// Replaces the popup with a new MediaPlayer playing currentPath from savedPosition;
		// prepare() is synchronous, so it blocks until the file is ready or fails. If it is not
		// playing afterwards, the service posts the notification, tells the user and stops;
		// otherwise it goes foreground under id 33 and completion follows repeatMode.
		audioPlayer = new MediaPlayer();
		try {

			audioPlayer.setDataSource(currentPath);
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
		// If the audio does not start, or failed to prepare, background playback ends. The flag
		// makes the next start read backgroundAllowed from settings again.
		if (audioPlayer.isPlaying()) {
			try {
				// A muted popup stays muted as audio, and if the video view is not playing by now
				// the audio is paused right after starting.
				if (muted) {
					audioPlayer.setVolume(0.0f, 0.0f);
				}
				if(!videoView.isPlaying()) {
					audioPlayer.pause();
				}
			} catch (Exception exception) {
			}
		} else {
			audioOnlyFallback = true;
			postNotification();
			Toast.makeText(
					getApplicationContext(),
					R.string.NotSupportedAudio,
					Toast.LENGTH_LONG).show();
			stopSelf();
			return;
		}
		// Running audio moves the service's foreground notification to id 33 with the file name.
		startForegroundNotification(33);
		Toast.makeText(getApplicationContext(), R.string.minimize,
				Toast.LENGTH_LONG).show();
		// Same list walk as the video completion listener but through playAudioAt; with repeatMode
		// 0 no branch matches and the audio simply ends.
		audioPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (repeatMode == 2) {
					if (currentIndex >= playlist.size() - 1) {
						playAudioAt(0);
					} else {
						if (!playlist.get(currentIndex + 1).skipped) {
							playAudioAt(currentIndex + 1);
						} else {
							if (currentIndex < playlist.size() - 2) {
								playAudioAt(currentIndex + 2);
							} else {
								playAudioAt(0);
							}
						}
					}

				} else if(repeatMode == 1){
					playAudioAt(currentIndex);
				}
			}
		});
	}

	/*
	* REPEAT BUTTON ICON CHANGE
	* */
	public final void updateRepeatIcon() {
		// Both button sets take the icon for repeatMode; a value outside 0..2 leaves them
		// unchanged.
		if (repeatMode == 0) {
			repeatButton.setBackgroundResource(R.drawable.popup_pause_one);
			repeatButtonPortrait.setBackgroundResource(R.drawable.popup_pause_one);
		} else if (repeatMode == 1) {
			repeatButton.setBackgroundResource(R.drawable.popup_reapeat_one);
			repeatButtonPortrait.setBackgroundResource(R.drawable.popup_reapeat_one);
		} else if (repeatMode == 2) {
			repeatButton.setBackgroundResource(R.drawable.popup_reapeat_list);
			repeatButtonPortrait.setBackgroundResource(R.drawable.popup_reapeat_list);
		}
	}

	/**
	 * CURRENT FILENAME PLAYING
	 */
	public void showCurrentFileName() {
		// Shows only the last path segment: "/storage/Movies/clip.mp4" becomes "clip.mp4".
		if (currentPath != null) {
			File ff = new File(currentPath);
			String currentFileName = ff.getName();
			titleText.setText("" + currentFileName);
		}
	}

	/**TOOLBAR TOGGLED */
	@SuppressLint("WrongConstant")
	public void toggleControls() {
		// Controls count as shown only when the top bar and one bottom bar are visible, and then
		// all three are hidden. Otherwise tall video gets the wide bar only when pinchWidth
		// exceeds 260 dp and the portrait bar below that, while other video always gets the wide
		// bar. isShown also requires each ancestor to be visible.
		if ((topLayout.isShown() && (bottomLayout.isShown() || bottomLayoutPortrait.isShown()))) {
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			bottomLayoutPortrait.setVisibility(View.GONE);
		} else {
			if (videoHeight > videoWidth) {
				if (pinchWidth > dpToPx(260)) {
					bottomLayout.setVisibility(View.VISIBLE);
					bottomLayoutPortrait.setVisibility(View.GONE);
				} else {
					bottomLayout.setVisibility(View.GONE);
					bottomLayoutPortrait.setVisibility(View.VISIBLE);
				}
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
				bottomLayout.invalidate();
			}

			topLayout.setVisibility(View.VISIBLE);
			topLayout.invalidate();
		}
	}

	/** ON CREATED MODE */
	@SuppressLint("WrongConstant")
	@Override
	public void onCreate() {
		// Sets up in a fixed order: formatter and settings, the foreground notification, screen
		// sides, gesture detector, window parameters, then the popup, since createPopupView reads
		// all of them. Afterwards it starts the home-key watcher and registers for call-state
		// changes.
		super.onCreate();

		timeFormatter = new TimeUtils();
		settings = SettingsPrefs.getInstance(this);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		/** FORGROUND SERVICE INITILIZATION */
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			// The service enters the foreground at once under id 600 with a title-only
			// notification; startAudioOnly and playAudioAt later call startForeground under id 33.
			Notification notification = new Notification.Builder(getApplicationContext())
					.setSmallIcon(R.drawable.notification)
					.setContentTitle("Video Popup PLayer(3)")
					.build();
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			startForeground(600, notification);
		} else {
			NotificationChannel notificationChannel = new NotificationChannel(channelId,
					"Video Popup PLayer(3)", NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.setSound(null, new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_ALARM)
					.build());
			notificationManager.createNotificationChannel(notificationChannel);

			Notification notification = new Notification.Builder(getApplicationContext(), channelId)
					.setSmallIcon(R.drawable.notification)
					.setContentTitle("Video Popup PLayer(3)")
					.setChannelId(channelId)
					.build();
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			startForeground(600, notification);
		}

		// Display size is read once; the orientation at this moment decides which measure counts
		// as the longer side.
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			longerSide = windowManager.getDefaultDisplay().getWidth();
			shorterSide = windowManager.getDefaultDisplay().getHeight();
		} else {
			shorterSide = windowManager.getDefaultDisplay().getWidth();
			longerSide = windowManager.getDefaultDisplay().getHeight();
		}

		gestureDetector = new GestureDetector(this,
				new GestureListener());

		int windowType;
		// TYPE_APPLICATION_OVERLAY is required from Android O to draw over other apps; earlier
		// releases use TYPE_PHONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			windowType = WindowManager.LayoutParams.TYPE_PHONE;
		}

		// The limit setting chooses between keeping the window inside the screen with
		// FLAG_LAYOUT_IN_SCREEN and letting it extend past the edges with FLAG_LAYOUT_NO_LIMITS.
		// FLAG_NOT_FOCUSABLE leaves key input to the app behind while the popup still takes
		// touches on itself.
		if (settings.isLimitPopupEnabled()) {
			windowParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					windowType,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
							WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					PixelFormat.TRANSLUCENT);
		} else {
			windowParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					windowType,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
							WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					PixelFormat.TRANSLUCENT);
		}

		windowParams.gravity = Gravity.CENTER;

		this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		createPopupView();
		// The watcher gets its callback and an inner Listener instance before start().
		homeKeyWatcher = new HomeKeyWatcher(this);
		homeKeyWatcher.callback = new VideoPlayer3Callback(this);
		homeKeyWatcher.listener = homeKeyWatcher.new Listener();
		homeKeyWatcher.start();
		// Kept in a field so onDestroy can unregister this same instance.
		videoPlayer3CallStateListener = new VideoPlayer3CallStateListener(this);
		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr != null) {
			mgr.listen(videoPlayer3CallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	public VideoPlayer3CallStateListener videoPlayer3CallStateListener;

	@Override
	public void onDestroy() {
		if (homeKeyWatcher != null) {
			homeKeyWatcher.stop();
		}
		// However the service stopped, the updater, the auto-hide, the call listener and the
		// background audio player end with it.
		uiHandler.removeCallbacks(progressUpdater);
		hideHandler.removeCallbacks(hideControlsTask);
		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (mgr != null) {
			// LISTEN_NONE stops all call-state callbacks to this listener.
			mgr.listen(videoPlayer3CallStateListener, PhoneStateListener.LISTEN_NONE);
		}
		if (audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service is driven only by start intents.
		return null;
	}

	/**
	 * Left empty: the seek happens once on release in onStopTrackingTouch, not on each step of the
	 * drag.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the updater while the finger is on the bar so it does not pull the thumb back.
		uiHandler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Removes the updater again before seeking to the time percentOfDuration gives for the
		// 0..100 thumb value, then restarts it.
		uiHandler.removeCallbacks(progressUpdater);
		videoView.seekTo(timeFormatter.percentOfDuration(
				seekBar.getProgress(), videoView.getDuration()));
		scheduleProgressUpdates();
	}

	/**
	 * Swaps the extension for .srt, so "/x/movie.mkv" becomes "/x/movie.srt". A null or empty
	 * path, or one with no dot, gives an empty string.
	 */
	public String subtitlePathFor(String videoPath) {
		if (videoPath == null) {
			return "";
		}
		if (videoPath.length() < 1) {
			return "";
		}
		int dot = videoPath.lastIndexOf(".");
		if (dot < 0) {
			return "";
		}
		return videoPath.substring(0, dot) + ".srt";
	}

	/**
	 * Lists subtitleLabels as single choice. Row i maps to track trackOffset - 1 + i, and the
	 * checked row is the inverse, selectedTrack - (trackOffset - 1). Row 0 only hides the text
	 * view; other rows select that track on mediaPlayer. After row 0, selectedTrack becomes
	 * trackOffset - 1, which maps back to row 0 next time.
	 */
	@SuppressLint("InlinedApi")
	public void showSubtitleDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AlertDialogCustom));
		builder.setTitle("Subtitle track");

		String[] subtitleArray = new String[subtitleLabels.size()];
		subtitleLabels.toArray(subtitleArray);
		builder.setSingleChoiceItems(subtitleArray, selectedTrack
				- (trackOffset - 1), new DialogInterface.OnClickListener() {

			@SuppressLint({"NewApi", "WrongConstant"})
			public void onClick(DialogInterface dialog, int index) {
				selectedTrack = trackOffset - 1 + index;
				if (index == 0) {
					subtitleText.setVisibility(View.GONE);
				} else {
					subtitleText.setVisibility(View.VISIBLE);
					mediaPlayer.selectTrack(trackOffset - 1 + index);
				}
				dialog.dismiss();
			}
		});

		AlertDialog subtitleDialog = builder.create();
		subtitleDialog.setCanceledOnTouchOutside(true);
		// A service has no window token, so the dialog takes the popup's overlay window type.
		subtitleDialog.getWindow().setType(windowParams.type);
		subtitleDialog.show();
	}

	/**
	 * Builds the subtitle rows from the player's tracks. Example: tracks [video, audio, timed text
	 * "en"]: the first two raise trackOffset to 2 before index 2, so "Track 1 - [en]" goes to row
	 * 1, track 2 is selected and selectedTrack becomes 2. The first timed-text track found is
	 * selected, and the text view and button show only when selectedTrack ends non-zero.
	 */
	@SuppressLint({"NewApi", "WrongConstant"})
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// The list is built on the first info event of each player, so it matches the player
		// passed in last and later events keep the user's choice. "Disable" is always entry 0.
		if (timedTextEnabled && mp != mediaPlayer) {
			mediaPlayer = mp;
			MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();

			if (!subtitleLabels.isEmpty()) {
				subtitleLabels.clear();
			}
			boolean selectText = true;

			// Rebuilt from scratch: selection, offset and rows all reset before the scan.
			selectedTrack = 0;
			subtitleLabels.add(0, "Disable");
			trackOffset = 0;

			for (int inc = 0; inc < trackInfo.length; inc++) {
				if (trackInfo[inc].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
					trackOffset++;
				}
				if (trackInfo[inc].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
					String label = "Track " + (inc - (trackOffset - 1))
							+ " - ["
							+ trackInfo[inc].getLanguage() + "]";
					subtitleLabels.add(inc - (trackOffset - 1), label);
					if (selectText) {
						mediaPlayer.selectTrack(inc);
						selectedTrack = inc;
						selectText = false;
					}
				}

				if (trackInfo[inc].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
					trackOffset++;
				}
			}

			if (selectedTrack != 0) {
				subtitleText.setVisibility(View.VISIBLE);
				subtitleButton.setVisibility(View.VISIBLE);
			} else {
				subtitleText.setVisibility(View.GONE);
				subtitleButton.setVisibility(View.GONE);
			}
		}

		return true;
	}

	/**
	 * Runs for each start intent. It resets the external subtitle box, points playlist at the
	 * shared list and schedules the first auto-hide. With serviceState 600 it reloads currentPath
	 * at savedPosition and plays it; in "popup" mode it loads the entry at
	 * PopupLauncher.player3Position. It then installs the prepared listener; START_NOT_STICKY
	 * means the system will not restart the service on its own after killing it.
	 */
	@SuppressLint({"NewApi", "WrongConstant"})
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Unhooks the subtitle box from the previous player before a new source loads; the
		// prepared listener binds the new one.
		if (subtitleView != null) {
			subtitleView.setText("");
			subtitleView.setVisibility(View.GONE);
			subtitleView.setPlayer(null);

		}

		// Mode "popup" loads the entry at PopupLauncher.player3Position.
		mode = intent.getStringExtra("mode");

		playlist = PopupLauncher.player3Videos;
		try {
			// First auto-hide 5 s after each start.
			hideHandler.postDelayed(hideControlsTask, 5000);
		} catch (Exception exception) {
		}

		if (serviceState == 600) {
			// If the audio player took over on minimize, the overlay is re-added and the audio
			// position becomes the resume point before that player is released. Mute is lifted and
			// fullscreen left, so the video returns unmuted at popup size.
			if (backgroundAllowed) {
				windowManager.addView(popupView, windowParams);
				savedPosition = audioPlayer.getCurrentPosition();
				audioPlayer.stop();
				audioPlayer.release();
				audioPlayer = null;
				if (muted) {
					soundButton.setBackgroundResource(R.drawable.volume_icon);
					soundButtonPortrait.setBackgroundResource(R.drawable.volume_icon);
					muted = false;
				}
				if (fullscreen) {
					toggleFullscreen();
				}
			}
			// Reloads the same file and seeks to the saved position before starting.
			Uri uri = Uri.parse(currentPath);
			videoView.setVideoURI(uri);
			videoView.seekTo(savedPosition);
			playButton.setBackgroundResource(R.drawable.pause_1);
			playButtonPortrait.setBackgroundResource(R.drawable.pause_1);

			videoView.start();
			showCurrentFileName();
			scheduleProgressUpdates();
		} else if (mode.equals("popup")) {
			// Reads the shared position directly; playlist must hold that index or get throws.
			pendingPath = playlist.get(
					PopupLauncher.player3Position).video.path;
			currentPath = pendingPath;

			Uri video = Uri.parse(currentPath);
			videoView.setVideoURI(video);
		}
		try {
			// Start and bar reset happen only on a fresh popup start; the restore branch already
			// started playback above.
			if (serviceState != 600) {
				if (mode.equals("popup")) {
					videoView.start();
					progressBar.setProgress(0);
					progressBar.setMax(100);

					progressBarPortrait.setProgress(0);
					progressBarPortrait.setMax(100);
					showCurrentFileName();
					scheduleProgressUpdates();
				}
			} else {
				// After an audio fallback the background setting is read again. A restore ends
				// with serviceState 3.
				if (audioOnlyFallback != null) {
					if (audioOnlyFallback) {
						backgroundAllowed = settings
								.isBackgroundPlayingPopupEnabled();
						audioOnlyFallback = false;
					}
				}
				serviceState = 3;
			}
		} catch (Exception exception) {
		}

		// Info events, and with them the subtitle track list, are wired only on Android 4.2
		// (JELLY_BEAN_MR1) and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			videoView.setOnInfoListener(this);
		}

		// Fires for each new source, including those loaded by navigation, completion and the
		// sound button, since the listener stays installed. It hooks subtitles, reads the video
		// size, resizes the window, then reapplies or flips mute on the new player and shows the
		// top bar.
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@SuppressLint("NewApi")
			@Override
			public void onPrepared(MediaPlayer mediaPlayer2) {


				if (timedTextEnabled) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						setupTimedText(mediaPlayer2);
					}
				}
				// The external file is the .srt beside the video; without one the box is still
				// bound to the player but given a null path.
				if (subtitlesEnabled && currentPath != null) {
					if (AppUtils.fileExists(subtitlePathFor(currentPath))) {
						subtitleView.setVisibility(View.VISIBLE);
						subtitleView.setPlayer(mediaPlayer2);
						subtitleView.loadSubtitles(subtitlePathFor(currentPath), "application/x-subrip");
					} else {
						subtitleView.setText("");
						subtitleView.setVisibility(View.GONE);
						subtitleView.setPlayer(mediaPlayer2);
						subtitleView.loadSubtitles(null, "application/x-subrip");

					}
				}

				// These sizes drive videoAspect and every portrait-or-landscape choice in the
				// class.
				videoHeight = mediaPlayer2.getVideoHeight();
				videoWidth = mediaPlayer2.getVideoWidth();
				videoAspect = (float) videoWidth / videoHeight;

				// Fullscreen fits the short screen side first: 1920x1080 on a 2340x1080 landscape
				// display gives height 1080 and width (int)(1080 * 1.7777778) = 1920, within 2340;
				// a wider result is clamped to longerSide and the height recomputed.
				if (fullscreen) {
					windowParams.x = 0;
					windowParams.y = 0;
					windowParams.gravity = Gravity.CENTER;
					windowParams.height = shorterSide;
					windowParams.width = (int) (windowParams.height * videoAspect);
					if (windowParams.width > longerSide) {
						windowParams.width = longerSide;
						windowParams.height = (int) (windowParams.width / videoAspect);
					}
					videoView.setSurfaceSize(windowParams.width, windowParams.height);
					fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
					fullscreenButtonPortrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
					windowManager.updateViewLayout(popupView, windowParams);
				} else if (videoHeight > videoWidth) {
					windowParams.width = dpToPx(130);
					windowParams.height = (int) (windowParams.width / videoAspect);
					videoView.setSurfaceSize(windowParams.width, windowParams.height);
					windowManager.updateViewLayout(popupView, windowParams);
					bottomLayout.setVisibility(View.GONE);
					bottomLayoutPortrait.setVisibility(View.VISIBLE);
				} else {
					windowParams.width = dpToPx(260);
					windowParams.height = (int) (windowParams.width / videoAspect);
					videoView.setSurfaceSize(windowParams.width, windowParams.height);
					windowManager.updateViewLayout(popupView, windowParams);
					bottomLayoutPortrait.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);
				}
				// Must run on the prepared player, because volume belongs to each MediaPlayer; a
				// pending sound-button toggle is applied here.
				applyVolumeState(mediaPlayer2);

				topLayout.setVisibility(View.VISIBLE);
			}
		});

		/** REPEAT FUNCTION */
		updateRepeatIcon();
		return START_NOT_STICKY;
	}

	/**
	 * With pendingMuteToggle set it flips muted once, updates both icons and clears the request;
	 * otherwise it reapplies the current state, so each newly prepared player keeps the mute
	 * setting.
	 */
	public void applyVolumeState(MediaPlayer targetPlayer) {
		if (pendingMuteToggle) {
			pendingMuteToggle = false;
			if (!muted) {
				targetPlayer.setVolume(0.0f, 0.0f);
				soundButton.setBackgroundResource(R.drawable.mute_blue_60);
				soundButtonPortrait.setBackgroundResource(R.drawable.mute_blue_60);
				muted = true;
			} else {
				soundButton.setBackgroundResource(R.drawable.volume_icon);
				soundButtonPortrait.setBackgroundResource(R.drawable.volume_icon);
				targetPlayer.setVolume(100, 100);
				muted = false;
			}
			return;
		}
		if (muted) {
			targetPlayer.setVolume(0.0f, 0.0f);
			soundButton.setBackgroundResource(R.drawable.mute_blue_60);
			soundButtonPortrait.setBackgroundResource(R.drawable.mute_blue_60);
		} else {
			soundButton.setBackgroundResource(R.drawable.volume_icon);
			soundButtonPortrait.setBackgroundResource(R.drawable.volume_icon);
			targetPlayer.setVolume(100, 100);
		}
	}

	/**
	 * Copies each timed-text cue into subtitleText and clears it when a cue has no text; null
	 * events are ignored. The prepared listener installs it only while timedTextEnabled is set.
	 */
	@SuppressLint("NewApi")
	public void setupTimedText(MediaPlayer targetPlayer) {
		targetPlayer.setOnTimedTextListener(new OnTimedTextListener() {
			@Override
			public void onTimedText(MediaPlayer mp, TimedText text) {
				if (text == null) {
					return;
				}
				if (text.getText() != null) {
					subtitleText.setText(text.getText());
				} else {
					subtitleText.setText("");
				}
			}
		});
	}

	/**
	 * The updater reposts itself after this, so one call keeps it running until removed.
	 */
	public void scheduleProgressUpdates() {
		uiHandler.postDelayed(progressUpdater, 100);
	}

	/**
	 * Loads the entry at index and starts it, keeping currentIndex, currentPath and nextPath in
	 * step, and resets the landscape bar. Any exception, such as an index outside the list, is
	 * caught; since get runs first, an out-of-range index leaves currentIndex unchanged.
	 */
	public void playVideoAt(int index) {
		try {
			nextPath = playlist.get(index).video.path;
			currentIndex = index;
			currentPath = nextPath;

			Uri uri = Uri.parse(nextPath);
			videoView.setVideoURI(uri);
			progressBar.setProgress(0);
			progressBar.setMax(100);
			videoView.start();
			showCurrentFileName();
			scheduleProgressUpdates();
			playButton.setBackgroundResource(R.drawable.pause_1);
			playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
		} catch (Exception ignored) {
		}
	}

	/** PLAY THE GIVEN PLAYLIST ENTRY AS BACKGROUND AUDIO */
	@SuppressLint("WrongConstant")
	public void playAudioAt(int index) {
		// Audio-only counterpart of playVideoAt: reset returns the existing audioPlayer to idle so
		// a new data source can be set, then it prepares synchronously and starts. After a
		// successful start, mute is set again and the foreground notification is reposted under id
		// 33 so it names the new file.
		try {
			nextPath = playlist.get(index).video.path;
			currentIndex = index;
			currentPath = nextPath;
			try {
				audioPlayer.reset();
				audioPlayer.setDataSource(currentPath);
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
			// A source that failed to prepare is only logged above and never started. It shows up
			// here as a player that is not playing, which leads to the notification and the
			// service stopping.
			if (!audioPlayer.isPlaying()) {
				audioOnlyFallback = true;
				postNotification();
				Toast.makeText(getApplicationContext(),
						"Audio Format Not Supported in background for this video.",
						Toast.LENGTH_LONG).show();
				stopSelf();
				return;
			}
			try {
				if (muted) {
					audioPlayer.setVolume(0.0f, 0.0f);
				}
			} catch (Exception exception) {
			}
			startForegroundNotification(33);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Dispatches each control by view id; the landscape and portrait twins of a button share a
	 * case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.repeat_btn:
			case R.id.repeat_btn_portrait: // change the repeat option
				// Cycles 0 to 1, 1 to 2 and 2 back to 1, then redraws both icons.
				if (repeatMode == 0) {
					repeatMode = 1;
					Toast.makeText(this, "Repeat current Video", Toast.LENGTH_SHORT).show();
				} else if (repeatMode == 1) {
					repeatMode = 2;
					Toast.makeText(this, "Repeat All", Toast.LENGTH_SHORT).show();
				} else if (repeatMode == 2) {
					repeatMode = 1;
					Toast.makeText(this, "Repeat", Toast.LENGTH_SHORT).show();
				}
				updateRepeatIcon();
				break;
			case R.id.minimize:
				// Cancels the auto-hide, then saves position, index and both subtitle flags into
				// statics and sets serviceState 500 before the view goes away. With background
				// playback allowed the window is removed and startAudioOnly resumes from
				// savedPosition; otherwise a notification is posted, the window removed and the
				// service stopped.
				hideHandler.removeCallbacks(hideControlsTask);

				/** MINIMIZE BUTTON OPERATION */
				try {
					savedPosition = videoView.getCurrentPosition();
					serviceState = 500;
					savedIndex = currentIndex;
					savedSubtitlesEnabled = subtitlesEnabled;
					savedTimedTextEnabled = timedTextEnabled;

					if (subtitleView != null) {
						// The subtitle box is detached from the video player before playback moves
						// away from it.
						subtitleView.setPlayer(null);
					}


					if (backgroundAllowed) {
						windowManager.removeView(popupView);
						startAudioOnly();
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.minimize, Toast.LENGTH_LONG)
								.show();
						postNotification();
						windowManager.removeView(popupView);
						stopSelf();
					}
				} catch (Exception exception) {
				}
				break;
			case R.id.backword_btn:
			case R.id.backword_btn_portrait: // previous video

				bottomLayout.setVisibility(View.GONE);
				bottomLayoutPortrait.setVisibility(View.GONE);
				topLayout.setVisibility(View.GONE);

				if (subtitleView != null) {
					subtitleView.setText("");
					subtitleView.setVisibility(View.GONE);
					subtitleView.setPlayer(null);
				}

				// After a playback error currentIndex already points one past the failed entry, so
				// step back first, once.
				if (errorSkipState == 2) {
					currentIndex--;
					errorSkipState = 1;
				}

				// Steps back one entry, or two when the previous one is skipped, wrapping to the
				// end: with 5 entries at index 1 and entry 0 skipped it plays 4; at index 0 it
				// plays 4, or 3 when entry 4 is skipped. Wrap targets are played without checking
				// their own skipped flag.
				if (currentIndex > 0) {
					if (!playlist.get(currentIndex - 1).skipped) {
						playVideoAt(currentIndex - 1);
					} else if (currentIndex > 1) {
						playVideoAt(currentIndex - 2);
					} else {
						playVideoAt(playlist.size() - 1);
					}
				} else if (!playlist.get(playlist.size() - 1).skipped) {
					playVideoAt(playlist.size() - 1);
				} else {
					playVideoAt(playlist.size() - 2);
				}
				break;
			case R.id.play_btn:
			case R.id.play_btn_portrait: // pause / play
				// The icon shows the action of the next tap: play while paused, pause while
				// playing.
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
			case R.id.forword_btn:
			case R.id.forword_btn_portrait: // next
				bottomLayout.setVisibility(View.GONE);
				bottomLayoutPortrait.setVisibility(View.GONE);
				topLayout.setVisibility(View.GONE);
				if (subtitleView != null) {
					subtitleView.setText("");
					subtitleView.setVisibility(View.GONE);
					subtitleView.setPlayer(null);
				}
				// Same walk as list repeat on completion: the next entry, or the one after when it
				// is skipped.
				if (currentIndex >= playlist.size() - 1) {
					// At the end: wrap to start
					playVideoAt(0);
				} else {
					if (!playlist.get(currentIndex + 1).skipped) {
						playVideoAt(currentIndex + 1);
					} else if (currentIndex < playlist.size() - 2) {
						playVideoAt(currentIndex + 2);
					} else {
						playVideoAt(0);
					}
				}
				break;
			case R.id.fullscreenplayer:
			case R.id.fullscreenplayer_portrait:
				// Enters fullscreen: recentres, sizes the window to the short screen side and the
				// video's aspect, clamps the width to longerSide and asks for landscape. Example:
				// a 1080x1920 source (aspect 0.5625) on a 1080x2340 screen gets height 1080 and
				// width (int)(1080 * 0.5625) = 607.
				if (fullscreen == false) {
					fullscreen = true;
					videoFrame.setBackgroundResource(R.color.popup_background_transparent);
					windowParams.x = 0;
					windowParams.y = 0;
					windowParams.gravity = Gravity.CENTER;
					windowParams.height = shorterSide;
					windowParams.width = (int) (windowParams.height * videoAspect);
					windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					if (windowParams.width > longerSide) {
						windowParams.width = longerSide;
						windowParams.height = (int) (windowParams.width / videoAspect);
					}
					fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
					fullscreenButtonPortrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
					windowManager.updateViewLayout(popupView, windowParams);
					videoView.setSurfaceSize(windowParams.width, windowParams.height);

					fullscreenButton.setClickable(true);
					appButton.setClickable(true);
					minimizeButton.setClickable(true);
					rewindButton.setClickable(true);
					forwardButton.setClickable(true);
					playButton.setClickable(true);
					repeatButton.setClickable(true);
					soundButton.setClickable(true);
					closeButton.setClickable(true);

					fullscreenButton.setAlpha(1);
					appButton.setAlpha(1);
					minimizeButton.setAlpha(1);
					rewindButton.setAlpha(1);
					forwardButton.setAlpha(1);
					playButton.setAlpha(1);
					repeatButton.setAlpha(1);
					soundButton.setAlpha(1);
					closeButton.setAlpha(1);

					fullscreenButtonPortrait.setClickable(true);
					rewindButtonPortrait.setClickable(true);
					forwardButtonPortrait.setClickable(true);
					playButtonPortrait.setClickable(true);
					repeatButtonPortrait.setClickable(true);
					soundButtonPortrait.setClickable(true);

					fullscreenButtonPortrait.setAlpha(1);
					rewindButtonPortrait.setAlpha(1);
					forwardButtonPortrait.setAlpha(1);
					playButtonPortrait.setAlpha(1);
					repeatButtonPortrait.setAlpha(1);
				} else {
					toggleFullscreen();
				}
				break;
			case R.id.subtitle_btn:
				showSubtitleDialog();
				break;
			case R.id.cross: // cancel current popup
				// Stops both timers, then unhooks the subtitle player, clears currentPath, updates
				// PopupLauncher's flag, slot and count, removes the window and stops the service.
				// An exception part way is caught, and the steps after it do not run.
				uiHandler.removeCallbacks(progressUpdater);
				hideHandler.removeCallbacks(hideControlsTask);

				try {
					if (subtitleView != null) {
						subtitleView.setPlayer(null);
					}

					PopupLauncher.player3Selected = true;
					currentPath = null;
					PopupLauncher.slotFourPosition = 0;
					PopupLauncher.activePlayerCount--;
					windowManager.removeView(popupView);
					stopSelf();
				} catch (Exception ignored) {
				}
				break;
			case R.id.app:
				// MainActivity is brought up only when AppUtils reports the app in the background;
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
				if (AppUtils.isAppInBackground(getApplicationContext())) {
					try {
						Intent appIntent = new Intent(this,
								MainActivity.class);
						appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						appIntent.setAction(Intent.ACTION_MAIN);
						appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						startActivity(appIntent);
					} catch (Exception exception) {
					}
				}
				break;
			case R.id.sound_btn:
			case R.id.sound_btn_portrait:
				// Mute is not changed on the running player; the flag is set and the same file is
				// reloaded at its current position, so the prepared listener's applyVolumeState
				// flips mute on the new player.
				pendingMuteToggle = true;
				try {
					int oldPosition = videoView.getCurrentPosition();
					Uri videoUri = Uri.parse(currentPath);
					if (subtitleView != null) {
						subtitleView.setPlayer(null);
					}
					videoView.setVideoURI(videoUri);
					videoView.seekTo(oldPosition);
					playButton.setBackgroundResource(R.drawable.pause_1);
					playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
					videoView.start();
				} catch (Exception exception) {
				}
				break;
		}
	}

	/**
	 * FOREGROUND SERVICE INITILIZATION
	 */
	@SuppressLint("WrongConstant") // Notification background service
	public Notification startForegroundNotification(int id) {
		// Like postNotification, but it promotes the service to the foreground under the given id.
		// Request code 5 keeps its PendingIntent apart from postNotification's. currentPath must
		// be non-null for the file name.
		Intent notificationIntent = new Intent(this,
				OpenVideoPlayer3.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 5,
				notificationIntent, 0);
		File file;
		file = new File(currentPath);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

			notification = new Notification.Builder(this)
					.setContentTitle("Video Popup PLayer(3)")
					.setContentText(file.getName()).setTicker("Notification!")
					.setWhen(System.currentTimeMillis())
					.setContentIntent(pendingIntent)
					.setOngoing(true)
					.setAutoCancel(false)
					.setSmallIcon(R.drawable.notification)
					.build();
		} else {

			NotificationChannel notificationChannel = new NotificationChannel(channelId,
					"Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(notificationChannel);
			notificationChannel.setSound(null, new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_ALARM)
					.build());
			notification = new Notification.Builder(this, channelId)
					.setContentTitle("Video Popup PLayer(3)")
					.setContentText(file.getName()).setTicker("Notification!")
					.setWhen(System.currentTimeMillis())
					.setContentIntent(pendingIntent)
					.setOngoing(true)
					.setAutoCancel(false)
					.setSmallIcon(R.drawable.notification)
					.setChannelId(channelId)
					.build();

		}
		// Calling startForeground again replaces the notification shown for the service.
		startForeground(id, notification);
		return notification;
	}
}
