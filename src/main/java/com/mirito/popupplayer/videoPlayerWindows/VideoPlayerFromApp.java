/*
 * Runs a floating video window as a foreground service. onCreate builds overlay window parameters
 * and calls setupPopupView, which inflates the popup, wires every control to this class's click
 * and seek-bar callbacks, and adds the view to the window manager. onStartCommand then either
 * plays the path published by OpenFromOutsideClass or, when restoreState holds 10000, resumes the
 * video saved by a minimize, and a prepared listener sizes the window from the video's aspect
 * ratio. Static fields carry the path, position and subtitle settings between service instances,
 * so minimizing stores them before removing the window. Two handlers drive a 100 ms progress loop
 * and a 5 s auto-hide of the controls, and minimizing can hand playback to a looping audio-only
 * player.
 */
package com.mirito.popupplayer.videoPlayerWindows;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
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

import app.gallery.PopupLauncher;
import app.core.player.HomeKeyWatcher;
import app.settings.SettingsPrefs;
import app.player.AppUtils;
import app.player.VideoPlayerFromAppCallStateListener;
import app.player.VideoPlayerFromAppCallback;
import app.player.TimeUtils;

import com.mirito.popupplayer.R;
import com.mirito.popupplayer.Activity.MainActivity;
import com.mirito.popupplayer.Activity.OpenVideoPlayerFromApp;
import com.mirito.popupplayer.SubtitleTextView;
import com.mirito.popupplayer.openFromOutsideApp.OpenFromOutsideClass;
import com.mirito.popupplayer.playerScreen.VodView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own listener for both seek bars, for media info events used to list embedded
 * subtitle tracks, and for clicks on every popup button, so all three routes end in methods of
 * this one object.
 */
public class VideoPlayerFromApp extends Service implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnInfoListener, android.view.View.OnClickListener {

    /**
     * Whether the video player's volume is currently set to zero; applyVolume flips it only when
     * soundToggled is set, and startAudioPlayback copies it to the background audio player.
     */
    public boolean muted;
    public Button minimizeButton;
    /**
     * One params object created in onCreate and changed in place by dragging, pinching, fullscreen
     * changes and the prepared listener; the drag listener keeps a reference to this same object,
     * so it must not be replaced after setupPopupView.
     */
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public VodView videoView;
    public RelativeLayout videoFrame;
    /**
     * Static, so it outlives this instance: set from OpenFromOutsideClass on a normal start,
     * reused by a restore, read by both notifications and the subtitle lookup, and set to null
     * when the popup is closed or fails to play.
     */
    public static String videoPath;
    /**
     * Playback position in milliseconds saved at minimize, or taken from the audio player, applied
     * by the restore path in onStartCommand and then reset to 0.
     */
    public static int savedPosition;

    public int screenWidth;
    public int screenHeight;
    public HomeKeyWatcher homeKeyWatcher;
    /**
     * Set when the background audio player fails to start; a later restore sees it, re-reads the
     * background-playback preference and clears it. It is boxed, so the restore path checks it for
     * null first.
     */
    public static Boolean audioUnsupported = false;


    /**
     * Selects how setupPopupView and onStartCommand start: the value 10000 takes the restore path
     * using the saved static fields, minimizing writes 9000, and a finished restore writes 3 so
     * the next start is a normal one.
     */
    public static int restoreState;
    public boolean resumePlaying;
    public SeekBar seekBar;
    public SeekBar seekBarPortrait;
    public Button playButton;

    /**
     * Self-reposting task built in the constructor; once posted it repeats every 100 ms until
     * removed from uiHandler.
     */
    public Runnable progressUpdater;

    public TimeUtils timeFormatter;


    /**
     * Popup width in pixels as tracked by the pinch gesture; it stays 0 until the first pinch, so
     * toggleControls picks the portrait bar for tall videos before any resize.
     */
    public int popupWidth;

    public int popupHeight;

    public Button backwordButton;


    public Button soundButton;
    public Button soundButtonPortrait;


    public Button forwardButton;

    public Button forwardButtonPortrait;

    public Button crossButton;
    public ScaleGestureDetector scaleDetector;
    /**
     * Video width divided by height, set in the prepared listener; window heights are derived as a
     * width divided by it.
     */
    public float aspectRatio;
    public GestureDetector gestureDetector;
    public Runnable hideControlsTask;

    public RelativeLayout upLayout;

    public Button repeatButton;

    public RelativeLayout bottomLayout;

    public RelativeLayout bottomLayoutPortrait;

    public Button playButtonPortrait;

    public Button repeatButtonPortrait;
    /**
     * Static dimensions of the current video in pixels, read in the prepared listener; comparing
     * them decides whether the taller-than-wide layout and its size limits apply.
     */
    public static int videoHeight;
    public static int videoWidth;


    /**
     * When set, minimizing keeps sound playing through audioPlayer instead of stopping the
     * service; read from preferences on a normal start.
     */
    public boolean backgroundAudio;

    public MediaPlayer audioPlayer;
    public VideoPlayerFromAppCallStateListener callStateListener;

    public boolean isFullscreen;

    public Button fullscreenButtonPortrait;
    public TextView currentPositionText;
    public Button backwordButtonPortrait;

    public TextView maxPositionText;
    public Button fullscreenButton;

    public Button appButton;

    /**
     * Settings instance obtained in onCreate; static, so every instance and the restore path read
     * the same object.
     */
    public static SettingsPrefs prefs;
    public NotificationManager notificationManager;
    public String channelId = "my_channel_04";
    public Notification notification;

    /**
     * Id used both for the minimize notification and as the request code of its pending intent;
     * startForegroundNotification uses its own ids.
     */
    public int notificationId;
    public View popupView;
    public Handler hideHandler;

    public int savedMode;

