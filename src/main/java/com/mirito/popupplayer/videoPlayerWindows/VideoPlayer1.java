/*
 * Runs a floating video player as a started Android service that draws its own overlay window
 * rather than an activity. onCreate makes the service foreground, measures the screen, builds the
 * overlay layout parameters and calls createPopupView, which inflates the controls, wires the
 * listeners and attaches the window. onStartCommand takes the playlist from PopupLauncher and
 * either starts a fresh item or resumes a minimized one, and the prepared listener then sizes the
 * window to the video. Clicks, taps, drags and pinches change playback and window geometry, while
 * static fields carry position, index and repeat mode from one service instance to the next.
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

import app.gallery.VideoSelection;
import app.gallery.PopupLauncher;
import app.core.player.HomeKeyWatcher;
import app.settings.SettingsPrefs;
import app.player.AppUtils;
import app.player.TimeUtils;
import app.player.VideoPlayer1CallStateListener;
import app.player.VideoPlayer1Callback;

import com.mirito.popupplayer.R;
import com.mirito.popupplayer.Activity.MainActivity;
import com.mirito.popupplayer.Activity.OpenVideoPlayer1;
import com.mirito.popupplayer.SubtitleTextView;
import com.mirito.popupplayer.playerScreen.VodView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own seek bar and click listener for both the landscape and portrait control bars,
 * and as the info listener that builds the internal subtitle list. Every view field stays null
 * until createPopupView runs, so each callback that touches them assumes onCreate has finished.
 */