    public static int savedPlaybackMode;

    /**
     * Index of the chosen subtitle in the player's full track list, not its position in
     * subtitleTrackNames; the dialog converts between the two using nonSubtitleTrackCount.
     */
    public int selectedSubtitleIndex;

    /**
     * The media player whose tracks were last listed by onInfo; a different player instance, as
     * after a reload, triggers a fresh listing, and the dialog selects tracks on this one.
     */
    public MediaPlayer trackPlayer;
    /**
     * One-shot request set by the sound button before the video is reloaded; applyVolume consumes
     * it on the next prepare and flips muted.
     */
    public boolean soundToggled;

    public boolean tracksEnabled;

    /**
     * Count of video and other non-text tracks seen while listing tracks, used to map player track
     * indexes to list positions.
     */
    public int nonSubtitleTrackCount = 0;

    public static boolean savedTracksEnabled;
    public boolean subtitlesEnabled;

    public static boolean savedSubtitlesEnabled;
    public ArrayList<String> subtitleTrackNames;

    public String outsideVideoPath;
    public Handler uiHandler;
    public SubtitleTextView subtitleView;


    public TextView subtitleText;


    public TextView videoNameText;

    public Button subtitleButton;
    public Thread worker;
    public static Context sContext;


    /**
     * The handlers are created without a looper argument, so they bind to the thread constructing
     * the service, which for an Android service is the main thread; every posted task therefore
     * touches views on that thread.
     */
    public VideoPlayerFromApp() {
        subtitleTrackNames = new ArrayList<>();
        backgroundAudio = false;
        savedMode = 0;
        isFullscreen = false;
        resumePlaying = false;
        muted = false;
        notificationId = 5;
        uiHandler = new Handler();
        hideHandler = new Handler();

        // Each run refreshes both time labels and both seek bars from the video view, then reposts
        // itself, so progress keeps updating until uiHandler.removeCallbacks(progressUpdater) is
        // called.
        progressUpdater = new Runnable() {
            public void run() {
                long duration = videoView.getDuration();
                long position = videoView.getCurrentPosition();

                maxPositionText.setText(""+timeFormatter.formatTime(duration));
                currentPositionText.setText(""+timeFormatter.formatTime(position));

                // The seek bars are given a maximum of 100, so the percentage from TimeUtils maps
                // straight onto them.
                int progress = timeFormatter.calculatePercent(position, duration);
                seekBar.setProgress(progress);
                seekBarPortrait.setProgress(progress);

                uiHandler.postDelayed(this, 100);
            }
        };
        selectedSubtitleIndex = 0;
        tracksEnabled = false;
        subtitlesEnabled = false;

        soundToggled = false;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Scales by the display density and rounds to nearest: at density 2.0, 130 dp gives 260.5,
     * truncated to 260; at 2.75, 260 dp gives 715.5, then 715.
     */
    public int dpToPx(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Posts a status notification naming the current file that opens OpenVideoPlayerFromApp when
     * tapped, and returns it. videoPath must be non-null, since new File(null) throws a
     * NullPointerException. On Android O and later the channel is created first, with no sound.
     */
    public Notification buildNotification() {

        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, new Intent(this, OpenVideoPlayerFromApp.class), PendingIntent.FLAG_UPDATE_CURRENT);
        final File videoFile = new File(videoPath);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel = new NotificationChannel(channelId, "Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build());
            notificationManager.createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(this, channelId).setContentTitle("Video Popup PLayer(1)").setContentText(videoFile.getName()).setTicker("Notification!").setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).setOngoing(true).setAutoCancel(false).setSmallIcon(R.drawable.notification).setChannelId(channelId).build();
        } else {
            notification = new Notification.Builder(this).setContentTitle("Video Popup PLayer(1)").setContentText(videoFile.getName()).setTicker("Notification!").setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).setOngoing(true).setAutoCancel(false).setSmallIcon(R.drawable.notification).build();
        }

        // These flags are OR'ed in after build, on top of what the builder already set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Posted through a freshly fetched manager under notificationId, so a repeat call replaces
        // the earlier notification rather than adding one.
        mNotificationManager.notify(notificationId, notification);
        return notification;
    }

    public void onProgressChanged(SeekBar seekBar, int i, boolean flag) {
    }

    /**
     * Stops the 100 ms loop while the thumb is dragged, so it does not overwrite the user's
     * position.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        uiHandler.removeCallbacks(progressUpdater);
    }

    /**
     * Seeks to the chosen percentage of the duration, then restarts the loop; the removeCallbacks
     * first keeps a second chain from running alongside one that is already posted.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        uiHandler.removeCallbacks(progressUpdater);
        videoView.seekTo(timeFormatter.percentOfDuration(seekBar.getProgress(), videoView.getDuration()));
        scheduleProgressUpdates();
    }

    /**
     * Builds the popup and attaches it. It relies on onCreate having set timeFormatter, prefs,
     * gestureDetector, windowManager and layoutParams first, because it reads all of them.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupPopupView() {

        popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_xml, null);
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        videoView = popupView.findViewById(R.id.videoView);
        seekBar = popupView.findViewById(R.id.mplayer_seekbar);
        currentPositionText = popupView.findViewById(R.id.mplayer_curpos);
        maxPositionText = popupView.findViewById(R.id.mplayer_maxpos);
        videoNameText = popupView.findViewById(R.id.videoname);

        videoNameText.setSelected(true);

        repeatButton = popupView.findViewById(R.id.repeat_btn);
        soundButton = popupView.findViewById(R.id.sound_btn);
        playButton = popupView.findViewById(R.id.play_btn);
        bottomLayout = popupView.findViewById(R.id.bottom_layout);
        upLayout = popupView.findViewById(R.id.up_layout);
        forwardButton = popupView.findViewById(R.id.forword_btn);
        backwordButton = popupView.findViewById(R.id.backword_btn);
        videoFrame = popupView.findViewById(R.id.video_frame);
        subtitleView = popupView.findViewById(R.id.subs_box);
        subtitleText = popupView.findViewById(R.id.SubtitleTextView);
        subtitleButton = popupView.findViewById(R.id.subtitle_btn);
        fullscreenButton = popupView.findViewById(R.id.fullscreenplayer);

        appButton = popupView.findViewById(R.id.app);
        minimizeButton = popupView.findViewById(R.id.minimize);
        crossButton = popupView.findViewById(R.id.cross);


        bottomLayoutPortrait = popupView.findViewById(R.id.bottom_layout_portrait);
        playButtonPortrait = popupView.findViewById(R.id.play_btn_portrait);
        backwordButtonPortrait = popupView.findViewById(R.id.backword_btn_portrait);
        forwardButtonPortrait = popupView.findViewById(R.id.forword_btn_portrait);
        fullscreenButtonPortrait = popupView.findViewById(R.id.fullscreenplayer_portrait);

        repeatButtonPortrait = popupView.findViewById(R.id.repeat_btn_portrait);
        soundButtonPortrait = popupView.findViewById(R.id.sound_btn_portrait);
        seekBarPortrait = popupView.findViewById(R.id.mplayer_seekbar_portrait);

        // The skip buttons are hidden in both layouts, though they still get click listeners
        // below.
        forwardButton.setVisibility(View.GONE);
        backwordButton.setVisibility(View.GONE);
        forwardButtonPortrait.setVisibility(View.GONE);
        backwordButtonPortrait.setVisibility(View.GONE);

        // Both seek bars share this class as listener and a 0 to 100 scale, matching the
        // percentage computed by progressUpdater.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(0);
        seekBar.setMax(100);

        seekBarPortrait.setOnSeekBarChangeListener(this);
        seekBarPortrait.setProgress(0);
        seekBarPortrait.setMax(100);

        long duration = videoView.getDuration();
        long position = videoView.getCurrentPosition();
        currentPositionText.setText(""+timeFormatter.formatTime(position));
        maxPositionText.setText(""+timeFormatter.formatTime(duration));

        // Posted with a 5 s delay to auto-hide the controls; it acts only when the top bar and at
        // least one bottom bar are showing, so that toggleControls then takes its hide branch.
        hideControlsTask = new Runnable() {
            public void run() {
                if (!upLayout.isShown()) {
                    return;
                }

                if (bottomLayout.isShown() || bottomLayoutPortrait.isShown()) {
                    toggleControls();
                }
            }
        };


        // The restore branch takes mode and subtitle flags from the static copies saved at
        // minimize and leaves backgroundAudio as it is; a fresh start reads them from preferences
        // instead.
        if (restoreState == 10000) {
            savedMode = savedPlaybackMode;
            subtitlesEnabled = savedSubtitlesEnabled;
            tracksEnabled = savedTracksEnabled;
        } else {
            backgroundAudio = prefs.isBackgroundPlayingPopupEnabled();
            subtitlesEnabled = prefs.isSubtitleEnabled();

            savedMode = PopupLauncher.slotFourPosition;

            tracksEnabled = prefs.isInternalSubtitleEnabled();
        }

        if (subtitlesEnabled) {
            subtitleView.setVisibility(View.VISIBLE);
        }

        fullscreenButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        backwordButton.setOnClickListener(this);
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
        forwardButtonPortrait.setOnClickListener(this);
        repeatButtonPortrait.setOnClickListener(this);
        soundButtonPortrait.setOnClickListener(this);

        // On a playback error the path is cleared, the service is stopped and the popup is removed
        // from the window manager; returning true marks the error as handled.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @SuppressLint({"NewApi", "WrongConstant"})
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "Video Format Not Supported. Playing Next Video", Toast.LENGTH_SHORT).show();
                videoPath = null;
                sContext = null;
                stopSelf();

                windowManager.removeView(popupView);
                return true;
            }
        });

        // At completion only the play icons change; the video stays at its end until started
        // again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {

                playButton.setBackgroundResource(R.drawable.play_1);
                playButtonPortrait.setBackgroundResource(R.drawable.play_1);
            }
        });

        // Moves the popup by dragging. Each event is also fed to the pinch and tap detectors
        // before the switch, so one touch stream drives moving, resizing and showing the controls.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            private WindowManager.LayoutParams params;
            private double startX;
            private double startY;
            private double downRawY;
            private double downRawX;

            {
                // Holds the same params object as the service, so size and gravity changes made by
                // other methods carry into the drag updates.
                params = VideoPlayerFromApp.this.layoutParams;
            }

            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    // Records the window offset and the raw screen position at touch-down; every
                    // move is measured from these.
                    case MotionEvent.ACTION_DOWN:
                        startX = params.x;
                        startY = params.y;
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // New offset equals start offset plus finger travel: start x 0, touch-down
                        // at raw x 500 and the finger now at 620 give x = 120.
                        params.x = (int) (startX + (event.getRawX() - downRawX));
                        params.y = (int) (startY + (event.getRawY() - downRawY));
                        // Clamps the offset to half the screen in each direction. In fullscreen x
                        // is limited by half of screenWidth and y by half of screenHeight;
                        // otherwise the two limits are swapped between the axes.
                        if (isFullscreen) {
                            if (params.y > screenHeight / 2) {
                                params.y = screenHeight / 2;
                            }
                            if (params.y < -screenHeight / 2) {
                                params.y = -screenHeight / 2;
                            }
                            if (params.x > screenWidth / 2) {
                                params.x = screenWidth / 2;
                            }
                            if (params.x < -screenWidth / 2) {
                                params.x = -screenWidth / 2;
                            }
                        } else {
                            if (params.y > screenWidth / 2) {
                                params.y = screenWidth / 2;
                            }
                            if (params.y < -screenWidth / 2) {
                                params.y = -screenWidth / 2;
                            }
                            if (params.x > screenHeight / 2) {
                                params.x = screenHeight / 2;
                            }
                            if (params.x < -screenHeight / 2) {
                                params.x = -screenHeight / 2;
                            }
                        }
                        windowManager.updateViewLayout(popupView, params);
                        break;
                }
                // Returning false leaves the event to the view's own handling as well.
                return false;
            }
        });
        // If adding the window fails, no popup is shown and the service stops.
        try {
            windowManager.addView(popupView, layoutParams);
            return;
        } catch (Exception e) {
            stopSelf();
            return;
        }
    }

    /**
     * When fullscreen, returns to the small centered popup: 130 dp wide for a video taller than
     * wide, else 260 dp, with the height derived from aspectRatio. For example, 260 dp at density
     * 2.0 is 520 px, and a 1920 by 1080 video then gets 520 / 1.78, about 292 px. Called while not
     * fullscreen, it only makes every control clickable and fully opaque; entering fullscreen
     * itself happens in onClick.
     */
    @SuppressLint({"NewApi", "WrongConstant"})
    public void toggleFullscreen() {
        if (isFullscreen) {
            isFullscreen = false;
            videoFrame.setBackgroundResource(R.color.popup_background_transparent);
            fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
            fullscreenButtonPortrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
            if (videoHeight > videoWidth) {
                layoutParams.x = 0;
                layoutParams.y = 0;
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.width = dpToPx(130);
                layoutParams.height = (int) (layoutParams.width / aspectRatio);
                layoutParams.screenOrientation =  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
                // In this branch an IllegalArgumentException from updateViewLayout, as thrown when
                // the view is not attached, is ignored.
                try {
                    windowManager.updateViewLayout(popupView, layoutParams);
                } catch (IllegalArgumentException e) {
                }
            } else {
                layoutParams.x = 0;
                layoutParams.y = 0;
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.width = dpToPx(260);
                layoutParams.height = (int) (layoutParams.width / aspectRatio);
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
                windowManager.updateViewLayout(popupView, layoutParams);
            }
        } else {
            fullscreenButton.setClickable(true);
            appButton.setClickable(true);
            minimizeButton.setClickable(true);
            backwordButton.setClickable(true);
            forwardButton.setClickable(true);
            playButton.setClickable(true);

            repeatButton.setClickable(true);
            soundButton.setClickable(true);
            crossButton.setClickable(true);
            fullscreenButton.setAlpha(1f);
            appButton.setAlpha(1f);
            minimizeButton.setAlpha(1f);
            backwordButton.setAlpha(1f);
            forwardButton.setAlpha(1f);
            playButton.setAlpha(1f);

            repeatButton.setAlpha(1f);
            soundButton.setAlpha(1f);
            crossButton.setAlpha(1f);

            fullscreenButtonPortrait.setClickable(true);

            backwordButtonPortrait.setClickable(true);
            forwardButtonPortrait.setClickable(true);
            playButtonPortrait.setClickable(true);

            repeatButtonPortrait.setClickable(true);
            soundButtonPortrait.setClickable(true);
            fullscreenButtonPortrait.setAlpha(1f);

            backwordButtonPortrait.setAlpha(1f);
            forwardButtonPortrait.setAlpha(1f);

            playButtonPortrait.setAlpha(1f);

            repeatButtonPortrait.setAlpha(1f);
        }

    }

    @SuppressLint({"WrongConstant"})
    public void startAudioPlayback() {
        // Continues a minimized video as sound only: a new looping player opens videoPath and
        // starts at savedPosition.
        audioPlayer = new MediaPlayer();
        try {
            audioPlayer.setDataSource(videoPath);
            // Preparation is synchronous. Failures are only logged and leave the player unstarted,
            // and the isPlaying check below is the only test of success.
            audioPlayer.prepare();
            audioPlayer.setLooping(true);
            audioPlayer.seekTo(savedPosition);
            audioPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        }
        // If the player is not running, audio is marked unsupported, a notification is posted and
        // the service stops. Otherwise the mute state is copied over, the sound is paused if the
        // video was paused, and the service goes to the foreground under id 55.
        if (!audioPlayer.isPlaying()) {
            audioUnsupported = true;
            buildNotification();
            Toast.makeText(getApplicationContext(), R.string.NotSupportedAudio, Toast.LENGTH_LONG).show();
            stopSelf();
        } else {
            try {
                if (muted) {
                    audioPlayer.setVolume(0.0f, 0.0f);
                }
                if (!videoView.isPlaying()) {
                    audioPlayer.pause();
                }
            } catch (Exception e) {
            }
            startForegroundNotification(55);
        }
        // This toast is shown on both outcomes.
        Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows only the last path segment: "/sdcard/Movies/clip.mp4" gives "clip.mp4"; a null path
     * leaves the label unchanged.
     */
    public void updateVideoName() {
        if (videoPath != null) {
            String filename = new File(videoPath).getName();
            videoNameText.setText("" + filename);
        }
    }

    /**
     * Shows the controls when the top bar is hidden or both bottom bars are hidden, and otherwise
     * hides all three.
     */
    @SuppressLint({"WrongConstant"})
    public void toggleControls() {
        if (!upLayout.isShown() || (!bottomLayout.isShown() && !bottomLayoutPortrait.isShown())) {
            // Bar choice: a video not taller than wide uses the landscape bar; a taller video uses
            // it only once the popup is wider than 260 dp, else the portrait bar. The first branch
            // leaves the portrait bar's visibility untouched.
            if (videoHeight <= videoWidth) {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.invalidate();
            } else if (popupWidth > dpToPx(260)) {

                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayoutPortrait.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.GONE);
                bottomLayoutPortrait.setVisibility(View.VISIBLE);
            }
            upLayout.setVisibility(View.VISIBLE);
            upLayout.invalidate();
            return;
        }
        upLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        bottomLayoutPortrait.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        // Stops the home-key watcher started in onCreate, if one was created.
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stop();
        }
        // Both posted tasks are cancelled so neither runs against views of a stopped service; then
        // the call-state listener is unregistered with LISTEN_NONE and the background audio
        // player, if any, is released.
        uiHandler.removeCallbacks(progressUpdater);
        hideHandler.removeCallbacks(hideControlsTask);
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Pinch-to-resize for the popup, fed by the touch listener.
     */
    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        public ScaleListener() {
        }

        @SuppressLint({"WrongConstant"})
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies the tracked size by each event's scale factor and applies it only while
            // the width stays above the minimum (130 dp for a taller video, 260 dp otherwise) and
            // the height stays below screenWidth. At density 2.0, width 520 with factor 1.1 gives
            // 572, above 520, so it is applied. Rejected sizes stay in popupWidth and popupHeight,
            // so the next factor builds on them.
            popupWidth = (int) (popupWidth * detector.getScaleFactor());
            popupHeight = (int) (popupHeight * detector.getScaleFactor());
            bottomLayout.setVisibility(View.GONE);
            bottomLayoutPortrait.setVisibility(View.GONE);
            upLayout.setVisibility(View.GONE);
            if (videoHeight > videoWidth) {
                if (popupWidth > dpToPx(130) && popupHeight < screenWidth) {
                    layoutParams.width = popupWidth;
                    layoutParams.height = popupHeight;
                    videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
                    videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height));
                    videoFrame.requestLayout();
                    videoFrame.invalidate();

                    windowManager.updateViewLayout(popupView, layoutParams);
                }
            } else if (popupWidth > dpToPx(260) && popupHeight < screenWidth) {
                layoutParams.width = popupWidth;
                layoutParams.height = popupHeight;
                videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
                videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height));
                videoFrame.requestLayout();
                videoFrame.invalidate();

                windowManager.updateViewLayout(popupView, layoutParams);
            }
            // Returning true marks each event as handled, so every scale factor is relative to the
            // previous event.
            return true;
        }

        @SuppressLint({"WrongConstant"})
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Takes the popup's current measured size as the starting point and hides all bars
            // while the pinch lasts.
            videoFrame.setBackgroundResource(R.color.popup_background_transparent);
            bottomLayout.setVisibility(View.GONE);
            bottomLayoutPortrait.setVisibility(View.GONE);
            upLayout.setVisibility(View.GONE);
            popupWidth = popupView.getWidth();
            popupHeight = popupView.getHeight();
            return true;
        }
    }

    @Override
    @SuppressLint({"NewApi", "WrongConstant"})
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        int i;
        // This runs on the first info event of each player while tracksEnabled is set, so later
        // events keep the user's choice. The list is built from scratch. Entry 0 is always
        // "Disable", and the first timed-text track found is selected automatically.
        if (tracksEnabled && mp != trackPlayer) {
            trackPlayer = mp;
            MediaPlayer.TrackInfo[] trackInfo = mp.getTrackInfo();
            if (!subtitleTrackNames.isEmpty()) {
                subtitleTrackNames.clear();
            }
            selectedSubtitleIndex = 0;
            subtitleTrackNames.add(0, "Disable");
            nonSubtitleTrackCount = 0;
            boolean first = true;
            // Maps each text track to a list position equal to its player index minus (non-text
            // tracks seen so far minus one). With tracks video, audio, text, text, the offset is 1
            // after two non-text tracks, so player tracks 2 and 3 become "Track 1" and "Track 2"
            // at positions 1 and 2, and track 2 is selected, leaving selectedSubtitleIndex at 2.
            for (i = 0; i < trackInfo.length; i++) {
                if (trackInfo[i].getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT && trackInfo[i].getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    nonSubtitleTrackCount++;
                }

                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    subtitleTrackNames.add(i - (nonSubtitleTrackCount - 1), "Track " + (i - (nonSubtitleTrackCount - 1)) + " - [" + trackInfo[i].getLanguage() + "]");
                    if (first) {
                        mp.selectTrack(i);
                        selectedSubtitleIndex = i;
                        first = false;
                    }
                }

                if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    nonSubtitleTrackCount++;
                }
            }
            // The subtitle line and its button are shown only when a track was selected above.
            if (selectedSubtitleIndex != 0) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleButton.setVisibility(View.VISIBLE);
            } else {
                subtitleText.setVisibility(View.GONE);
                subtitleButton.setVisibility(View.GONE);
            }
        }
        // Returns true for every info event.
        return true;
    }

    public void onLowMemory() {
        super.onLowMemory();
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Each start request arms the 5 s auto-hide first, and onInfo is attached before this
            // call sets any source, so track listing sees the first info events.
            hideHandler.postDelayed(hideControlsTask, 5000);
        } catch (Exception e) {
        }
        videoView.setOnInfoListener(this);
        try {
            savedMode = PopupLauncher.slotFourPosition;
        } catch (Exception e2) {
        }

        // When resumePlaying is set, the loaded video resumes and both icons show pause.
        if (resumePlaying) {
            videoView.start();
            playButton.setBackgroundResource(R.drawable.pause_1);
            playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
        }

        if (restoreState == 10000) {
            // With background audio, minimizing removed the window and left sound in audioPlayer,
            // so the window is added back and the audio position becomes the resume point before
            // that player is released. Mute is cleared and fullscreen is left, so the restored
            // popup starts unmuted and small.
            if (backgroundAudio) {
                windowManager.addView(popupView, layoutParams);
                savedPosition = audioPlayer.getCurrentPosition();
                audioPlayer.stop();
                audioPlayer.release();
                audioPlayer = null;
                if (muted) {
                    soundButton.setBackgroundResource(R.drawable.volume_icon);

                    soundButtonPortrait.setBackgroundResource(R.drawable.volume_icon);
                    muted = false;
                }
                if (isFullscreen) {
                    toggleFullscreen();
                }
            }

            // The saved video is reloaded at savedPosition and played; savedPosition is then
            // zeroed so a later normal start is not affected.
            videoView.setVideoURI(Uri.parse(videoPath));
            videoView.seekTo(savedPosition);
            playButton.setBackgroundResource(R.drawable.pause_1);
            playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
            videoView.start();
            savedPosition = 0;
            updateVideoName();
            scheduleProgressUpdates();
        } else {
            // A normal start plays the path published by OpenFromOutsideClass, also copying it
            // into the static videoPath read by notifications and subtitles.
            outsideVideoPath = OpenFromOutsideClass.videoPath;
            videoPath = outsideVideoPath;
            videoView.setVideoURI(Uri.parse(videoPath));
        }


        if (restoreState == 10000) {
            // After a restore, a failed background-audio attempt re-reads the preference and
            // clears the flag, and restoreState moves to 3 so the next start takes the normal
            // path. A normal start plays from the beginning with both seek bars reset.
            if (audioUnsupported != null && audioUnsupported) {
                backgroundAudio = prefs.isBackgroundPlayingPopupEnabled();
                audioUnsupported = false;
            }
            restoreState = 3;
        } else {
            videoView.start();
            seekBar.setProgress(0);
            seekBar.setMax(100);

            seekBarPortrait.setProgress(0);
            seekBarPortrait.setMax(100);
            updateVideoName();
            scheduleProgressUpdates();
        }

        // Runs each time the video view prepares a source, including the reload done by the sound
        // button; this is where the window is sized and any pending mute toggle is applied.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (tracksEnabled) {
                    setupSubtitleListener(mediaPlayer);
                }
                // External subtitles come from a .srt file beside the video; when it is missing,
                // the view is cleared, hidden and given a null source.
                if (subtitlesEnabled && videoPath != null) {
                    if (AppUtils.fileExists(getSubtitlePath(videoPath))) {

                        subtitleView.setVisibility(View.VISIBLE);
                        subtitleView.setPlayer(mediaPlayer);
                        subtitleView.loadSubtitles(getSubtitlePath(videoPath), "application/x-subrip");
                    } else {

                        subtitleView.setText("");
                        subtitleView.setVisibility(View.GONE);
                        subtitleView.setPlayer(mediaPlayer);
                        subtitleView.loadSubtitles(null, "application/x-subrip");
                    }
                }
                videoHeight = mediaPlayer.getVideoHeight();
                videoWidth = mediaPlayer.getVideoWidth();
                // Width over height as a float; 1920 by 1080 gives about 1.78.
                aspectRatio = (float) videoWidth / videoHeight;
                // Fullscreen fills screenHeight and derives the width, shrinking to screenWidth if
                // wider: with screenHeight 1080, screenWidth 2000 and ratio 2.4, width 2592
                // exceeds 2000, so width becomes 2000 and height 833.
                if (isFullscreen) {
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

                    windowManager.updateViewLayout(popupView, layoutParams);
                } else if (videoHeight > videoWidth) {
                    layoutParams.width = dpToPx(130);
                    layoutParams.height = (int) (layoutParams.width / aspectRatio);
                    videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
                    windowManager.updateViewLayout(popupView, layoutParams);

                    bottomLayout.setVisibility(View.GONE);
                    bottomLayoutPortrait.setVisibility(View.VISIBLE);
                } else {
                    layoutParams.width = dpToPx(260);
                    layoutParams.height = (int) (layoutParams.width / aspectRatio);

                    videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
                    windowManager.updateViewLayout(popupView, layoutParams);

                    bottomLayoutPortrait.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                applyVolume(mediaPlayer);
                upLayout.setVisibility(View.VISIBLE);
            }
        });
        // START_NOT_STICKY: if the process is killed, the system does not restart the service on
        // its own.
        return START_NOT_STICKY;
    }


    @SuppressLint({"NewApi"})
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Used by the prepared listener both to test for and to load the subtitle file. Only the last
     * dot counts, so "clip.part1.mp4" gives "clip.part1.srt".
     */
    public String getSubtitlePath(String videoFilePath) {
        if (videoFilePath == null) {
            return "";
        }
        if (videoFilePath.length() < 1 || !videoFilePath.contains(".")) {
            return "";
        }
        // Replaces the extension with .srt; for example, "/sdcard/a.mp4" becomes "/sdcard/a.srt".
        // A null or empty path, or one with no dot, returns "", as there is no subtitle file then.
        return new StringBuilder().append(videoFilePath.substring(0, videoFilePath.lastIndexOf(".")))
                .append(".srt").toString();
    }

    /**
     * Lists "Disable" and the embedded tracks collected by onInfo as a single-choice dialog shown
     * over other apps.
     */
    @SuppressLint("InlinedApi")
    public void showSubtitleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setTitle("Subtitle track");
        String[] arr = new String[subtitleTrackNames.size()];
        subtitleTrackNames.toArray(arr);
        // Preselects the current track by mapping its player index back to a list position: index
        // 2 with an offset of 1 checks item 1.
        builder.setSingleChoiceItems(arr, selectedSubtitleIndex - (nonSubtitleTrackCount - 1), new DialogInterface.OnClickListener() {
            @SuppressLint({"NewApi", "WrongConstant"})
            public void onClick(DialogInterface dialog, int which) {
                // The reverse mapping from list position to player index; item 0 only hides the
                // subtitle line, and any other item selects that track on trackPlayer, which
                // onInfo set.
                selectedSubtitleIndex = (nonSubtitleTrackCount - 1) + which;
                if (which == 0) {
                    subtitleText.setVisibility(View.GONE);
                } else {
                    subtitleText.setVisibility(View.VISIBLE);
                    trackPlayer.selectTrack(selectedSubtitleIndex);
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // A service has no window token, so the dialog takes the popup's overlay window type.
        dialog.getWindow().setType(layoutParams.type);
        dialog.show();
    }

    /**
     * Builds the same kind of notification as buildNotification, with request code 5 and a
     * new-task intent, and promotes the service to the foreground under the given id instead of
     * only posting it. videoPath must be non-null here too.
     */
    public Notification startForegroundNotification(int id) {
        Intent notifyIntent = new Intent(this, OpenVideoPlayerFromApp.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 5, notifyIntent, 0);
        final File videoFile = new File(videoPath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel = new NotificationChannel(channelId, "Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build());
            notificationManager.createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(this, channelId).setContentTitle("Video Popup PLayer(1)").setContentText(videoFile.getName()).setTicker("Notification!").setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).setOngoing(true).setAutoCancel(false).setSmallIcon(R.drawable.notification).setChannelId(channelId).build();
        } else {
            notification = new Notification.Builder(this).setContentTitle("Video Popup PLayer(1)").setContentText(videoFile.getName()).setTicker("Notification!").setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).setOngoing(true).setAutoCancel(false).setSmallIcon(R.drawable.notification).build();
        }


        startForeground(id, notification);
        return notification;
    }

    /**
     * Brings the player's volume and both sound icons in line with the mute state. With
     * soundToggled set, the flag is consumed and muted flips: unmuted goes to volume 0, muted goes
     * back to 100.0f on both channels. Without it the current state is reapplied to the newly
     * prepared player.
     */
    public void applyVolume(MediaPlayer mp) {
        if (soundToggled) {
            soundToggled = false;
            if (!muted) {
                mp.setVolume(0.0f, 0.0f);
                soundButton.setBackgroundResource(R.drawable.mute_blue_60);
                soundButtonPortrait.setBackgroundResource(R.drawable.mute_blue_60);
                muted = true;
                return;
            }
            soundButton.setBackgroundResource(R.drawable.volume_icon);
            soundButtonPortrait.setBackgroundResource(R.drawable.volume_icon);
            mp.setVolume(100.0f, 100.0f);
            muted = false;
            return;
        } else if (muted) {
            mp.setVolume(0.0f, 0.0f);
            soundButton.setBackgroundResource(R.drawable.mute_blue_60);
            soundButtonPortrait.setBackgroundResource(R.drawable.mute_blue_60);
            return;
        } else {
            soundButton.setBackgroundResource(R.drawable.volume_icon);
            soundButtonPortrait.setBackgroundResource(R.drawable.volume_icon);
            mp.setVolume(100.0f, 100.0f);
            return;
        }
    }

    /**
     * Shows each embedded subtitle cue in subtitleText: a null cue object is ignored, and a cue
     * with no text clears the line.
     */
    @SuppressLint({"NewApi"})
    public void setupSubtitleListener(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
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
     * Tap handling for the popup, fed by the touch listener.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public GestureListener() {
        }

        /**
         * A confirmed single tap, not part of a double tap, restarts the 5 s auto-hide countdown
         * and toggles the controls.
         */
        public boolean onSingleTapConfirmed(MotionEvent e) {
            hideHandler.removeCallbacks(hideControlsTask);
            hideHandler.postDelayed(hideControlsTask, 5000);
            toggleControls();
            return true;
        }

        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }
    }

    /**
     * Posts one progressUpdater run 100 ms ahead; the task then reposts itself, so each call
     * starts another chain unless the old one was removed first.
     */
    public void scheduleProgressUpdates() {
        uiHandler.postDelayed(progressUpdater, 100);
    }

    /**
     * Dispatches clicks from the buttons of both layouts; every case returns, and most catch
     * exceptions so a failed action leaves the popup as it was.
     */
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.app:
                // Launch the main activity unless this app already has a foreground process
                boolean appInBackground = true;
                Context context = getApplicationContext();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String pkg : info.pkgList) {
                            if (pkg.equals(context.getPackageName())) {
                                appInBackground = false;
                            }
                        }
                    }
                }
                if (appInBackground) {
                    try {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(intent);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    return;
                }
            case R.id.cross:

                // The loops are stopped before the window goes away, so no posted task touches a
                // removed view.
                uiHandler.removeCallbacks(progressUpdater);
                hideHandler.removeCallbacks(hideControlsTask);
                try {
                    videoPath = null;
                    windowManager.removeView(popupView);
                    stopSelf();
                    return;
                } catch (Exception e22) {
                    return;
                }
            case R.id.fullscreenplayer:
            case R.id.fullscreenplayer_portrait:

                // Entering fullscreen centers the window, fills screenHeight and derives the width
                // from aspectRatio, capped at screenWidth, then requests landscape orientation.
                // When already fullscreen, toggleFullscreen returns to the small popup instead.
                if (!isFullscreen) {
                    isFullscreen = true;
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

                    // The window layout is updated before the surface size, and then all controls
                    // are made clickable and opaque.
                    windowManager.updateViewLayout(popupView, layoutParams);
                    videoView.setSurfaceSize(layoutParams.width, layoutParams.height);

                    fullscreenButton.setClickable(true);
                    appButton.setClickable(true);
                    minimizeButton.setClickable(true);
                    backwordButton.setClickable(true);
                    forwardButton.setClickable(true);
                    playButton.setClickable(true);

                    repeatButton.setClickable(true);
                    soundButton.setClickable(true);
                    crossButton.setClickable(true);
                    fullscreenButton.setAlpha(1f);
                    appButton.setAlpha(1f);
                    minimizeButton.setAlpha(1f);
                    backwordButton.setAlpha(1f);
                    forwardButton.setAlpha(1f);
                    playButton.setAlpha(1f);

                    repeatButton.setAlpha(1f);
                    soundButton.setAlpha(1f);
                    crossButton.setAlpha(1f);

                    fullscreenButtonPortrait.setClickable(true);

                    backwordButtonPortrait.setClickable(true);
                    forwardButtonPortrait.setClickable(true);
                    playButtonPortrait.setClickable(true);

                    repeatButtonPortrait.setClickable(true);
                    soundButtonPortrait.setClickable(true);
                    fullscreenButtonPortrait.setAlpha(1f);

                    backwordButtonPortrait.setAlpha(1f);
                    forwardButtonPortrait.setAlpha(1f);

                    playButtonPortrait.setAlpha(1f);

                    repeatButtonPortrait.setAlpha(1f);

                    return;
                }
                toggleFullscreen();
                return;
            case R.id.minimize:
                // Saves position, mode and subtitle flags into the static fields and sets
                // restoreState to 9000; the subtitle view is detached from the player first.
                hideHandler.removeCallbacks(hideControlsTask);
                try {
                    savedPosition = videoView.getCurrentPosition();
                    restoreState = 9000;
                    savedPlaybackMode = savedMode;
                    savedSubtitlesEnabled = subtitlesEnabled;
                    savedTracksEnabled = tracksEnabled;
                    if (subtitleView != null) {
                        subtitleView.setPlayer(null);
                    }
                    // With background audio the window is removed but the service keeps running on
                    // audioPlayer; otherwise a notification is posted and the service stops.
                    if (backgroundAudio) {
                        windowManager.removeView(popupView);
                        startAudioPlayback();
                        return;
                    }
                    Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();
                    buildNotification();
                    windowManager.removeView(popupView);
                    stopSelf();
                    return;
                } catch (Exception e3) {
                    return;
                }
            case R.id.play_btn:
            case R.id.play_btn_portrait:
                // Toggles playback by the video's current state and keeps both play icons in step.
                if (videoView.isPlaying()) {
                    playButton.setBackgroundResource(R.drawable.play_1);
                    playButtonPortrait.setBackgroundResource(R.drawable.play_1);
                    videoView.pause();
                    return;
                }
                playButton.setBackgroundResource(R.drawable.pause_1);
                playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
                videoView.start();
                return;
            case R.id.sound_btn:
            case R.id.sound_btn_portrait:
                // Mute is changed by reloading the same source at the current position:
                // applyVolume reads soundToggled in the prepared listener, then flips muted and
                // updates the icons.
                soundToggled = true;
                try {
                    int currentPosition = videoView.getCurrentPosition();
                    Uri soundUri = Uri.parse(videoPath);
                    if (subtitleView != null) {
                        subtitleView.setPlayer(null);
                    }
                    videoView.setVideoURI(soundUri);
                    videoView.seekTo(currentPosition);
                    playButton.setBackgroundResource(R.drawable.pause_1);

                    playButtonPortrait.setBackgroundResource(R.drawable.pause_1);

                    videoView.start();
                    return;
                } catch (Exception e5) {
                    return;
                }
            case R.id.subtitle_btn:
                showSubtitleDialog();
                return;
            default:
                return;
        }
    }

    /**
     * Creates the service state in the order setupPopupView needs.
     */
    @SuppressLint({"WrongConstant"})
    public void onCreate() {
        super.onCreate();
        timeFormatter = new TimeUtils();
        prefs = SettingsPrefs.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Goes to the foreground at once under id 800 with a minimal notification;
        // startForegroundNotification later uses other ids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel = new NotificationChannel(channelId, "Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build());
            notificationManager.createNotificationChannel(notificationChannel);
            final Notification notification = new Notification.Builder(getApplicationContext(), channelId).setSmallIcon(R.drawable.notification).setContentTitle("Video Popup PLayer(1)").setChannelId(channelId).build();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(800, notification);
        } else {
            final Notification notification = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.notification).setContentTitle("Video Popup PLayer(1)").build();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(800, notification);
        }


        WindowManager vm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // In portrait the display's width and height are swapped into the fields, so screenWidth
        // and screenHeight describe the screen as held in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = vm.getDefaultDisplay().getWidth();
            screenHeight = vm.getDefaultDisplay().getHeight();
        } else {
            screenHeight = vm.getDefaultDisplay().getWidth();
            screenWidth = vm.getDefaultDisplay().getHeight();
        }

        gestureDetector = new GestureDetector(this, new GestureListener());
        // The limit preference chooses FLAG_LAYOUT_IN_SCREEN over FLAG_LAYOUT_NO_LIMITS, the
        // latter letting the popup extend past the screen edges. The window type is the overlay
        // type on Android O and later, TYPE_PHONE before; FLAG_NOT_FOCUSABLE leaves key input to
        // the app beneath.
        if (prefs.isLimitPopupEnabled()) {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        }


        layoutParams.gravity = Gravity.CENTER;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Needs windowManager and layoutParams set just above, since it captures the params for
        // dragging and adds the view with them.
        setupPopupView();

        // The home-key watcher and the call-state listener both receive this service; onDestroy
        // stops the first and unregisters the second.
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.callback = new VideoPlayerFromAppCallback(this);
        homeKeyWatcher.listener = homeKeyWatcher.new Listener();
        homeKeyWatcher.start();
        callStateListener = new VideoPlayerFromAppCallStateListener(this);
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


    }
}