public class VideoPlayer1 extends Service implements MediaPlayer.OnInfoListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Started in onCreate and stopped in onDestroy; its callback is bound to this service.
     */
    public HomeKeyWatcher homeKeyWatcher;
    public TimeUtils timeFormatter;
    /**
     * Static, so every instance of this service shares one settings object; onCreate assigns it
     * before createPopupView reads it.
     */
    public static SettingsPrefs prefs;
    public NotificationManager notificationManager;
    public Notification notification;
    /**
     * The same channel id is registered in onCreate and again by both notification builders;
     * NotificationManager accepts re-creating an existing channel with the same id.
     */
    public String channelId = "my_channel_01";
    /**
     * Static flag raised when background audio cannot start. A later restore in onStartCommand
     * reads it, reloads backgroundAudio from the settings and clears it.
     */
    public static Boolean audioUnsupported = false;


    // Class to handle touch gestures detection
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A confirmed single tap, meaning not the first tap of a double tap, restarts the
         * five-second hide timer before toggling, so controls shown by this tap stay up for the
         * full delay.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Remove all previously delayed callbacks to hide the media controller,
            // and hide the media controllers again after 5 seconds
            hideHandler.removeCallbacks(hideControlsRunnable);
            hideHandler.postDelayed(hideControlsRunnable, 5000);

            // Toggle the media controllers visibility
            toggleControls();
            return true;
        }

        /**
         * Double taps get the default handling, so they neither toggle the controls nor resize the
         * window.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return super.onDoubleTapEvent(event);
        }
    }

    /**
     * Pinch resizing of the overlay window. onScaleBegin seeds scaledWidth and scaledHeight from
     * the video view, onScale multiplies them by each step's factor, and a new size is applied
     * only while it stays inside the bounds checked below.
     */
    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @SuppressLint("WrongConstant")
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The compound assignment truncates the float product back to int. Example: 520 × 1.1
            // becomes 572, and a following step of 0.95 gives 543. The running values change even
            // when a step is rejected, so a rejected size can become valid again later in the same
            // gesture.
            scaledWidth *= detector.getScaleFactor();
            scaledHeight *= detector.getScaleFactor();

            bottomLayout.setVisibility(View.GONE);
            bottomLayoutPortrait.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);

            // Taller-than-wide videos may shrink down to 130 dp wide, other videos only to 260 dp,
            // the same widths toggleFullscreen and the prepared listener use. Both branches also
            // reject any height that reaches screenWidth.
            if (VideoPlayer1.videoHeight > VideoPlayer1.videoWidth) {
                if (VideoPlayer1.this.scaledWidth > dpToPx(130) && scaledHeight < screenWidth) {
                    layoutParams.width = scaledWidth;
                    layoutParams.height = scaledHeight;
                    videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
                    videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height));
                    videoFrame.requestLayout();
                    videoFrame.invalidate();
                    // The surface, the frame and the window all receive the same width and height,
                    // so the video, its container and the overlay stay the same size.
                    windowManager.updateViewLayout(popupView, layoutParams);
                }

            } else {
                if (scaledWidth > dpToPx(260) && scaledHeight < screenWidth) {
                    layoutParams.width = scaledWidth;
                    layoutParams.height = scaledHeight;
                    videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
                    videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height));
                    videoFrame.requestLayout();
                    videoFrame.invalidate();
                    windowManager.updateViewLayout(popupView, layoutParams);

                }
            }

            return true;

        }

        /**
         * The frame turns transparent and the controls are hidden for the whole gesture; returning
         * true lets the detector go on delivering onScale events.
         */
        @SuppressLint("WrongConstant")
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            videoFrame.setBackgroundResource(R.color.popup_background_transparent);

            bottomLayout.setVisibility(View.GONE);
            bottomLayoutPortrait.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            // Seeding from the view's current pixel size makes each gesture start from what is on
            // screen rather than from where an earlier pinch ended.
            scaledWidth = videoView.getWidth();
            scaledHeight = videoView.getHeight();

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    public static Context activeContext;
    /**
     * Built in onCreate and shared by reference with the touch listener, the scale listener,
     * fullscreen toggling and the prepared listener, so a change made by one is seen by the others
     * at the next updateViewLayout.
     */
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    /**
     * Static path of the item now playing. The notifications, background audio, subtitle lookup,
     * title and mute reload all read it; closing the window or an error on the last item sets it
     * to null.
     */
    public static String currentPath;
    public RelativeLayout topLayout, bottomLayout, bottomLayoutPortrait, videoFrame;
    public VodView videoView;
    public Button playButton, rewindButton, forwardButton, repeatButton, soundButton, fullscreenButton, subtitleButton, playButtonPortrait, rewindButtonPortrait, forwardButtonPortrait, repeatButtonPortrait, soundButtonPortrait, fullscreenButtonPortrait, closeButton, minimizeButton;
    public Button appButton;
    public TextView positionText, durationText, videoNameText, subtitleText;
    public SeekBar seekBar, seekBarPortrait;
    public SubtitleTextView subtitleView;
    public Thread worker;
    /**
     * When true, minimize keeps the service alive and hands the sound to audioPlayer instead of
     * stopping.
     */
    public boolean backgroundAudio;
    /**
     * Same list object as PopupLauncher.player1Videos, assigned in onStartCommand; the error and
     * completion listeners index into it. Entries flagged skipped are passed over by forward,
     * rewind and list repeat, one entry at a time.
     */
    public ArrayList<VideoSelection> playlist;
    /**
     * Index into playlist of the current item; playIndex, playAudioIndex and the error listener
     * keep it in step with currentPath.
     */
    public int currentIndex;
    public String mode = "";
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    /**
     * Set to 2 by the error listener after it skips ahead, and back to 1 by the next rewind.
     */
    public int errorSkipState = 1;
    /**
     * True while the window fills the screen; set by the fullscreen button and cleared by
     * toggleFullscreen. The drag clamps and the prepared listener read it.
     */
    public boolean fullscreen;
    /**
     * Video width divided by height, set by the prepared listener; 0 until the first video is
     * prepared.
     */
    public float aspectRatio;
    /**
     * Separate MediaPlayer for background audio, created only by startAudioPlayback and released
     * either by a restore in onStartCommand or by onDestroy.
     */
    public MediaPlayer audioPlayer;
    /**
     * Current pinch size in pixels; toggleControls also uses scaledWidth to choose between the two
     * bottom bars.
     */
    public int scaledWidth, scaledHeight;
    public int notificationId = 1;
    /**
     * Player whose tracks onInfo last listed; showSubtitleDialog selects tracks on it.
     */
    public MediaPlayer subtitlePlayer;

    /**
     * Counts both audio and video tracks as onInfo walks the track list; onInfo and
     * showSubtitleDialog use it to convert between player track indexes and dialog positions.
     */
    public int audioTrackCount;
    /**
     * Dialog entries: position 0 is "Disable" and later positions name the timed-text tracks.
     */
    public ArrayList<String> trackNames = new ArrayList<String>();
    public View popupView;
    /**
     * Both handlers bind to the thread that constructs the service, which for a Service is the
     * main thread, so their runnables may touch views.
     */
    public Handler progressHandler = new Handler(), hideHandler = new Handler();
    public Runnable hideControlsRunnable;
    /**
     * Refreshes both time labels and both seek bars from the video view. The seek bars run from 0
     * to 100, so progress is a percentage computed by TimeUtils, not a position in time.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {
            long totalDuration = VideoPlayer1.this.videoView.getDuration();
            long currentDuration = VideoPlayer1.this.videoView.getCurrentPosition();
            // Show the total duration in the duration TextView
            VideoPlayer1.this.durationText.setText("" + VideoPlayer1.this.timeFormatter.formatTime(totalDuration));
            // Show the current playback position in the position TextView
            VideoPlayer1.this.positionText.setText("" + VideoPlayer1.this.timeFormatter.formatTime(currentDuration));
            // Show the current playback position in percentage format in the seekbar.
            int progress = VideoPlayer1.this.timeFormatter.calculatePercent(currentDuration, totalDuration);
            VideoPlayer1.this.seekBar.setProgress(progress);
            VideoPlayer1.this.seekBarPortrait.setProgress(progress);
            // Re-posting itself makes a single post start a loop that runs every 100 ms until
            // removeCallbacks is called with this runnable.
            VideoPlayer1.this.progressHandler.postDelayed(this, 100);
        }
    };
    /**
     * Static, so the mode carries over to later service instances. 0 stops when a video ends, 1
     * replays the same item and 2 moves through the list; the starting value is 1.
     */
    public static int repeatMode = 1;
    /**
     * savedPosition is the video view position captured on minimize and consumed by restore or
     * background audio. videoHeight and videoWidth are the last prepared video's pixel size and
     * decide between the portrait and landscape layouts.
     */
    public static int savedPosition, videoHeight, videoWidth;
    public static int savedIndex;
    public static boolean savedHasTracks, savedSubtitlesEnabled;
    /**
     * Used as the fullscreen bounds, the pinch height limit and the drag clamps.
     */
    public int screenWidth = 0, screenHeight;
    /**
     * Static flag read by createPopupView and onStartCommand, where only the value 200 selects the
     * restore path; minimize stores 100 and a finished restore stores 3. The saved index, subtitle
     * flag and track flag declared above are read back only on that restore path.
     */
    public static int savedState;
    /**
     * When true, onInfo lists the player's timed-text tracks and onPrepared routes their cues to
     * subtitleText.
     */
    public boolean hasTracks = false;
    public boolean subtitlesEnabled = false;
    /**
     * Whether the last applied volume was zero; muteRequested asks the next toggleMute call to
     * flip it.
     */
    public boolean muted;
    public boolean muteRequested = false;
    public String videoPath = "";


    /**
     * Stops the 100 ms refresh so it does not move the thumb while the user drags it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // As we're using a pseudo percentage format, remove the handlers immediately.
        this.progressHandler.removeCallbacks(this.progressUpdater);

    }

    /**
     * Seeks to the released percentage, then restarts the refresh. Removing the callbacks first
     * keeps a pending run from starting a second refresh loop next to the one startProgressUpdates
     * begins.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


        this.progressHandler.removeCallbacks(this.progressUpdater);
        // Convert the percentage based progress to a playback position
        int position = this.timeFormatter.percentOfDuration(seekBar.getProgress(), this.videoView.getDuration());
        this.videoView.seekTo(position);
        startProgressUpdates();

    }

    /**
     * Progress changes during a drag are ignored; only the release in onStopTrackingTouch seeks.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Loads playlist item i into the video view, resets both seek bars, starts playback and the
     * progress loop, and shows the pause icon. An index outside the list throws from get before
     * any field changes, and the empty catch ignores it, leaving the current item as it was.
     */
    public void playIndex(int i) {

        try {
            this.videoPath = this.playlist.get(i).video.path;
            this.currentIndex = i;
            // Update all tracking variables
            this.currentPath = this.videoPath;
            // Set the video's path
            this.videoView.setVideoURI(Uri.parse(this.videoPath));
            this.seekBar.setProgress(0);
            this.seekBar.setMax(100);
            this.seekBarPortrait.setProgress(0);
            this.seekBarPortrait.setMax(100);
            // Start the video
            this.videoView.start();
            // Update all tracking variables and UI elements for the new track
            updateTitle();
            startProgressUpdates();
            this.playButton.setBackgroundResource(R.drawable.pause_1);
            this.playButtonPortrait.setBackgroundResource(R.drawable.pause_1);


        } catch (Exception e) {
        }
    }

    /**
     * Applies the mute state to a freshly prepared player. With muteRequested set by the sound
     * button it flips muted and clears the request; without it, it re-applies the current state,
     * so a muted session stays muted across track changes.
     */
    public void toggleMute(MediaPlayer audioTrack) {


        if (muteRequested) {

            muteRequested = false;
            if (muted) {

                soundButton.setBackgroundResource(R.drawable.volume_icon);
                soundButtonPortrait.setBackgroundResource(R.drawable.volume_icon);
                audioTrack.setVolume(100.0f, 100.0f);
                muted = false;
            } else {

                audioTrack.setVolume(0.0f, 0.0f);
                soundButton.setBackgroundResource(R.drawable.mute_blue_60);
                soundButtonPortrait.setBackgroundResource(R.drawable.mute_blue_60);

                muted = true;

            }


        } else {
            if (muted) {
                audioTrack.setVolume(0.0f, 0.0f);
                soundButton.setBackgroundResource(R.drawable.mute_blue_60);
                soundButtonPortrait.setBackgroundResource(R.drawable.mute_blue_60);
            } else {
                soundButton.setBackgroundResource(R.drawable.volume_icon);
                soundButtonPortrait.setBackgroundResource(R.drawable.volume_icon);
                audioTrack.setVolume(100.0f, 100.0f);
            }

        }


    }

    // Build a new notification to be represented when playing in background
    @SuppressLint("WrongConstant")

    public Notification buildNotification() {

        // Posts, under notificationId, a notification whose tap opens OpenVideoPlayer1; it is used
        // when the window is minimized without background audio and when background audio cannot
        // start. currentPath must be non-null here, since its file name becomes the notification
        // text.
        Intent resumeIntent = new Intent(this, OpenVideoPlayer1.class);
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with the same request code
        // instead of keeping the old one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, this.notificationId, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        File file = new File(currentPath);
        // Set up the notification content intent to launch the app when clicked
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Channels exist only from Android O, so older releases take the builder without a
            // channel id below.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Video Popup PLayer(1)",
                    NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel.
            channel.setSound(null, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build());

            notificationManager.createNotificationChannel(channel);

            notification = new Notification.Builder(this, channelId)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true).setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(channelId)
                    .build();



        } else {
            notification = new Notification.Builder(VideoPlayer1.this)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true).setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .build();
        }


        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // Update the notification if it already exists, otherwise this will create a new one
        NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notifyMgr.notify(this.notificationId, notification);
        return notification;

    }

    // Create a new popup view
    @SuppressLint("WrongConstant")
    public void createPopupView() {

        // Inflate the popup container and controls
        LayoutInflater appInflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must run after windowManager, layoutParams, timeFormatter, prefs and gestureDetector are
        // set, since it or the listeners it installs use all of them, and it ends by adding the
        // window. The listeners wired here are attached once per service instance.
        this.popupView = appInflator.inflate(R.layout.pop_xml, null);

        // Create new gesture detector
        this.scaleDetector = new ScaleGestureDetector(this, new ScaleListener());

        // Every control is looked up in the inflated layout; the landscape and portrait sets are
        // separate views, which the code keeps in step by updating both.
        this.videoView = this.popupView.findViewById(R.id.videoView);
        this.seekBar = this.popupView.findViewById(R.id.mplayer_seekbar);
        this.positionText = this.popupView.findViewById(R.id.mplayer_curpos);
        this.durationText = this.popupView.findViewById(R.id.mplayer_maxpos);
        this.videoNameText = this.popupView.findViewById(R.id.videoname);
        this.videoNameText.setSelected(true);
        this.repeatButton = this.popupView.findViewById(R.id.repeat_btn);
        this.soundButton = this.popupView.findViewById(R.id.sound_btn);
        this.playButton = this.popupView.findViewById(R.id.play_btn);
        this.bottomLayout = this.popupView.findViewById(R.id.bottom_layout);
        this.topLayout = this.popupView.findViewById(R.id.up_layout);
        this.forwardButton = this.popupView.findViewById(R.id.forword_btn);
        this.rewindButton = this.popupView.findViewById(R.id.backword_btn);
        this.videoFrame = this.popupView.findViewById(R.id.video_frame);
        this.fullscreenButton = this.popupView.findViewById(R.id.fullscreenplayer);
        this.subtitleView = this.popupView.findViewById(R.id.subs_box);
        this.subtitleText = this.popupView.findViewById(R.id.SubtitleTextView);
        this.subtitleButton = this.popupView.findViewById(R.id.subtitle_btn);
        this.minimizeButton = this.popupView.findViewById(R.id.minimize);
        this.closeButton = this.popupView.findViewById(R.id.cross);
        this.appButton = this.popupView.findViewById(R.id.app);
        this.bottomLayoutPortrait = this.popupView.findViewById(R.id.bottom_layout_portrait);
        this.playButtonPortrait = this.popupView.findViewById(R.id.play_btn_portrait);
        this.rewindButtonPortrait = this.popupView.findViewById(R.id.backword_btn_portrait);
        this.forwardButtonPortrait = this.popupView.findViewById(R.id.forword_btn_portrait);
        this.fullscreenButtonPortrait = this.popupView.findViewById(R.id.fullscreenplayer_portrait);
        this.repeatButtonPortrait = this.popupView.findViewById(R.id.repeat_btn_portrait);
        this.soundButtonPortrait = this.popupView.findViewById(R.id.sound_btn_portrait);


        this.seekBarPortrait = this.popupView.findViewById(R.id.mplayer_seekbar_portrait);
        // Both bars share this service as listener and a 0 to 100 range, so the same percentage
        // logic serves either bar.
        this.seekBar.setOnSeekBarChangeListener(this);
        this.seekBar.setProgress(0);
        this.seekBar.setMax(100);

        this.seekBarPortrait.setOnSeekBarChangeListener(this);
        this.seekBarPortrait.setProgress(0);
        this.seekBarPortrait.setMax(100);

        // Set the current video time and duration values in their views
        long totalDuration = this.videoView.getDuration();
        long currentDuration = this.videoView.getCurrentPosition();
        this.positionText.setText("" + this.timeFormatter.formatTime(currentDuration));
        this.durationText.setText("" + this.timeFormatter.formatTime(totalDuration));
        // Runnable to hide both top and bottom media controls
        this.hideControlsRunnable = new Runnable() {
            // Only ever hides: it acts when the top bar and a bottom bar are shown, which makes
            // toggleControls take its hide branch, and does nothing if the user has already hidden
            // them.
            public void run() {
                if (!VideoPlayer1.this.topLayout.isShown()) {
                    return;
                }
                if (VideoPlayer1.this.bottomLayout.isShown() || VideoPlayer1.this.bottomLayoutPortrait.isShown()) {
                    VideoPlayer1.this.toggleControls();
                }
            }
        };

        // Restore the saved state when coming back from the minimized mode,
        // otherwise load the settings for the popup window.
        if (savedState == 200) {
            // A restore reuses the index and flags captured at minimize and leaves backgroundAudio
            // as it is. A fresh popup reads backgroundAudio and both subtitle flags from the
            // settings and its start index from PopupLauncher.
            this.currentIndex = savedIndex;
            this.subtitlesEnabled = savedSubtitlesEnabled;
            this.hasTracks = savedHasTracks;
        } else {
            // Use the playlist and state relevant to popup window.
            this.backgroundAudio = prefs.isBackgroundPlayingPopupEnabled();
            this.subtitlesEnabled = prefs.isSubtitleEnabled();
            this.currentIndex = PopupLauncher.player1Position;
            this.hasTracks = prefs.isInternalSubtitleEnabled();

        }
        // Initial display visibility for subtitles
        if (this.subtitlesEnabled) {
            subtitleView.setVisibility(View.VISIBLE);
        }

        // Set click listeners for the main controls

        this.fullscreenButton.setOnClickListener(this);
        // The portrait bottom bar itself is registered as well; a click on it reaches the default
        // case of onClick and does nothing.
        this.forwardButton.setOnClickListener(this);
        this.rewindButton.setOnClickListener(this);
        this.repeatButton.setOnClickListener(this);
        this.subtitleButton.setOnClickListener(this);
        this.appButton.setOnClickListener(this);
        this.soundButton.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        this.minimizeButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);

        this.bottomLayoutPortrait.setOnClickListener(this);
        this.fullscreenButtonPortrait.setOnClickListener(this);
        this.playButtonPortrait.setOnClickListener(this);
        this.rewindButtonPortrait.setOnClickListener(this);
        this.forwardButtonPortrait.setOnClickListener(this);
        this.repeatButtonPortrait.setOnClickListener(this);
        this.soundButtonPortrait.setOnClickListener(this);


        // Set the media player error listener
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Playback errors move on to the next item instead of stopping. Returning true marks
            // the error as handled, so MediaPlayer does not go on to call the completion listener.
            // On the last item there is nothing to move to, so the window is removed and the
            // service stopped.
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // errorSkipState 2 makes the next rewind step back one extra index.
                VideoPlayer1.this.errorSkipState = 2;
                // Unlike forward, this path ignores skipped flags and does not wrap. Example: with
                // 5 items, currentIndex 3 moves to item 4, while at currentIndex 4 the else branch
                // closes the player.
                if (VideoPlayer1.this.currentIndex < VideoPlayer1.this.playlist.size() - 1) {
                    try {
                        VideoPlayer1.this.currentIndex++;
                        VideoPlayer1.this.videoPath = VideoPlayer1.this.playlist.get(VideoPlayer1.this.currentIndex).video.path;
                        Uri uriFromPath = Uri.parse(VideoPlayer1.this.videoPath);
                        VideoPlayer1.this.currentPath = VideoPlayer1.this.videoPath;
                        VideoPlayer1.this.videoView.setVideoURI(uriFromPath);
                        VideoPlayer1.this.seekBar.setProgress(0);
                        VideoPlayer1.this.seekBar.setMax(100);
                        VideoPlayer1.this.seekBarPortrait.setProgress(0);
                        VideoPlayer1.this.seekBarPortrait.setMax(100);
                        VideoPlayer1.this.videoView.start();
                        VideoPlayer1.this.updateTitle();
                        VideoPlayer1.this.startProgressUpdates();
                    } catch (Exception e) {
                    }
                } else {
                    // currentPath is cleared before stopSelf so later readers see no active item.
                    VideoPlayer1.currentPath = null;
                    VideoPlayer1.this.stopSelf();
                    VideoPlayer1.activeContext = null;
                    VideoPlayer1.this.windowManager.removeView(VideoPlayer1.this.popupView);
                }
                return true;
            }
        });


        // Set the media player completion listener
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Picks what follows a finished video from repeatMode. In mode 2 a next item flagged
            // skipped is passed over once; with 5 items, index 2 with item 3 skipped plays 4,
            // index 3 with item 4 skipped wraps to 0, and index 4 wraps to 0. Mode 1 replays the
            // same index, and any other mode leaves playback stopped with the play icon shown.
            public void onCompletion(MediaPlayer mp) {

                if (VideoPlayer1.repeatMode == 2) {
                    if (VideoPlayer1.this.currentIndex >= VideoPlayer1.this.playlist.size() - 1) {
                        VideoPlayer1.this.playIndex(0);
                    } else if (!VideoPlayer1.this.playlist.get(VideoPlayer1.this.currentIndex + 1).skipped) {
                        VideoPlayer1.this.playIndex(VideoPlayer1.this.currentIndex + 1);
                    } else if (VideoPlayer1.this.currentIndex < VideoPlayer1.this.playlist.size() - 2) {
                        VideoPlayer1.this.playIndex(VideoPlayer1.this.currentIndex + 2);
                    } else {
                        VideoPlayer1.this.playIndex(0);
                    }
                } else if (VideoPlayer1.repeatMode == 1) {
                    VideoPlayer1.this.playIndex(VideoPlayer1.this.currentIndex);
                } else {
                    VideoPlayer1.this.playButton.setBackgroundResource(R.drawable.play_1);
                    VideoPlayer1.this.playButtonPortrait.setBackgroundResource(R.drawable.play_1);
                }
            }
        });

        // Set the OnTouchListener for the popup view
        this.popupView.setOnTouchListener(new View.OnTouchListener() {

            // Captures the same LayoutParams object as the service field, so drag offsets persist
            // across later fullscreen and pinch updates, and toggleFullscreen's reset of x and y
            // is seen here too.
            public WindowManager.LayoutParams params = VideoPlayer1.this.layoutParams;
            public double startX, startY;
            public double downRawX, downRawY;

            // Every event goes to the scale detector and the gesture detector before the drag
            // handling below.
            public boolean onTouch(View v, MotionEvent event) {

                VideoPlayer1.this.scaleDetector.onTouchEvent(event);
                // Process any touch events detected
                VideoPlayer1.this.gestureDetector.onTouchEvent(event);
                int actionId = event.getAction();
                // The window's offset and the finger's raw screen position are recorded at
                // touch-down; each move then adds the finger's travel to that start offset.
                if (actionId == MotionEvent.ACTION_DOWN) {
                    // The user started moving the popup window
                    this.startX = this.params.x;
                    this.startY = this.params.y;
                    this.downRawX = event.getRawX();
                    this.downRawY = event.getRawY();
                    return false;
                } else if (actionId != MotionEvent.ACTION_MOVE) {
                    return false;
                } else {
                    // The user moved the popup, so move it along accordingly
                    this.params.x = (int) (event.getRawX() - this.downRawX + this.startX);
                    this.params.y = (int) (event.getRawY() - this.downRawY + this.startY);
                    // In fullscreen, y is clamped to half of screenHeight and x to half of
                    // screenWidth. Example: with screenWidth 1920 and screenHeight 1080, y stays
                    // within -540..540 and x within -960..960.
                    if (VideoPlayer1.this.fullscreen) {
                        if (this.params.y > VideoPlayer1.this.screenHeight / 2) {
                            this.params.y = VideoPlayer1.this.screenHeight / 2;
                        }
                        if (this.params.y < (-VideoPlayer1.this.screenHeight) / 2) {
                            this.params.y = (-VideoPlayer1.this.screenHeight) / 2;
                        }
                        if (this.params.x > VideoPlayer1.this.screenWidth / 2) {
                            this.params.x = VideoPlayer1.this.screenWidth / 2;
                        }
                        if (this.params.x < (-VideoPlayer1.this.screenWidth) / 2) {
                            this.params.x = (-VideoPlayer1.this.screenWidth) / 2;
                        }

                    } else {
                        // The windowed clamps swap the two fields. Example: measured in portrait
                        // on a 1080 × 2340 display, screenHeight is 1080 and screenWidth 2340, so
                        // y stays within -1170..1170 and x within -540..540, half of each side as
                        // the screen is held.
                        if (this.params.y > VideoPlayer1.this.screenWidth / 2) {
                            this.params.y = VideoPlayer1.this.screenWidth / 2;
                        }
                        if (this.params.y < (-VideoPlayer1.this.screenWidth) / 2) {
                            this.params.y = (-VideoPlayer1.this.screenWidth) / 2;
                        }
                        if (this.params.x > VideoPlayer1.this.screenHeight / 2) {
                            this.params.x = VideoPlayer1.this.screenHeight / 2;
                        }
                        if (this.params.x < (-VideoPlayer1.this.screenHeight) / 2) {
                            this.params.x = (-VideoPlayer1.this.screenHeight) / 2;
                        }

                    }
                    VideoPlayer1.this.windowManager.updateViewLayout(VideoPlayer1.this.popupView, this.params);
                    return false;
                }
            }
        });

        // Display the popup window if allowed to do so
        try {
            // BadTokenException is swallowed, and the PopupLauncher flags below are set even when
            // addView fails.
            this.windowManager.addView(this.popupView, this.layoutParams);
        } catch (WindowManager.BadTokenException e) {
            e.toString();
        }
        // Update the shared popup state
        PopupLauncher.player1Selected = false;
        PopupLauncher.player2Selected = true;
        PopupLauncher.player3Selected = false;

    }


    /**
     * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before the
     * cast truncates. Example at density 2.625: 130 dp is 341.25 + 0.5, giving 341, and 260 dp is
     * 682.5 + 0.5, giving 683.
     */
    public int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * When fullscreen is set, leaves it by shrinking the window back to the windowed width for the
     * video's shape and centring it. When fullscreen is clear it enlarges nothing; it only makes
     * both button sets clickable and fully opaque. Entering fullscreen is handled by the
     * fullscreen button in onClick.
     */
    @SuppressLint("NewApi")
    public void toggleFullscreen() {


        if (this.fullscreen) {
            this.fullscreen = false;

            this.videoFrame.setBackgroundResource(R.color.popup_background_transparent);
            this.fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
            this.fullscreenButtonPortrait.setBackgroundResource(R.drawable.screen_zoomin_popup);

            // Taller-than-wide videos return to the 130 dp width and others to 260 dp, the same
            // widths the prepared listener uses. This branch ignores the IllegalArgumentException
            // that WindowManager raises for a view that is not attached.
            if (videoHeight > videoWidth) {
                this.layoutParams.x = 0;//use 0 to expand in horizontal
                this.layoutParams.y = 0;//use 0 to expand in vertical
                this.layoutParams.gravity = Gravity.CENTER;
                this.layoutParams.width = dpToPx(130);
                this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                // Example: 130 dp of 341 px with an aspect ratio of 0.5625, from a 1080 × 1920
                // video, gives a height of 341 / 0.5625, truncated to 606.
                this.layoutParams.height = (int) (this.layoutParams.width / this.aspectRatio);
                videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
                try {
                    windowManager.updateViewLayout(popupView, layoutParams);
                } catch (IllegalArgumentException e) {
                }
            } else {
                this.layoutParams.x = 0;
                this.layoutParams.y = 0;
                this.layoutParams.gravity = Gravity.CENTER;
                this.layoutParams.width = dpToPx(260);
                this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                this.layoutParams.height = (int) (this.layoutParams.width / this.aspectRatio);
                videoView.setSurfaceSize(layoutParams.width, layoutParams.height);
                windowManager.updateViewLayout(popupView, layoutParams);
            }

        } else {

            this.fullscreenButton.setClickable(true);
            this.appButton.setClickable(true);
            this.minimizeButton.setClickable(true);
            this.rewindButton.setClickable(true);
            this.forwardButton.setClickable(true);
            this.playButton.setClickable(true);
            this.repeatButton.setClickable(true);
            this.soundButton.setClickable(true);
            this.closeButton.setClickable(true);
            this.fullscreenButton.setAlpha(1.0f);
            this.appButton.setAlpha(1.0f);
            this.minimizeButton.setAlpha(1.0f);
            this.rewindButton.setAlpha(1.0f);
            this.forwardButton.setAlpha(1.0f);
            this.playButton.setAlpha(1.0f);
            this.repeatButton.setAlpha(1.0f);
            this.soundButton.setAlpha(1.0f);
            this.closeButton.setAlpha(1.0f);

            this.fullscreenButtonPortrait.setClickable(true);

            this.rewindButtonPortrait.setClickable(true);
            this.forwardButtonPortrait.setClickable(true);
            this.playButtonPortrait.setClickable(true);
            this.repeatButtonPortrait.setClickable(true);
            this.soundButtonPortrait.setClickable(true);
            this.fullscreenButtonPortrait.setAlpha(1.0f);

            this.rewindButtonPortrait.setAlpha(1.0f);
            this.forwardButtonPortrait.setAlpha(1.0f);
            this.playButtonPortrait.setAlpha(1.0f);
            this.repeatButtonPortrait.setAlpha(1.0f);
            this.soundButtonPortrait.setAlpha(1.0f);

        }
    }

    // Start audio-only background playback
    @SuppressLint("WrongConstant")
    public void startAudioPlayback() {
        // A separate player continues the audio after the window is removed. prepare() is
        // synchronous; a failure is logged and leaves the player unstarted.
        this.audioPlayer = new MediaPlayer();
        try {
            this.audioPlayer.setDataSource(currentPath);
            this.audioPlayer.prepare();
            // savedPosition comes from the minimize handler, so the audio resumes where the video
            // stopped.
            this.audioPlayer.seekTo(savedPosition);
            this.audioPlayer.start();
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (SecurityException e3) {
            e3.printStackTrace();
        } catch (IllegalStateException e4) {
            e4.printStackTrace();
        } catch (IOException e5) {
            e5.printStackTrace();
        }
        // isPlaying() being false right after start(), or after a failed prepare, is treated as an
        // unsupported audio format. A reopen notification is posted and the service stops.
        if (!this.audioPlayer.isPlaying()) {
            audioUnsupported = true;
            buildNotification();
            Toast.makeText(getApplicationContext(), R.string.NotSupportedAudio, Toast.LENGTH_LONG).show();
            stopSelf();
            return;
        }
        // Mirrors the video's state: a muted session stays silent, and a paused video leaves the
        // audio paused right after it started. Failures here are ignored because the audio is
        // already running.
        try {
            if (this.muted) {
                this.audioPlayer.setVolume(0.0f, 0.0f);
            }
            if (!this.videoView.isPlaying()) {
                this.audioPlayer.pause();
            }
        } catch (Exception e) {
        }
        // Makes the service foreground under id 11 with the current file name while only audio
        // plays and no window is shown.
        buildForegroundNotification(11);
        Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();
        // Same advancing rules as the video completion listener, but through playAudioIndex. With
        // repeatMode 0 nothing happens, so the player stays at the end and the service keeps
        // running.
        this.audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (VideoPlayer1.repeatMode == 2) {
                    if (VideoPlayer1.this.currentIndex >= VideoPlayer1.this.playlist.size() - 1) {
                        VideoPlayer1.this.playAudioIndex(0);
                    } else if (!VideoPlayer1.this.playlist.get(VideoPlayer1.this.currentIndex + 1).skipped) {
                        VideoPlayer1.this.playAudioIndex(VideoPlayer1.this.currentIndex + 1);
                    } else if (VideoPlayer1.this.currentIndex < VideoPlayer1.this.playlist.size() - 2) {
                        VideoPlayer1.this.playAudioIndex(VideoPlayer1.this.currentIndex + 2);
                    } else {
                        VideoPlayer1.this.playAudioIndex(0);
                    }
                } else if (VideoPlayer1.repeatMode == 1) {
                    VideoPlayer1.this.playAudioIndex(VideoPlayer1.this.currentIndex);
                }
            }
        });

    }

    /**
     * Switches background audio to playlist item i. An index outside the list throws from get
     * before anything changes, and the outer catch swallows it.
     */
    @SuppressLint("WrongConstant")
    public void playAudioIndex(int i) {
        try {
            this.videoPath = this.playlist.get(i).video.path;
            this.currentIndex = i;
            this.currentPath = this.videoPath;
            try {
                // reset returns the player to the idle state that setDataSource requires once an
                // earlier item was loaded; prepare is synchronous here, so start can follow it
                // directly.
                this.audioPlayer.reset();
                this.audioPlayer.setDataSource(this.currentPath);
                this.audioPlayer.prepare();
                this.audioPlayer.start();
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            } catch (SecurityException e3) {
                e3.printStackTrace();
            } catch (IllegalStateException e4) {
                e4.printStackTrace();
            } catch (IOException e5) {
                e5.printStackTrace();
            }
            // Same failure rule as startAudioPlayback: not playing after start counts as
            // unsupported audio, posts the reopen notification and stops the service.
            if (!this.audioPlayer.isPlaying()) {
                audioUnsupported = true;
                buildNotification();
                Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
                stopSelf();
                return;
            }
            try {
                if (muted) {
                    audioPlayer.setVolume(0.0f, 0.0f);

                }
            } catch (Exception e) {
            }
            // Calling it again under id 11 updates the foreground notification's text to the new
            // file name.
            buildForegroundNotification(11);
        } catch (Exception e) {
        }

    }

    /**
     * Shows the same icon on both bars; a value outside 0 to 2 leaves the icons as they were.
     */
    public final void updateRepeatIcon() {
        if (repeatMode == 0) {
            this.repeatButton.setBackgroundResource(R.drawable.popup_pause_one);
            this.repeatButtonPortrait.setBackgroundResource(R.drawable.popup_pause_one);
        } else if (repeatMode == 1) {
            this.repeatButton.setBackgroundResource(R.drawable.popup_reapeat_one);
            this.repeatButtonPortrait.setBackgroundResource(R.drawable.popup_reapeat_one);
        } else if (repeatMode == 2) {
            this.repeatButton.setBackgroundResource(R.drawable.popup_reapeat_list);
            this.repeatButtonPortrait.setBackgroundResource(R.drawable.popup_reapeat_list);
        }

    }

    /**
     * Shows only the file name of the static currentPath, for example "clip.mp4" from
     * "/videos/clip.mp4"; with no current path the title is left unchanged.
     */
    public void updateTitle() {
        String currentVideoPath = VideoPlayer1.currentPath;
        if (currentVideoPath != null) {
            currentVideoPath = new File(currentVideoPath).getName();


            this.videoNameText.setText("" + currentVideoPath);


        }
    }

    /**
     * Hides every bar when the top bar and either bottom bar are visible; otherwise shows the top
     * bar plus one bottom bar. For a taller-than-wide video the landscape bar is chosen only when
     * a pinch has made scaledWidth wider than 260 dp, and scaledWidth is 0 until the first pinch.
     * For other videos bottomLayout is shown and the portrait bar's visibility is left alone.
     */
    @SuppressLint("WrongConstant")
    public void toggleControls() {
        if (this.topLayout.isShown() && (this.bottomLayout.isShown() || this.bottomLayoutPortrait.isShown())) {
            this.topLayout.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
            this.bottomLayoutPortrait.setVisibility(View.GONE);
            return;
        }
        if (videoHeight > videoWidth) {

            if (scaledWidth > dpToPx(260)) {
                bottomLayout.setVisibility(View.VISIBLE);
                this.bottomLayoutPortrait.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.GONE);
                this.bottomLayoutPortrait.setVisibility(View.VISIBLE);
            }

        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.invalidate();
        }
        this.topLayout.setVisibility(View.VISIBLE);
        this.topLayout.invalidate();

    }

    // Update playback progress
    public void startProgressUpdates() {
        // Posts only the first run; progressUpdater re-posts itself after that.
        this.progressHandler.postDelayed(this.progressUpdater, 100);
    }

    /**
     * One handler serves both control bars; paired ids share a case so the landscape and portrait
     * buttons behave alike.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app:

                // Brings up the app's main screen only when AppUtils reports the app as in the
                // background. FLAG_ACTIVITY_NEW_TASK is required because a service has no activity
                // task to start into.
                if (AppUtils.isAppInBackground(getApplicationContext())) {
                    try {
                        Intent launch = new Intent(VideoPlayer1.this, MainActivity.class);
                        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launch.setAction(Intent.ACTION_MAIN);
                        launch.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(launch);
                    } catch (Exception e) {
                    }
                }

                return;
            // Hides the controls and detaches the subtitle view from the player before the item
            // changes.
            case R.id.backword_btn:
            case R.id.backword_btn_portrait:
                this.bottomLayout.setVisibility(View.GONE);
                this.bottomLayoutPortrait.setVisibility(View.GONE);
                this.topLayout.setVisibility(View.GONE);
                if (this.subtitleView != null) {
                    this.subtitleView.setText("");
                    this.subtitleView.setVisibility(View.GONE);
                    this.subtitleView.setPlayer(null);
                }

                // Example: an error at index 3 advanced to 4. Rewind then lowers the index to 3
                // and plays index 2. Later rewinds step back normally again.
                if (this.errorSkipState == 2) {
                    this.currentIndex--;
                    this.errorSkipState = 1;
                }


                // Steps back over at most one skipped item and wraps. Example with 5 items: index
                // 3 with item 2 skipped plays 1; index 1 with item 0 skipped wraps to 4; index 0
                // plays 4, or 3 when item 4 is skipped. Exceptions are swallowed only in the first
                // branch.
                if (this.currentIndex > 0) {
                    try {
                        if (!this.playlist.get(this.currentIndex - 1).skipped) {
                            playIndex(this.currentIndex - 1);
                        } else if (this.currentIndex > 1) {
                            playIndex(this.currentIndex - 2);
                        } else {
                            playIndex(this.playlist.size() - 1);
                        }
                    } catch (Exception e) {
                    }
                } else if (!this.playlist.get(this.playlist.size() - 1).skipped) {
                    playIndex(this.playlist.size() - 1);
                } else {
                    playIndex(this.playlist.size() - 2);
                }


                return;

            // Saves position, index and subtitle state to the statics, then leaves in one of two
            // ways. With background audio the window is removed and the audio goes on in this
            // service; otherwise a reopen notification is posted, the window removed and the
            // service stopped. An exception returns with the remaining steps undone.
            case R.id.minimize:


                this.hideHandler.removeCallbacks(this.hideControlsRunnable);
                try {
                    savedPosition = this.videoView.getCurrentPosition();
                    savedState = 100;
                    savedIndex = this.currentIndex;


                    savedSubtitlesEnabled = this.subtitlesEnabled;
                    savedHasTracks = this.hasTracks;
                    if (this.subtitleView != null) {
                        this.subtitleView.setPlayer(null);
                    }
                    // The window is removed before startAudioPlayback, which may itself stop the
                    // service when the audio cannot play.
                    if (this.backgroundAudio) {
                        this.windowManager.removeView(this.popupView);
                        startAudioPlayback();

                        return;
                    }
                    Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();
                    buildNotification();
                    this.windowManager.removeView(this.popupView);
                    stopSelf();
                    return;
                } catch (Exception e2) {
                    return;
                }


            // Stops both handler loops first so no runnable touches the views after the window is
            // removed, then updates PopupLauncher's shared selection flag, slot position and
            // activePlayerCount before removing the window and stopping.
            case R.id.cross:
                this.progressHandler.removeCallbacks(this.progressUpdater);
                this.hideHandler.removeCallbacks(this.hideControlsRunnable);
                try {
                    if (this.subtitleView != null) {
                        this.subtitleView.setPlayer(null);

                    }
                    PopupLauncher.player1Selected = true;
                    currentPath = null;
                    PopupLauncher.slotTwoPosition = 2;
                    PopupLauncher.activePlayerCount--;
                    this.windowManager.removeView(this.popupView);
                    stopSelf();
                    return;
                } catch (Exception e3) {
                    return;
                }

            // Hides the controls and detaches subtitles as rewind does, then advances.
            case R.id.forword_btn:
            case R.id.forword_btn_portrait:

                this.bottomLayout.setVisibility(View.GONE);
                this.bottomLayoutPortrait.setVisibility(View.GONE);
                this.topLayout.setVisibility(View.GONE);
                if (this.subtitleView != null) {
                    this.subtitleView.setText("");
                    this.subtitleView.setVisibility(View.GONE);
                    this.subtitleView.setPlayer(null);
                }

                // Moves forward over at most one skipped item and wraps. Example with 5 items:
                // index 1 with item 2 skipped plays 3; index 3 with item 4 skipped wraps to 0;
                // index 4 wraps to 0. Unlike rewind, errorSkipState is not consulted.
                if (this.currentIndex >= this.playlist.size() - 1) {
                    playIndex(0);
                } else if (!this.playlist.get(this.currentIndex + 1).skipped) {
                    playIndex(this.currentIndex + 1);
                } else if (this.currentIndex < this.playlist.size() - 2) {
                    playIndex(this.currentIndex + 2);
                } else {
                    playIndex(0);
                }
                return;

            // A press while already fullscreen leaves it through toggleFullscreen; otherwise the
            // window is centred, its offsets reset and it is sized to the screen keeping the
            // aspect ratio.
            case R.id.fullscreenplayer:
            case R.id.fullscreenplayer_portrait:

                if (this.fullscreen) {
                    toggleFullscreen();
                    return;
                }
                this.fullscreen = true;
                videoFrame.setBackgroundResource(R.color.popup_background_transparent);
                this.layoutParams.x = 0;//use 0 to expand in horizontal
                this.layoutParams.y = 0;//use 0 to expand in vertical
                this.layoutParams.gravity = Gravity.CENTER;
                // Height first fills screenHeight and the width follows from the aspect ratio; if
                // that overflows screenWidth, the width is capped and the height recomputed.
                // Example with 1920 × 1080: a 4:3 video gives 1440 × 1080, while a 2.5 ratio gives
                // 2700 wide, capped to 1920 and 768 high.
                this.layoutParams.height = this.screenHeight;

                this.layoutParams.width = (int) (this.layoutParams.height * this.aspectRatio);
                this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                if (this.layoutParams.width > this.screenWidth) {
                    this.layoutParams.width = this.screenWidth;
                    this.layoutParams.height = (int) (this.layoutParams.width / this.aspectRatio);
                }
                this.fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
                this.fullscreenButtonPortrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
                this.windowManager.updateViewLayout(this.popupView, this.layoutParams);
                this.videoView.setSurfaceSize(this.layoutParams.width, this.layoutParams.height);
                // Both button sets are made clickable and opaque again, the same restoration
                // toggleFullscreen performs in its other branch.
                this.fullscreenButton.setClickable(true);
                this.appButton.setClickable(true);
                this.minimizeButton.setClickable(true);
                this.rewindButton.setClickable(true);
                this.forwardButton.setClickable(true);
                this.playButton.setClickable(true);
                this.repeatButton.setClickable(true);
                this.soundButton.setClickable(true);
                this.closeButton.setClickable(true);
                this.fullscreenButton.setAlpha(1.0f);
                this.appButton.setAlpha(1.0f);
                this.minimizeButton.setAlpha(1.0f);
                this.rewindButton.setAlpha(1.0f);
                this.forwardButton.setAlpha(1.0f);
                this.playButton.setAlpha(1.0f);
                this.repeatButton.setAlpha(1.0f);
                this.soundButton.setAlpha(1.0f);
                this.closeButton.setAlpha(1.0f);

                this.fullscreenButtonPortrait.setClickable(true);

                this.rewindButtonPortrait.setClickable(true);
                this.forwardButtonPortrait.setClickable(true);
                this.playButtonPortrait.setClickable(true);
                this.repeatButtonPortrait.setClickable(true);
                this.soundButtonPortrait.setClickable(true);
                this.fullscreenButtonPortrait.setAlpha(1.0f);

                this.rewindButtonPortrait.setAlpha(1.0f);
                this.forwardButtonPortrait.setAlpha(1.0f);
                this.playButtonPortrait.setAlpha(1.0f);
                this.repeatButtonPortrait.setAlpha(1.0f);
                this.soundButtonPortrait.setAlpha(1.0f);
                return;

            // The icon shows the action the next press would take: the play icon while paused, the
            // pause icon while playing.
            case R.id.play_btn:
            case R.id.play_btn_portrait:
                if (this.videoView.isPlaying()) {
                    this.playButton.setBackgroundResource(R.drawable.play_1);
                    this.playButtonPortrait.setBackgroundResource(R.drawable.play_1);
                    this.videoView.pause();
                    return;
                }
                this.playButton.setBackgroundResource(R.drawable.pause_1);
                this.playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
                this.videoView.start();
                return;

            // Cycles 0 to 1, 1 to 2 and 2 back to 1, so a press never returns to mode 0. The value
            // is static and carries over to later instances.
            case R.id.repeat_btn:
            case R.id.repeat_btn_portrait:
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
                return;
            // Muting works by reloading the current item at its position. When the reloaded item
            // is prepared, the prepared listener's toggleMute call sees muteRequested and flips
            // the volume.
            case R.id.sound_btn:
            case R.id.sound_btn_portrait:

                this.muteRequested = true;
                try {
                    int currentPosition = this.videoView.getCurrentPosition();
                    Uri uriFromPath = Uri.parse(currentPath);
                    if (this.subtitleView != null) {
                        this.subtitleView.setPlayer(null);
                    }
                    this.videoView.setVideoURI(uriFromPath);
                    this.videoView.seekTo(currentPosition);
                    this.playButton.setBackgroundResource(R.drawable.pause_1);
                    this.playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
                    this.videoView.start();
                    return;
                } catch (Exception e4) {
                    return;
                }

            // Opens the track picker that onInfo fills; trackNames is empty until onInfo has run
            // with hasTracks set.
            case R.id.subtitle_btn:
                showSubtitleDialog();


                return;

            default:
                return;
        }
    }

    /**
     * Runs once per service instance, before its first onStartCommand. The order matters:
     * foreground first, then screen measurement, the gesture detector, the layout parameters and
     * the window manager, all of which createPopupView needs.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        super.onCreate();


        this.timeFormatter = new TimeUtils();
        prefs = SettingsPrefs.getInstance(VideoPlayer1.this);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Video Popup PLayer(1)",
                    NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel.
            channel.setSound(null, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build());

            notificationManager.createNotificationChannel(channel);

            // A minimal notification makes the service foreground under id 400 as soon as it is
            // created; buildForegroundNotification later uses id 11 and buildNotification uses
            // notificationId.
            Notification notification = new Notification.Builder(getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.notification)

                    .setContentTitle("Video Popup PLayer(1)")
                    .setChannelId(channelId)
                    .build();
            notification.flags |= android.app.Notification.FLAG_ONGOING_EVENT;
            startForeground(400, notification);
        } else {
            Notification notification = new Notification.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.notification)
                    .setContentTitle("Video Popup PLayer(1)")
                    .build();
            notification.flags |= android.app.Notification.FLAG_ONGOING_EVENT;
            startForeground(400, notification);
        }

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Measured once, here. In one orientation the display's width and height are stored as
        // they are, otherwise they are swapped. This way screenWidth always holds the dimension
        // that is horizontal in landscape. A later rotation does not update these fields.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.screenWidth = wm.getDefaultDisplay().getWidth();
            this.screenHeight = wm.getDefaultDisplay().getHeight();
        } else {
            this.screenHeight = wm.getDefaultDisplay().getWidth();
            this.screenWidth = wm.getDefaultDisplay().getHeight();
        }
        // Created before createPopupView, whose touch listener forwards every event to it.
        this.gestureDetector = new GestureDetector(this, new GestureListener());
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is the older type
        // for windows drawn over other apps. Either needs the draw-over-other-apps permission.
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

        // The limit setting picks FLAG_LAYOUT_IN_SCREEN, which keeps the window within the screen,
        // over FLAG_LAYOUT_NO_LIMITS, which lets a drag push it partly off screen.
        // FLAG_NOT_FOCUSABLE in both lets key input reach the app underneath.
        if (prefs.isLimitPopupEnabled()) {
            layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,


                    windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
        }

        // Set layout parameters for the popup window

        this.layoutParams.gravity = Gravity.CENTER;
        // Display the popup player window
        this.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Comes last in the setup, since it attaches the window using layoutParams and
        // windowManager.
        this.createPopupView();
        // The watcher is given a callback bound to this service and its own inner listener before
        // start is called.
        this.homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.callback = new VideoPlayer1Callback(this);
        homeKeyWatcher.listener = homeKeyWatcher.new Listener();
        this.homeKeyWatcher.start();
        // Listen to incoming calls and act accordingly; onDestroy stops listening.
        mCallStateListener = new VideoPlayer1CallStateListener(this);
        // Without a telephony service, call monitoring is skipped; onDestroy makes the same null
        // check before unregistering.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }


    /**
     * Kept in a field so onDestroy can unregister the same listener instance with LISTEN_NONE.
     */
    public VideoPlayer1CallStateListener mCallStateListener;

    /**
     * Returning null means clients cannot bind; the service is used only through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    //Clean up various classes and prepare for the service to be destroyed
    @Override
    public void onDestroy() {
        // Callers remove popupView before stopSelf. The runnables, the call listener and the
        // background audio player are released here, whichever way the service stopped.
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stop();
        }
        this.progressHandler.removeCallbacks(this.progressUpdater);
        this.hideHandler.removeCallbacks(this.hideControlsRunnable);
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (this.audioPlayer != null) {
            // release frees the player's native resources; nulling the field keeps later code from
            // using a released player.
            this.audioPlayer.release();
            this.audioPlayer = null;
        }

        super.onDestroy();
    }

    /**
     * Always returns true, reporting every info event as handled.
     */
    @Override
    @SuppressLint({"NewApi", "WrongConstant"})
    public boolean onInfo(final MediaPlayer mediaPlayer, int what, int extra) {
        // Builds the subtitle list on the first info event of each player while hasTracks is set,
        // so later events keep the user's choice. Item 0 of trackNames is always "Disable", and
        // the first timed-text track found is selected automatically. A text track at player
        // index 0 cannot be told apart from "none found", so the subtitle button stays hidden in
        // that case.
        if (this.hasTracks && mediaPlayer != this.subtitlePlayer) {
            this.subtitlePlayer = mediaPlayer;
            MediaPlayer.TrackInfo[] trackInfoList = mediaPlayer.getTrackInfo();
            if (!this.trackNames.isEmpty()) {
                this.trackNames.clear();
            }
            int chosenTrackIndex = 0;
            this.selectedTrack = 0;
            this.trackNames.add(0, "Disable");
            boolean isFirstFoundSubtitle = true;
            this.audioTrackCount = 0;
            // Example: tracks [video, audio, timed text, timed text]. Index 0 raises the counter
            // to 1 and index 1 to 2; index 2 lands at position 2 - 1 = 1 as "Track 1" and is
            // selected, index 3 at position 2 as "Track 2". trackNames becomes Disable, Track 1,
            // Track 2, and selectedTrack becomes 2.
            for (int i = 0; i < trackInfoList.length; i++) {
                if (trackInfoList[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    this.audioTrackCount++;
                }
                // Timed text tracks are offered as subtitle tracks
                if (trackInfoList[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                    // The list position is the player index minus (counter − 1); with one video
                    // and one audio track ahead of the text tracks the offset is one, so the names
                    // follow "Disable" without gaps.
                    this.trackNames.add(i - (this.audioTrackCount - 1), "Track " + (i - (this.audioTrackCount - 1))
                        + " - [" + trackInfoList[i].getLanguage() + "]");
                    if (isFirstFoundSubtitle) {
                        mediaPlayer.selectTrack(i);
                        chosenTrackIndex = i;
                        isFirstFoundSubtitle = false;
                    }
                }
                if (trackInfoList[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    this.audioTrackCount++;
                }
            }
            this.selectedTrack = chosenTrackIndex;
            if (this.selectedTrack != 0) {
                this.subtitleText.setVisibility(View.VISIBLE);
                this.subtitleButton.setVisibility(View.VISIBLE);
            } else {
                this.subtitleText.setVisibility(View.GONE);
                this.subtitleButton.setVisibility(View.GONE);
            }
        }
        return true;
    }

    /**
     * Runs for each start request, after onCreate on the first. It takes the mode and the
     * playlist, restores a minimized session or loads a new item, then registers the info and
     * prepared listeners on the video view and refreshes the repeat icon.
     */
    @Override
    @SuppressLint({"NewApi", "WrongConstant"})
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (this.subtitleView != null) {
            this.subtitleView.setText("");
            this.subtitleView.setVisibility(View.GONE);
            this.subtitleView.setPlayer(null);
        }
        // The value "popup" selects a fresh start from PopupLauncher.player1Position below.
        this.mode = intent.getStringExtra("mode");

        // Same list object as the launcher's, so later changes to its items, such as skipped
        // flags, are seen here.
        this.playlist = PopupLauncher.player1Videos;

        // Hide the controls after 5 seconds
        try {
            this.hideHandler.postDelayed(this.hideControlsRunnable, 5000);
        } catch (Exception e) {
        }
        Uri uriFromPath;
        // Restore path. With background audio the window is re-added, the position is taken from
        // audioPlayer, which startAudioPlayback left non-null, and that player is released before
        // the video resumes. A muted session is reset to unmuted, and fullscreen is left so the
        // window comes back at its windowed size.
        if (savedState == 200) {
            if (this.backgroundAudio) {
                try {
                    this.windowManager.addView(this.popupView, this.layoutParams);
                } catch (WindowManager.BadTokenException e2) {
                }
                savedPosition = this.audioPlayer.getCurrentPosition();
                this.audioPlayer.stop();
                this.audioPlayer.release();
                this.audioPlayer = null;
                if (this.muted) {
                    this.soundButton.setBackgroundResource(R.drawable.volume_icon);
                    this.soundButtonPortrait.setBackgroundResource(R.drawable.volume_icon);
                    this.muted = false;
                }
                if (this.fullscreen) {
                    toggleFullscreen();
                }
            }
            // Both kinds of restore resume the saved item at savedPosition with the pause icon,
            // then zero savedPosition.
            Uri uriFromPath2 = Uri.parse(currentPath);
            videoView.setVideoURI(uriFromPath2);
            videoView.seekTo(savedPosition);
            this.playButton.setBackgroundResource(R.drawable.pause_1);
            this.playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
            videoView.start();
            savedPosition = 0;
            updateTitle();
            startProgressUpdates();

        } else if (this.mode.equals("popup") && PopupLauncher.player1Position < this.playlist.size()) {

            // A fresh popup loads the item at PopupLauncher.player1Position when that index is
            // inside the list; its playback starts in the try block below.
            String path = this.playlist.get(PopupLauncher.player1Position).video.path;
            currentPath = path;
            uriFromPath = Uri.parse(currentPath);
            this.videoView.setVideoURI(uriFromPath);
        }
        try {
            if (savedState == 200) {
                // After a failed background start, backgroundAudio is reloaded from the settings
                // and the flag is cleared.
                if (audioUnsupported != null) {
                    if (audioUnsupported.booleanValue()) {
                        this.backgroundAudio = prefs.isBackgroundPlayingPopupEnabled();
                        audioUnsupported = false;
                    }
                }
                // A restore leaves savedState at 3. A fresh popup starts its playback below.
                savedState = 3;
            } else if (this.mode.equals("popup")) {
                this.videoView.start();
                this.seekBar.setProgress(0);
                this.seekBar.setMax(100);
                this.seekBarPortrait.setProgress(0);
                this.seekBarPortrait.setMax(100);
                updateTitle();
                startProgressUpdates();
            }
        } catch (Exception e4) {
        }

        // Set after the source is assigned, and again on each start command.
        this.videoView.setOnInfoListener(this);
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @SuppressLint({"WrongConstant"})
            public void onPrepared(MediaPlayer mediaplayer) {

                // For each prepared player: hook internal subtitles, load an external .srt beside
                // the video when subtitles are enabled, size the window from the video's
                // dimensions, apply the mute state and show the top bar.
                if (VideoPlayer1.this.hasTracks) {
                    VideoPlayer1.this.setupSubtitleListener(mediaplayer);
                }

                // The .srt path is the video path with its extension replaced; if that file is
                // missing, the subtitle view is cleared and hidden but still bound to the player
                // with no source.
                if (VideoPlayer1.this.subtitlesEnabled && VideoPlayer1.currentPath != null) {
                    if (AppUtils.fileExists(VideoPlayer1.this.subtitlePathFor(currentPath))) {
                        VideoPlayer1.this.subtitleView.setVisibility(View.VISIBLE);
                        VideoPlayer1.this.subtitleView.setPlayer(mediaplayer);
                        VideoPlayer1.this.subtitleView.loadSubtitles(VideoPlayer1.this.subtitlePathFor(VideoPlayer1.currentPath), "application/x-subrip");
                    } else {
                        VideoPlayer1.this.subtitleView.setText("");
                        VideoPlayer1.this.subtitleView.setVisibility(View.GONE);
                        VideoPlayer1.this.subtitleView.setPlayer(mediaplayer);
                        VideoPlayer1.this.subtitleView.loadSubtitles(null, "application/x-subrip");
                    }
                }

                // Example: a 1920 × 1080 video gives aspectRatio 1.777..., and a 1080 × 1920 one
                // gives 0.5625, which sends it to the portrait branch below.
                VideoPlayer1.videoHeight = mediaplayer.getVideoHeight();
                VideoPlayer1.videoWidth = mediaplayer.getVideoWidth();
                VideoPlayer1.this.aspectRatio = (float) VideoPlayer1.videoWidth / VideoPlayer1.videoHeight;
                // Fullscreen keeps a screen-filling size for the new video, using the same
                // height-first rule as the fullscreen button.
                if (VideoPlayer1.this.fullscreen) {
                    VideoPlayer1.this.layoutParams.x = 0;
                    VideoPlayer1.this.layoutParams.y = 0;
                    VideoPlayer1.this.layoutParams.gravity = Gravity.CENTER;
                    VideoPlayer1.this.layoutParams.height = VideoPlayer1.this.screenHeight;
                    VideoPlayer1.this.layoutParams.width = (int) (VideoPlayer1.this.layoutParams.height * VideoPlayer1.this.aspectRatio);
                    if (VideoPlayer1.this.layoutParams.width > VideoPlayer1.this.screenWidth) {
                        VideoPlayer1.this.layoutParams.width = VideoPlayer1.this.screenWidth;
                        VideoPlayer1.this.layoutParams.height = (int) (VideoPlayer1.this.layoutParams.width / VideoPlayer1.this.aspectRatio);
                    }
                    VideoPlayer1.this.videoView.setSurfaceSize(VideoPlayer1.this.layoutParams.width, VideoPlayer1.this.layoutParams.height);
                    VideoPlayer1.this.fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
                    VideoPlayer1.this.fullscreenButtonPortrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
                    VideoPlayer1.this.windowManager.updateViewLayout(VideoPlayer1.this.popupView, VideoPlayer1.this.layoutParams);
                } else if (VideoPlayer1.videoHeight > VideoPlayer1.videoWidth) {
                    VideoPlayer1.this.layoutParams.width = VideoPlayer1.this.dpToPx(130);
                    VideoPlayer1.this.layoutParams.height = (int) (VideoPlayer1.this.layoutParams.width / VideoPlayer1.this.aspectRatio);
                    VideoPlayer1.this.videoView.setSurfaceSize(VideoPlayer1.this.layoutParams.width, VideoPlayer1.this.layoutParams.height);
                    VideoPlayer1.this.windowManager.updateViewLayout(VideoPlayer1.this.popupView, VideoPlayer1.this.layoutParams);
                    VideoPlayer1.this.bottomLayout.setVisibility(View.GONE);
                    VideoPlayer1.this.bottomLayoutPortrait.setVisibility(View.VISIBLE);

                } else {
                    VideoPlayer1.this.layoutParams.width = VideoPlayer1.this.dpToPx(260);
                    VideoPlayer1.this.layoutParams.height = (int) (VideoPlayer1.this.layoutParams.width / VideoPlayer1.this.aspectRatio);
                    VideoPlayer1.this.videoView.setSurfaceSize(VideoPlayer1.this.layoutParams.width, VideoPlayer1.this.layoutParams.height);
                    VideoPlayer1.this.windowManager.updateViewLayout(VideoPlayer1.this.popupView, VideoPlayer1.this.layoutParams);
                    VideoPlayer1.this.bottomLayoutPortrait.setVisibility(View.GONE);
                    VideoPlayer1.this.bottomLayout.setVisibility(View.VISIBLE);

                }
                // Applies a pending mute request from the sound button, or re-applies the current
                // mute state, to the player that was just prepared.
                VideoPlayer1.this.toggleMute(mediaplayer);
                VideoPlayer1.this.topLayout.setVisibility(View.VISIBLE);

            }
        });

        // Show the current repeat mode
        updateRepeatIcon();
        // START_NOT_STICKY tells the system not to recreate the service after it is killed unless
        // a new start request arrives.
        return Service.START_NOT_STICKY;
    }

    // Build a new notification to be represented when playing in background
    @SuppressLint("WrongConstant")
    public Notification buildForegroundNotification(int id) {
        // Makes the service foreground under the given id with a notification naming the current
        // file; tapping it opens OpenVideoPlayer1 in a new task. Called with 11 whenever
        // background audio starts or changes item.
        Intent resumeIntent = new Intent(this, OpenVideoPlayer1.class);
        resumeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 5 keeps this PendingIntent apart from the one buildNotification creates
        // under notificationId.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 5, resumeIntent, 0);
        File file = new File(currentPath);
        // Set up the notification content intent to launch the app when clicked
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Video Popup PLayer(1)",
                    NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel.
            channel.setSound(null, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build());

            notificationManager.createNotificationChannel(channel);

            notification = new Notification.Builder(this, channelId)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(file.getName())
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true).setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(channelId)
                    .build();

        } else {
            notification = new Notification.Builder(VideoPlayer1.this)
                    .setContentTitle("Video Popup PLayer(1)")
                    .setContentText(file.getName())
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true).setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .build();
        }
        // Calling startForeground again with the same id updates the notification already shown.
        startForeground(id, notification);
        return notification;
    }



    /**
     * Derives the external subtitle path by replacing the text after the last dot with "srt".
     * Example: "/videos/clip.mp4" becomes "/videos/clip.srt". A null, empty or dot-free path
     * yields "".
     */
    public String subtitlePathFor(String videoPath) {
        if (videoPath == null) {
            return "";
        }
        if (videoPath.length() < 1 || !videoPath.contains(".")) {
            return "";
        }

        return videoPath.substring(0, videoPath.lastIndexOf(".")) + ".srt";
    }


    // Show the dialog for selecting an internal subtitle track
    // Whenever an item is selected, switch to that track or hide the subtitles for "Disable".
    public int selectedTrack;

    /**
     * Lists trackNames with the current track checked. Choosing "Disable" only hides subtitleText;
     * any other choice selects the matching track on subtitlePlayer and shows the text.
     */
    @SuppressLint("InlinedApi")
    public void showSubtitleDialog() {
        AlertDialog.Builder subDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        subDialog.setTitle("Subtitle track");

        String[] trackNameList = new String[this.trackNames.size()];

        this.trackNames.toArray(trackNameList);
        // Converts the player track index back to a list position. Example: with the counter at 2
        // and selectedTrack 2, position 1 is checked.
        int i = this.selectedTrack - (this.audioTrackCount - 1);
        subDialog.setSingleChoiceItems(trackNameList, i, new DialogInterface.OnClickListener() {
            @SuppressLint({"NewApi", "WrongConstant"})
            public void onClick(DialogInterface dialog, int i) {
                // The inverse mapping: position 2 with the counter at 2 becomes player track 3.
                VideoPlayer1.this.selectedTrack = (VideoPlayer1.this.audioTrackCount - 1) + i;
                if (i == 0) {
                    VideoPlayer1.this.subtitleText.setVisibility(View.GONE);
                } else {
                    VideoPlayer1.this.subtitleText.setVisibility(View.VISIBLE);
                    VideoPlayer1.this.subtitlePlayer.selectTrack((VideoPlayer1.this.audioTrackCount - 1) + i);
                }
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = subDialog.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // A service has no window token, so the dialog takes the popup's overlay window type.
        alertDialog.getWindow().setType(this.layoutParams.type);
        alertDialog.show();
    }

    // Setup a listener to fetch text for internal subtitle tracks
    // Output the result to a TextView overlay
    @SuppressLint("NewApi")
    public void setupSubtitleListener(MediaPlayer mp) {

        // Each cue from the selected internal track is written into subtitleText.
        mp.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer mediaPlayer, TimedText timedText) {
                // A null cue leaves the current text on screen, while a cue with no text clears
                // it.
                if (timedText == null) {
                } else if (timedText.getText() != null) {
                    subtitleText.setText(timedText.getText());
                } else {
                    subtitleText.setText("");
                }
            }
        });
    }

}
