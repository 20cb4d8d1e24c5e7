/*
 * Plays videos in a floating overlay window from a foreground service, taking its entries from
 * PopupLauncher.player2Videos and showing them in a VodView. onCreate posts the foreground
 * notification, builds the window parameters and calls initViews, which inflates the layout, wires
 * the listeners and adds the view. onStartCommand then either starts the entry picked by
 * PopupLauncher.player2Position or, when the static playState is 400, resumes from the statics
 * saved on minimize. The OnPreparedListener set there sizes the window from the video's aspect
 * ratio, attaches subtitles and reapplies mute for each file it sees. One Handler loop refreshes
 * both seek bars every 100 ms, and a second Handler hides the controls 5 seconds after a start or
 * a tap.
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

import app.core.player.HomeKeyWatcher;
import app.settings.SettingsPrefs;
import app.player.AppUtils;
import app.player.TimeUtils;
import app.player.VideoPlayer2CallStateListener;
import app.player.VideoPlayer2Callback;
import app.gallery.PopupLauncher;
import app.gallery.VideoSelection;

import com.mirito.popupplayer.Activity.MainActivity;
import com.mirito.popupplayer.Activity.OpenVideoPlayer2;
import com.mirito.popupplayer.R;
import com.mirito.popupplayer.SubtitleTextView;
import com.mirito.popupplayer.playerScreen.VodView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Foreground service that shows a draggable, pinch-resizable video popup as a system overlay and
 * steps through PopupLauncher.player2Videos. After minimizing it can continue as audio only.
 */
public class VideoPlayer2
        extends Service
        implements SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnInfoListener,
         View.OnClickListener {


  /**
   * Path of the entry now loaded, shared as a static. playIndex, playAudioIndex, the error
   * listener and onStartCommand write it. updateTitle, both notification builders, the sound
   * toggle and startAudioOnly read it. It is set to null on close and when an error hits the last
   * entry.
   */
  public static String currentPath;


    /**
     * Assigned in onCreate from SettingsPrefs.getInstance and read for the popup-limit,
     * background-play and subtitle switches.
     */
    public static SettingsPrefs settings;

    /**
     * The only write in this class is the null assignment made when an error occurs on the last
     * playlist entry.
     */
    public static Context appContext;
    public NotificationManager notificationManager;
    public Notification notification;
    /**
     * Request code for buildNotification's PendingIntent and id passed to notify;
     * showForegroundNotification takes a parameter of the same name that hides this field.
     */
    public int notificationId = 2;
    /**
     * One channel id is used by onCreate, buildNotification and showForegroundNotification, so
     * every notification of this service lands in the same channel.
     */
    public String channelId = "my_channel_02";
    /**
     * Copied from the "mode" intent extra in onStartCommand; only the value "popup" makes a
     * non-restore start load and play an entry.
     */
    public String mode = "";
    /**
     * Player whose track list fills subtitleTracks. onInfo compares against it so the list is
     * rebuilt once per new player, and the subtitle dialog calls selectTrack on it.
     */
    public MediaPlayer selectedPlayer;
    /**
     * Absolute index into the player's track list of the chosen timed-text track. The dialog
     * converts between it and list positions through subtitleTrackOffset.
     */
    public int selectedTrack;
    public View popupView;
    public WindowManager windowManager;
    /**
     * Running window size during a pinch, seeded from the video view's size in onScaleBegin and
     * multiplied by each scale factor. toggleControls also reads scaledWidth, which stays 0 until
     * the first pinch.
     */
    public int scaledWidth;
    public int scaledHeight;
    /**
     * Pixel size reported by the MediaPlayer in onPrepared; the comparison of the two picks the
     * narrow (130 dp) or wide (260 dp) default window and the matching bottom bar.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Width divided by height, set in onPrepared; a 1920x1080 file gives about 1.778, so a 780 px
     * wide window gets a height of 438.
     */
    public float aspectRatio;
    /**
     * Single parameter object shared by the drag listener (through its paramsT alias), fullscreen
     * handling, pinch scaling and onPrepared; each edit takes effect only when updateViewLayout is
     * called with it.
     */
    public WindowManager.LayoutParams windowParams;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public TextView positionText;
    public TextView durationText;
    public TextView subtitleText;
    public VodView videoView;
    public RelativeLayout videoFrame;
    public SubtitleTextView subtitleView;
    public ArrayList<VideoSelection> playlist;
    public Thread updateThread;
    public Button playButton;
    public Button closeButton;
    public Button repeatButton;
    public Button soundButton;
    public Button subtitleButton;
    public Button fullscreenButton;
    public Button forwardButton;
    public Button backwardButton;
    public Button appButton;
    public Button minimizeButton;
    public Button playButtonPortrait;
    public Button backwardButtonPortrait;
    public Button forwardButtonPortrait;
    public Button repeatButtonPortrait;
    public Button soundButtonPortrait;
    public Button fullscreenButtonPortrait;
    /**
     * Separate player used only while minimized with background audio. startAudioOnly creates it,
     * playAudioIndex reuses it after reset, and the restore path or onDestroy releases it and sets
     * it to null.
     */
    public MediaPlayer audioPlayer;

    /**
     * Read from the background-play setting on a fresh start and re-read after an audio fallback.
     * It decides whether minimize continues as audio or stops the service.
     */
    public boolean keepAudioInBackground = false;
    /**
     * 0 leaves playback stopped at the end with the play icon shown, 1 replays the current entry,
     * and 2 steps through the list, wrapping to 0. The repeat button moves 0 to 1 and then
     * alternates between 1 and 2. It is static, so the choice carries over to later starts in the
     * same process.
     */
    public static int repeatMode = 1;

    /**
     * The saved statics are written by minimize. initViews and onStartCommand read them back only
     * while playState is 400.
     */
    public static int savedSeekPosition;
    public static int savedIndex;
    public static boolean savedSubtitlesEnabled;
    public static boolean savedHasTrackInfo;
    /**
     * 400 makes initViews and onStartCommand restore from the saved statics. Minimize writes 300,
     * and the restore then writes 3.
     */
    public static int playState;
    /**
     * Index into playlist of the loaded entry; it is kept equal to the entry behind currentPath by
     * playIndex, playAudioIndex and the error listener.
     */
    public int currentIndex = 0;
    public SeekBar seekBar;
    public SeekBar seekBarPortrait;
    /**
     * Boxed flag set when audio-only playback fails to start. The next restore re-reads the
     * background-play setting because of it, and then clears it.
     */
    public static Boolean pendingAudioFallback = false;
    /**
     * 1 in normal use and 2 right after the error listener skipped ahead; only the previous button
     * reads and resets it.
     */
    public int errorSkipState = 1;
    public boolean fullscreen = false;
    public boolean muted;
    public RelativeLayout bottomLayout;
    public RelativeLayout upLayout;
    public RelativeLayout bottomLayoutPortrait;
    /**
     * Screen size captured once in onCreate, arranged so that screenWidth holds the longer side;
     * see the orientation check there.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Created on the thread that constructs the service, the main thread, so progressRunnable
     * touches views on the UI thread.
     */
    public Handler uiHandler = new Handler();
    /**
     * Labels for the subtitle dialog; position 0 is always "Disable" and the rest are timed-text
     * tracks in player order.
     */
    public ArrayList<String> subtitleTracks = new ArrayList<>();
    /**
     * After onInfo, the count of audio and video tracks seen; the dialog uses (offset - 1) +
     * position as the player track index.
     */
    public int subtitleTrackOffset = 0;
    public Handler hideHandler = new Handler();
    public TimeUtils timeFormatter;
    public Runnable progressRunnable;
    public Runnable hideControlsRunnable;


    /**
     * External subtitles: a .srt file beside the video, loaded into subtitleView in onPrepared.
     */
    public boolean subtitlesEnabled = false;

    /**
     * Embedded timed-text tracks: listed in onInfo and shown through subtitleText by
     * setTimedTextListener.
     */
    public boolean hasTrackInfo = false;

    public String currentUrl = "";
    /**
     * Set by the sound button before it reloads the file. applyVolume consumes it in the next
     * onPrepared and flips the mute state once.
     */
    public boolean soundToggled = false;


    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        super.onCreate();

        timeFormatter = new TimeUtils();


        // Poll loop: reads duration and position from the video view, formats both labels and
        // moves both bars. The bars' max of 100 is set in initViews.
        progressRunnable = new Runnable() {
            public void run() {
                try {

                    // If any of these calls throws, the catch skips the repost, so the loop stays
                    // stopped until scheduleProgressUpdates is called again.
                    long durationMs = videoView.getDuration();
                    long positionMs = videoView.getCurrentPosition();

                    durationText.setText("" + timeFormatter.formatTime(durationMs));
                    positionText.setText("" + timeFormatter.formatTime(positionMs));

                    int progress = timeFormatter.calculatePercent(positionMs, durationMs);
                    seekBar.setProgress(progress);
                    seekBarPortrait.setProgress(progress);



                    // repeat again after 100ms
                    uiHandler.postDelayed(this, 100);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        settings = SettingsPrefs.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        // On API 26 and later a channel must exist before a notification that names it. The null
        // sound keeps the channel silent even at high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Video Popup PLayer(2)", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)

                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build());
            notificationManager.createNotificationChannel(notificationChannel);

            // Initialise notification

            Notification.Builder builder = new Notification.Builder(getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.notification)
                    .setContentTitle("Video Popup PLayer(2)").setChannelId(channelId);
            Notification notification = builder.build();

            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            // Becoming a foreground service with id 500 right away keeps the process eligible to
            // run while it shows the overlay; startAudioOnly later calls startForeground again
            // with id 22.
            startForeground(500, notification);

        } else {

            // Initialise notification.
            Notification.Builder builder = new Notification.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.notification)
                    .setContentTitle("Video Popup PLayer(2)");
            Notification notification = builder.build();

            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            startForeground(500, notification);

        }
        // Both WindowManager lookups return the same system service; this local copy is used only
        // to read the display size.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);


        // In landscape the display width is the long side; in portrait the height is, and it goes
        // into screenWidth. A 1080x2340 phone held upright gives screenWidth 2340 and screenHeight
        // 1080, the same as when held sideways.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = wm.getDefaultDisplay().getWidth(); // Deprecated
            screenHeight = wm.getDefaultDisplay().getHeight(); // Deprecated
        } else {
            screenHeight = wm.getDefaultDisplay().getWidth(); // Deprecated
            screenWidth = wm.getDefaultDisplay().getHeight(); // Deprecated
        }

        // Single taps go through TapGestureListener, which restarts the hide timer and toggles the
        // control bars.
        gestureDetector = new GestureDetector(this, new TapGestureListener());


        int windowType;

        // From API 26 overlays from apps must use TYPE_APPLICATION_OVERLAY; earlier releases use
        // TYPE_PHONE.
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;

        }

        // With the limit setting on, FLAG_LAYOUT_IN_SCREEN keeps the window inside the screen;
        // otherwise FLAG_LAYOUT_NO_LIMITS lets a drag push it past the edges. FLAG_NOT_FOCUSABLE
        // in both cases leaves key input to the app underneath.
        if (settings.isLimitPopupEnabled()) {
            windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        } else {
            windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        }
        // With CENTER gravity, x and y are offsets from the screen centre, which is why the drag
        // limits and fullscreen reset work in plus or minus half a screen and 0.
        windowParams.gravity = Gravity.CENTER;



        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Must come after windowParams and windowManager are set, because initViews adds popupView
        // to the window with them.
        initViews();

        // The home-key watcher is started here and stopped in onDestroy.
        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.callback = new VideoPlayer2Callback(this);
        homeKeyWatcher.listener = homeKeyWatcher.new Listener();
        homeKeyWatcher.start();

        // Watch for incoming call changes until onDestroy
        phoneListener =
                new VideoPlayer2CallStateListener(this);
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);


        // Devices without telephony may return no TelephonyManager; playback then simply does not
        // react to calls.
        if (tm != null) {
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public HomeKeyWatcher homeKeyWatcher;
    public VideoPlayer2CallStateListener phoneListener;

    @Override
    public void onDestroy() {
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stop();
        }
        // Whichever way the service stopped, the poller, the auto-hide, the call listener and the
        // background audio player end with it.
        uiHandler.removeCallbacks(progressRunnable);
        hideHandler.removeCallbacks(hideControlsRunnable);
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        super.onDestroy();
    }


    @SuppressLint("WrongConstant")
    public void initViews() {


        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the inflated view itself becomes the root of the overlay
        // window added at the end of this method.
        popupView = inflater.inflate(R.layout.pop_xml, null);

        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureListener());

        videoView = (VodView) popupView.findViewById(R.id.videoView);
        seekBar = (SeekBar) popupView.findViewById(R.id.mplayer_seekbar);
        positionText = (TextView) popupView.findViewById(R.id.mplayer_curpos);

        durationText = (TextView) popupView.findViewById(R.id.mplayer_maxpos);

        repeatButton = (Button) popupView.findViewById(R.id.repeat_btn);
        soundButton = (Button) popupView.findViewById(R.id.sound_btn);
        playButton = (Button) popupView.findViewById(R.id.play_btn);
        bottomLayout = (RelativeLayout) popupView.findViewById(R.id.bottom_layout);
        upLayout = (RelativeLayout) popupView.findViewById(R.id.up_layout);
        titleText = (TextView) popupView.findViewById(R.id.videoname);
        titleText.setSelected(true);
        forwardButton = (Button) popupView.findViewById(R.id.forword_btn);
        backwardButton = (Button) popupView.findViewById(R.id.backword_btn);
        videoFrame = (RelativeLayout) popupView.findViewById(R.id.video_frame);
        subtitleView = (SubtitleTextView) popupView.findViewById(R.id.subs_box);
        subtitleText = (TextView) popupView.findViewById(R.id.SubtitleTextView);
        subtitleButton = (Button) popupView.findViewById(R.id.subtitle_btn);

        fullscreenButton = (Button) popupView.findViewById(R.id.fullscreenplayer);
        appButton = (Button) popupView.findViewById(R.id.app);
        minimizeButton = (Button) popupView.findViewById(R.id.minimize);
        closeButton = (Button) popupView.findViewById(R.id.cross);

        bottomLayoutPortrait = (RelativeLayout) popupView.findViewById(
                R.id.bottom_layout_portrait);
        playButtonPortrait = (Button) popupView.findViewById(R.id.play_btn_portrait);
        backwardButtonPortrait = (Button) popupView.findViewById(
                R.id.backword_btn_portrait);
        forwardButtonPortrait = (Button) popupView.findViewById(R.id.forword_btn_portrait);
        fullscreenButtonPortrait = (Button) popupView.findViewById(
                R.id.fullscreenplayer_portrait);
        repeatButtonPortrait = (Button) popupView.findViewById(R.id.repeat_btn_portrait);
        soundButtonPortrait = (Button) popupView.findViewById(R.id.sound_btn_portrait);
        seekBarPortrait = (SeekBar) popupView.findViewById(R.id.mplayer_seekbar_portrait);
        // Both bars share this listener and are scaled 0-100, so progress reads as a percentage of
        // the duration in onStopTrackingTouch.
        seekBar.setOnSeekBarChangeListener(this);

        // Set Progress
        seekBar.setProgress(0);
        seekBar.setMax(100);
        seekBarPortrait.setOnSeekBarChangeListener(this);

        // Set Progress
        seekBarPortrait.setProgress(0);
        seekBarPortrait.setMax(100);


        long duration = videoView.getDuration();
        long current_position = videoView.getCurrentPosition();

        // Fills the time labels before the poll loop runs for the first time.
        positionText.setText("" + timeFormatter.formatTime(current_position));
        durationText.setText("" + timeFormatter.formatTime(duration));

        // Posted 5 s after onStartCommand and after each single tap. It does nothing if the top
        // bar is already hidden. Otherwise it calls toggleControls only while a bottom bar is
        // shown, which takes toggleControls down its hide-all branch.
        hideControlsRunnable = new Runnable() {
            public void run() {
                if (!upLayout.isShown()) {
                    return;
                }
                if (bottomLayout.isShown() || bottomLayoutPortrait.isShown()) {
                    toggleControls();
                }
            }
        };


        // Restore path: index and subtitle switches come from the minimize snapshot.
        // keepAudioInBackground is not read from settings here, so it keeps its current value,
        // which is false in a newly created instance.
        if (playState == 400) {
            currentIndex = savedIndex;
            subtitlesEnabled = savedSubtitlesEnabled;

            hasTrackInfo = savedHasTrackInfo;

        } else {
            keepAudioInBackground = settings.isBackgroundPlayingPopupEnabled();

            subtitlesEnabled = settings.isSubtitleEnabled();
            currentIndex = PopupLauncher.player2Position;

            hasTrackInfo = settings.isInternalSubtitleEnabled();
        }

        // The external subtitle box starts visible when enabled; onPrepared hides it again if no
        // .srt file sits beside the video.
        if (subtitlesEnabled) {
            subtitleView.setVisibility(View.VISIBLE);
        }

        fullscreenButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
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
        backwardButtonPortrait.setOnClickListener(this);
        forwardButtonPortrait.setOnClickListener(this);
        repeatButtonPortrait.setOnClickListener(this);
        soundButtonPortrait.setOnClickListener(this);

        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener for the failed file.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // errorSkipState 2 marks that an error skipped ahead. The next previous press reads
                // and clears it.
                VideoPlayer2.this.errorSkipState = 2;
                // Moves to the next entry whether or not it is marked skipped. Example: an error
                // on entry 3 of 6 loads entry 4 and sets errorSkipState so the previous button can
                // compensate.
                if (VideoPlayer2.this.currentIndex < VideoPlayer2.this.playlist.size() - 1) {
                    try {
                        VideoPlayer2.this.currentUrl = (VideoPlayer2.this.playlist.get(VideoPlayer2.this.currentIndex + 1)).video.path;
                        VideoPlayer2.this.currentIndex++;

                        Uri videoURI = Uri.parse(VideoPlayer2.this.currentUrl);
                        VideoPlayer2.currentPath = VideoPlayer2.this.currentUrl;
                        VideoPlayer2.this.videoView.setVideoURI(videoURI);

                        // Set Progress
                        VideoPlayer2.this.seekBar.setProgress(0);
                        VideoPlayer2.this.seekBar.setMax(100);

                        VideoPlayer2.this.seekBarPortrait.setProgress(0);
                        VideoPlayer2.this.seekBarPortrait.setMax(100);


                        VideoPlayer2.this.videoView.start();
                        VideoPlayer2.this.updateTitle();

                        // Reset poller
                        scheduleProgressUpdates();

                    } catch (Exception ignored) {
                    }
                } else {
                    // On the last entry the popup ends instead. Unlike the close button, this
                    // branch leaves PopupLauncher's slot fields unchanged.
                    VideoPlayer2.currentPath = null;
                    stopSelf();
                    VideoPlayer2.appContext = null;
                    VideoPlayer2.this.windowManager.removeView(VideoPlayer2.this.popupView);
                }
                return true;
            }
        });


        // repeatMode 2 steps forward and jumps over one skipped neighbour only. Example with 5
        // entries: at index 2 with entry 3 skipped it plays 4; at index 3 with entry 4 skipped, 3
        // < 3 fails and it wraps to 0. Entry currentIndex + 2 is not itself checked for skipped.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (VideoPlayer2.repeatMode == 2) {
                    if (VideoPlayer2.this.currentIndex >= VideoPlayer2.this.playlist.size() - 1) {
                        VideoPlayer2.this.playIndex(0);
                    } else if (!VideoPlayer2.this.playlist.get(VideoPlayer2.this.currentIndex + 1).skipped) {
                        VideoPlayer2.this.playIndex(VideoPlayer2.this.currentIndex + 1);
                    } else if (VideoPlayer2.this.currentIndex < VideoPlayer2.this.playlist.size() - 2) {
                        VideoPlayer2.this.playIndex(VideoPlayer2.this.currentIndex + 2);
                    } else {
                        VideoPlayer2.this.playIndex(0);
                    }
                } else if (VideoPlayer2.repeatMode == 1) {
                    // playIndex reloads the same URI, so a repeated entry restarts from its
                    // beginning and passes through onPrepared again.
                    VideoPlayer2.this.playIndex(VideoPlayer2.this.currentIndex);
                } else {
                    // With repeat off only the icons change; nothing is reloaded, and the poll
                    // loop keeps running against the finished file.
                    VideoPlayer2.this.playButton.setBackgroundResource(R.drawable.play_1);
                    VideoPlayer2.this.playButtonPortrait.setBackgroundResource(R.drawable.play_1);
                }
            }
        });

        popupView.setOnTouchListener(new View.OnTouchListener() {


            // Alias of windowParams, not a copy, so drag positions are visible to the fullscreen
            // and pinch code and their resets of x and y are visible here.
            WindowManager.LayoutParams paramsT = windowParams;
            private double paramX, paramY;
            double pressedX;
            double pressedY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors see every event before the drag logic, so a pinch and a tap are
                // recognised on the same stream that moves the window.
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On press, the window origin and the raw finger position are saved; each
                        // move adds the raw finger delta to that origin. Example: origin x 0,
                        // press at raw x 500, move to 620 gives x 120. Raw coordinates are used
                        // because view-relative ones shift as the window moves.
                        paramX = paramsT.x;
                        paramY = paramsT.y;
                        pressedX = event.getRawX();
                        pressedY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:


                        paramsT.x = (int) (paramX + (event.getRawX() - pressedX));
                        paramsT.y = (int) (paramY + (event.getRawY() - pressedY));


                        // Limits keep the window centre within half a screen of the middle.
                        // Fullscreen forces landscape, so x uses the long side. Example with
                        // screenWidth 2340 and screenHeight 1080: fullscreen limits y to ±540 and
                        // x to ±1170, and the popup limits y to ±1170 and x to ±540.
                        if (VideoPlayer2.this.fullscreen) {
                            if (paramsT.y > screenHeight / 2) {
                                paramsT.y = screenHeight / 2;

                            }


                            if (paramsT.y < -screenHeight / 2) {
                                paramsT.y = -screenHeight / 2;

                            }

                            if (paramsT.x > screenWidth / 2) {
                                paramsT.x = screenWidth / 2;

                            }


                            if (paramsT.x < -screenWidth / 2) {
                                paramsT.x = -screenWidth / 2;

                            }
                        } else {


                            if (paramsT.y > screenWidth / 2) {
                                paramsT.y = screenWidth / 2;

                            }


                            if (paramsT.y < -screenWidth / 2) {
                                paramsT.y = -screenWidth / 2;

                            }

                            if (paramsT.x > screenHeight / 2) {
                                paramsT.x = screenHeight / 2;

                            }


                            if (paramsT.x < -screenHeight / 2) {
                                paramsT.x = -screenHeight / 2;

                            }

                        }

                        // Applied on every move event so the window follows the finger
                        // continuously.
                        windowManager.updateViewLayout(popupView, paramsT);
                        break;
                }
                return false;
            }
        });

        // Any exception from addView is dropped, and the service continues with the view detached.
        try {
            windowManager.addView(popupView, windowParams);

        } catch (Exception e) {

        }

        // Shared slot state: slot 1 and this slot are taken, the next popup goes to slot 3.
        PopupLauncher.player1Selected = false;
        PopupLauncher.player2Selected = false;
        PopupLauncher.player3Selected = true;
    }

    /**
     * Used only while fullscreen is true (by the fullscreen button and by restore). It recentres
     * the window at its default popup size. Example: density 3 and a 16:9 landscape video give
     * width 780 px and height 438 px. The branch taken when fullscreen is false changes no size
     * and only re-enables and un-dims the buttons.
     */
    @SuppressLint("NewApi")
    public void toggleFullscreen() {
        if (this.fullscreen) {
            this.fullscreen = false;
            this.videoFrame.setBackgroundResource(R.color.popup_background_transparent);
            this.fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
            this.fullscreenButtonPortrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
            // Portrait video gets the narrow 130 dp window; others get 260 dp, the same sizes
            // onPrepared uses.
            if (this.videoHeight > this.videoWidth) {
                this.windowParams.x = 0;
                this.windowParams.y = 0;
                this.windowParams.gravity = Gravity.CENTER;
                this.windowParams.width = dpToPx(130);
                this.windowParams.height = (int) (this.windowParams.width / this.aspectRatio);
                this.windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                this.videoView.setSurfaceSize(this.windowParams.width, this.windowParams.height);
                // updateViewLayout throws IllegalArgumentException when the view is not attached;
                // only this branch catches it.
                try {
                    this.windowManager.updateViewLayout(this.popupView, this.windowParams);
                } catch (IllegalArgumentException e) {
                }
            } else {
                this.windowParams.x = 0;
                this.windowParams.y = 0;
                this.windowParams.gravity = Gravity.CENTER;
                this.windowParams.width = dpToPx(260);
                this.windowParams.height = (int) (this.windowParams.width / this.aspectRatio);
                this.windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                this.videoView.setSurfaceSize(this.windowParams.width, this.windowParams.height);
                this.windowManager.updateViewLayout(this.popupView, this.windowParams);
            }
        } else {

            this.fullscreenButton.setClickable(true);
            this.appButton.setClickable(true);
            this.minimizeButton.setClickable(true);
            this.backwardButton.setClickable(true);
            this.forwardButton.setClickable(true);
            this.playButton.setClickable(true);
            this.repeatButton.setClickable(true);
            this.soundButton.setClickable(true);
            this.closeButton.setClickable(true);

            this.fullscreenButton.setAlpha(1.0f);
            this.appButton.setAlpha(1.0f);
            this.minimizeButton.setAlpha(1.0f);
            this.backwardButton.setAlpha(1.0f);
            this.forwardButton.setAlpha(1.0f);
            this.playButton.setAlpha(1.0f);
            this.repeatButton.setAlpha(1.0f);
            this.soundButton.setAlpha(1.0f);
            this.closeButton.setAlpha(1.0f);

            this.fullscreenButtonPortrait.setClickable(true);
            this.backwardButtonPortrait.setClickable(true);
            this.forwardButtonPortrait.setClickable(true);
            this.playButtonPortrait.setClickable(true);
            this.repeatButtonPortrait.setClickable(true);
            this.soundButtonPortrait.setClickable(true);

            this.fullscreenButtonPortrait.setAlpha(1.0f);
            this.backwardButtonPortrait.setAlpha(1.0f);
            this.forwardButtonPortrait.setAlpha(1.0f);
            this.playButtonPortrait.setAlpha(1.0f);
            this.repeatButtonPortrait.setAlpha(1.0f);
        }
    }

    @SuppressLint("WrongConstant")
    public void startAudioOnly() {
        // Audio-only playback prepares synchronously from currentPath and starts at
        // savedSeekPosition. If the player is not playing right after start, or prepare failed,
        // the format is treated as unsupported. pendingAudioFallback is then set so the next start
        // re-reads the setting, a notification is posted, and the service stops.
        this.audioPlayer = new MediaPlayer();
        try {
            this.audioPlayer.setDataSource(currentPath);
            this.audioPlayer.prepare();
            // Seeks before start so the audio resumes at the video position captured by the
            // minimize handler.
            this.audioPlayer.seekTo(savedSeekPosition);
            this.audioPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        }
        // A prepare failure is only printed above, so isPlaying being false after start is the
        // single test for both failures and unsupported audio.
        if (!this.audioPlayer.isPlaying()) {
            pendingAudioFallback = true;
            buildNotification();
            Toast.makeText(getApplicationContext(), R.string.NotSupportedAudio, Toast.LENGTH_LONG).show();
            stopSelf();
            return;
        }
        try {
            if (this.muted) {
                this.audioPlayer.setVolume(0.0f, 0.0f);
            }
            // If the video was paused at minimize time, the audio is started and then paused at
            // once, keeping its position ready for restore.
            if (!this.videoView.isPlaying()) {
                this.audioPlayer.pause();
            }
        } catch (Exception e5) {
        }
        // Foreground notification id 22; tapping it opens OpenVideoPlayer2, which is how the user
        // returns from audio-only mode.
        showForegroundNotification(22);
        Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();
        // Mirrors the video completion logic using playAudioIndex. With repeat off the audio
        // simply stops and nothing else changes.
        this.audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (VideoPlayer2.repeatMode == 2) {
                    if (VideoPlayer2.this.currentIndex >= VideoPlayer2.this.playlist.size() - 1) {
                        VideoPlayer2.this.playAudioIndex(0);
                    } else if (!VideoPlayer2.this.playlist.get(VideoPlayer2.this.currentIndex + 1).skipped) {
                        VideoPlayer2.this.playAudioIndex(VideoPlayer2.this.currentIndex + 1);
                    } else if (VideoPlayer2.this.currentIndex < VideoPlayer2.this.playlist.size() - 2) {
                        VideoPlayer2.this.playAudioIndex(VideoPlayer2.this.currentIndex + 2);
                    } else {
                        VideoPlayer2.this.playAudioIndex(0);
                    }
                } else if (VideoPlayer2.repeatMode == 1) {
                    VideoPlayer2.this.playAudioIndex(VideoPlayer2.this.currentIndex);
                }
            }
        });
    }

    // Update repeat button icon based on repeat mode
    public final void updateRepeatIcons() {
        // Values outside 0-2 leave both icons as they were.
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

    public TextView titleText;

    /**
     * Shows the last path segment of currentPath, e.g. "/storage/Movies/clip.mp4" shows
     * "clip.mp4"; a null path leaves the title unchanged.
     */
    public void updateTitle() {

        if (currentPath != null) {
            File file = new File(currentPath);
            String title = file.getName();
            titleText.setText("" + title);
        }
    }

    // int helpers
    public int dpToPx(int dp) {
        // Rounds half up: 130 dp at density 2.75 is 357.5 + 0.5, cast to 358 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @SuppressLint("WrongConstant")
    public void toggleControls() {

        // Shows the controls if the top bar is hidden or both bottom bars are; otherwise hides all
        // three. Landscape video uses the wide bar. Portrait video uses the wide bar only after a
        // pinch has pushed scaledWidth past 260 dp, and the narrow portrait bar otherwise.
        if (!this.upLayout.isShown() || (!this.bottomLayout.isShown() && !this.bottomLayoutPortrait.isShown())) {

            if (this.videoHeight <= this.videoWidth) {
                this.bottomLayout.setVisibility(View.VISIBLE);
                this.bottomLayout.invalidate();
            } else if (scaledWidth > dpToPx(260)) {
                this.bottomLayout.setVisibility(View.VISIBLE);
                this.bottomLayoutPortrait.setVisibility(View.GONE);
            } else {
                this.bottomLayout.setVisibility(View.GONE);
                this.bottomLayoutPortrait.setVisibility(View.VISIBLE);
            }
            this.upLayout.setVisibility(View.VISIBLE);
            this.upLayout.invalidate();
            return;
        }
        this.upLayout.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        this.bottomLayoutPortrait.setVisibility(View.GONE);
    }

    public void scheduleProgressUpdates() {
        // Starts the 100 ms poll loop with a single post; progressRunnable reposts itself from
        // then on.
        uiHandler.postDelayed(progressRunnable, 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stop poller to prevent conflicts
        uiHandler.removeCallbacks(progressRunnable);

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        uiHandler.removeCallbacks(progressRunnable);

        int totalDuration = videoView.getDuration();

        // Turns the bar's 0-100 percentage back into milliseconds of the current duration before
        // seeking.
        int currentPosition = timeFormatter.percentOfDuration(seekBar.getProgress(), totalDuration);

        videoView.seekTo(currentPosition);

        scheduleProgressUpdates();

    }

    /**
     * Left empty so dragging only moves the thumb; the seek happens once, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app:

                // The main activity is launched only while the app is in the background.
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
                if (AppUtils.isAppInBackground(getApplicationContext())) {
                    try {
                        Intent launchIntent = new Intent(VideoPlayer2.this, MainActivity.class);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchIntent.setAction(Intent.ACTION_MAIN);
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(launchIntent);

                    } catch (Exception e) {

                    }

                }

                break;
            case R.id.backword_btn:
            case R.id.backword_btn_portrait:
                // previous
                this.bottomLayout.setVisibility(View.GONE);
                this.bottomLayoutPortrait.setVisibility(View.GONE);
                this.upLayout.setVisibility(View.GONE);

                if (this.subtitleView != null) {
                    this.subtitleView.setText("");
                    this.subtitleView.setVisibility(View.GONE);
                    subtitleView.setPlayer(null);
                }


                if (errorSkipState == 2) {
                    // After an error skip, currentIndex already points past the failed entry.
                    // Stepping back one here makes "previous" go to the entry before the failed
                    // one. Example: an error at 3 moves to 4, and previous then plays 2. Later
                    // presses step back normally again.
                    currentIndex -= 1;
                    errorSkipState = 1;

                }

                // Steps back over at most one skipped entry and wraps at the start. Examples with
                // 5 entries: at index 1 with entry 0 skipped it plays entry 4; at index 0 with
                // entry 4 skipped it plays entry 3.
                if (this.currentIndex > 0) {
                    if (!playlist.get(currentIndex - 1).skipped) {
                        playIndex(currentIndex - 1);

                    } else {
                        if (this.currentIndex > 1) {
                            playIndex(currentIndex - 2);
                        } else {
                            playIndex(playlist.size() - 1);
                        }

                    }


                } else {
                    if (!this.playlist.get(this.playlist.size() - 1).skipped) {
                        playIndex(playlist.size() - 1);
                    } else {
                        playIndex(playlist.size() - 2);

                    }
                }


                break;

            case R.id.cross:
                //close
                uiHandler.removeCallbacks(progressRunnable);
                hideHandler.removeCallbacks(hideControlsRunnable);
                try {
                    if (subtitleView != null) {
                        subtitleView.setPlayer(null);
                    }

                    // Sets the shared flag for this player's slot back to true.
                    PopupLauncher.player2Selected = true;
                    currentPath = null;
                    // slotThreePosition 4 and the activePlayerCount decrement record the close in
                    // shared static state.
                    PopupLauncher.slotThreePosition = 4;
                    PopupLauncher.activePlayerCount--;
                    windowManager.removeView(popupView);
                    stopSelf();
                } catch (Exception ignored) {
                }

                break;

            case R.id.forword_btn:
            case R.id.forword_btn_portrait:
                // next video
                this.bottomLayout.setVisibility(View.GONE);
                this.bottomLayoutPortrait.setVisibility(View.GONE);
                this.upLayout.setVisibility(View.GONE);
                if (this.subtitleView != null) {
                    this.subtitleView.setText("");
                    this.subtitleView.setVisibility(View.GONE);
                    subtitleView.setPlayer(null);
                }
                // Wraps to 0 at the end and jumps one skipped entry. Example with 4 entries: at
                // index 2 with entry 3 skipped, 2 < 2 fails and it plays 0.
                if (currentIndex >= playlist.size() - 1) {
                    playIndex(0);
                } else if (!playlist.get(currentIndex + 1).skipped) {
                    playIndex(currentIndex + 1);
                } else if (currentIndex < playlist.size() - 2) {
                    playIndex(currentIndex + 2);
                } else {
                    playIndex(0);
                }

                break;
            case R.id.minimize:
                hideHandler.removeCallbacks(hideControlsRunnable);

                try {
                    // The position, index and subtitle switches are saved into statics before the
                    // view is removed, because a later start reads them back once playState is
                    // 400.
                    savedSeekPosition = videoView.getCurrentPosition();
                    playState = 300;
                    savedIndex = currentIndex;
                    savedSubtitlesEnabled = subtitlesEnabled;

                    savedHasTrackInfo = hasTrackInfo;

                    if (subtitleView != null) {
                        subtitleView.setPlayer(null);
                    }
                    // With background audio the window is removed and playback continues in
                    // audioPlayer while the service stays alive. Otherwise the reopen notification
                    // is posted and the service stops.
                    if (keepAudioInBackground) {
                        windowManager.removeView(popupView);
                        startAudioOnly();

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.minimize, Toast.LENGTH_LONG).show();

                        buildNotification();
                        windowManager.removeView(popupView);
                        stopSelf();
                    }

                } catch (Exception ignored) {
                }

                break;
            case R.id.subtitle_btn:
                showSubtitleDialog();

                break;
            case R.id.repeat_btn:
            case R.id.repeat_btn_portrait:
                // repeat button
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

                // Update icon
                updateRepeatIcons();


                break;

            case R.id.play_btn:
            case R.id.play_btn_portrait:
                // pause/ play button
                if (this.videoView.isPlaying()) {
                    this.playButton.setBackgroundResource(R.drawable.play_1);
                    this.playButtonPortrait.setBackgroundResource(R.drawable.play_1);
                    this.videoView.pause();
                } else {
                    this.playButton.setBackgroundResource(R.drawable.pause_1);
                    this.playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
                    this.videoView.start();
                }
                break;

            case R.id.sound_btn:
            case R.id.sound_btn_portrait:
                // sound button
                soundToggled = true;

                try {
                    int seekPos = VideoPlayer2.this.videoView.getCurrentPosition();

                    Uri videoURI = Uri.parse(currentPath);


                    if (subtitleView != null) {
                        subtitleView.setPlayer(null);
                    }
                    VideoPlayer2.this.videoView.setVideoURI(videoURI);
                    VideoPlayer2.this.videoView.seekTo(seekPos);
                    VideoPlayer2.this.playButton.setBackgroundResource(R.drawable.pause_1);
                    VideoPlayer2.this.playButtonPortrait.setBackgroundResource(R.drawable.pause_1);


                    VideoPlayer2.this.videoView.start();
                } catch (Exception ignored) {
                }

                break;
            case R.id.fullscreenplayer:
            case R.id.fullscreenplayer_portrait:
                // Fit to the short side first: height equals screenHeight and width follows the
                // aspect ratio. If that is wider than the long side, width is capped and height
                // recomputed. Example on 2340x1080: 16:9 gives 1920x1080, and a 2.4 ratio gives
                // 2592, capped to 2340x975.
                if (!fullscreen) {

                    fullscreen = true;
                    videoFrame.setBackgroundResource(R.color.popup_background_transparent);
                    windowParams.x = 0;
                    windowParams.y = 0;
                    windowParams.gravity = Gravity.CENTER;

                    windowParams.height = screenHeight;
                    windowParams.width = (int) (aspectRatio * windowParams.height);
                    windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    if (windowParams.width > screenWidth) {
                        windowParams.width = screenWidth;
                        windowParams.height = (int) (windowParams.width / aspectRatio);
                    }

                    fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
                    fullscreenButtonPortrait.setBackgroundResource(R.drawable.screen_zoomin_popup);

                    // The window is resized before the surface, and the same size goes to both so
                    // the video fills the window.
                    windowManager.updateViewLayout(popupView, windowParams);
                    videoView.setSurfaceSize(windowParams.width, windowParams.height);

                    // Clickable
                    fullscreenButton.setClickable(true);
                    appButton.setClickable(true);
                    minimizeButton.setClickable(true);
                    backwardButton.setClickable(true);
                    forwardButton.setClickable(true);
                    playButton.setClickable(true);
                    repeatButton.setClickable(true);
                    soundButton.setClickable(true);
                    closeButton.setClickable(true);

                    fullscreenButtonPortrait.setClickable(true);
                    backwardButtonPortrait.setClickable(true);
                    forwardButtonPortrait.setClickable(true);
                    playButtonPortrait.setClickable(true);
                    repeatButtonPortrait.setClickable(true);
                    soundButtonPortrait.setClickable(true);

                    // Alpha
                    fullscreenButton.setAlpha(1.0f);
                    appButton.setAlpha(1.0f);
                    minimizeButton.setAlpha(1.0f);
                    backwardButton.setAlpha(1.0f);
                    forwardButton.setAlpha(1.0f);
                    playButton.setAlpha(1.0f);
                    repeatButton.setAlpha(1.0f);
                    soundButton.setAlpha(1.0f);
                    closeButton.setAlpha(1.0f);

                    fullscreenButtonPortrait.setAlpha(1.0f);
                    backwardButtonPortrait.setAlpha(1.0f);
                    forwardButtonPortrait.setAlpha(1.0f);
                    playButtonPortrait.setAlpha(1.0f);
                    repeatButtonPortrait.setAlpha(1.0f);

                } else {
                    // Leaving fullscreen is handled by toggleFullscreen, which restores the
                    // default popup size.
                    toggleFullscreen();
                }
                break;
        }

    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Subtitles from the previous start are cleared and detached before anything new is
        // loaded.
        if (subtitleView != null) {
            subtitleView.setText("");
            subtitleView.setVisibility(View.GONE);
            subtitleView.setPlayer(null);
        }

        mode = intent.getStringExtra("mode");
        // The playlist is read again on each start, so each launch sees the launcher's current
        // list.
        playlist = PopupLauncher.player2Videos;
        try {
            hideHandler.postDelayed(hideControlsRunnable, 5000);
        } catch (Exception ignored) {
        }
        // Restore after minimize. With background audio, the window is re-added and the position
        // is taken from audioPlayer, which is newer than the value saved at minimize; the audio
        // player is then released, mute cleared and fullscreen left. The video then resumes from
        // that position.
        if (playState == 400) {
            if (this.keepAudioInBackground) {
                this.windowManager.addView(this.popupView, this.windowParams);
                savedSeekPosition = this.audioPlayer.getCurrentPosition();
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
            this.videoView.setVideoURI(Uri.parse(currentPath));
            this.videoView.seekTo(savedSeekPosition);
            this.playButton.setBackgroundResource(R.drawable.pause_1);
            this.playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
            this.videoView.start();
            updateTitle();

            this.scheduleProgressUpdates();


        } else if (this.mode.equals("popup")) {

            // Fresh popup: the launcher's chosen index picks the entry; playback starts in the try
            // block below.
            currentPath = playlist.get(PopupLauncher.player2Position).video.path;
            videoView.setVideoURI(Uri.parse(currentPath));

        }


        try {
            // A restore clears a pending audio fallback by re-reading the background-play
            // setting, then sets playState to 3. A fresh popup starts its playback here.
            if (playState == 400) {
                if (pendingAudioFallback != null && pendingAudioFallback) {
                    this.keepAudioInBackground = settings.isBackgroundPlayingPopupEnabled();


                    pendingAudioFallback = false;
                }
                playState = 3;

            } else if (this.mode.equals("popup")) {
                this.videoView.start();
                this.seekBar.setProgress(0);
                this.seekBar.setMax(100);

                this.seekBarPortrait.setProgress(0);
                this.seekBarPortrait.setMax(100);
                updateTitle();
                this.scheduleProgressUpdates();
            }
        } catch (Exception ignored) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The info listener is what triggers onInfo to list embedded timed-text tracks for
            // each newly prepared player.
            this.videoView.setOnInfoListener(this);
        }
        // Set on each start and runs for each file the video view prepares: first play, next,
        // previous, repeat and the sound reload.
        this.videoView.setOnPreparedListener(
                new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(
                            MediaPlayer mediaPlayer) {
                        // Embedded timed text (hasTrackInfo) and an external .srt next to the
                        // file (subtitlesEnabled) are handled separately, and both may be active.
                        if (VideoPlayer2.this.hasTrackInfo) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                VideoPlayer2.this.setTimedTextListener(mediaPlayer);
                            }
                        }


                        if (subtitlesEnabled) {
                            if (VideoPlayer2.this.currentPath != null) {
                                // The .srt path comes from subtitlePathFor. When the file is
                                // missing, the view is still attached with a null source and
                                // hidden, so no captions from the previous file remain.
                                if (AppUtils.fileExists(
                                        VideoPlayer2.this.subtitlePathFor(
                                                VideoPlayer2.this.currentPath))) {
                                    subtitleView.setVisibility(View.VISIBLE);
                                    VideoPlayer2.this.subtitleView.setPlayer(mediaPlayer);
                                    VideoPlayer2.this.subtitleView.loadSubtitles(VideoPlayer2.this.subtitlePathFor(
                                            VideoPlayer2.this.currentPath), "application/x-subrip");
                                } else {
                                    VideoPlayer2.this.subtitleView.setText("");
                                    subtitleView.setVisibility(View.GONE);
                                    VideoPlayer2.this.subtitleView.setPlayer(mediaPlayer);
                                    VideoPlayer2.this.subtitleView.loadSubtitles(null, "application/x-subrip");
                                }
                            }
                        }


                        // With no video track MediaPlayer reports both sizes as 0, so the ratio is
                        // NaN and the heights computed from it below cast to 0.
                        VideoPlayer2.this.videoHeight = mediaPlayer.getVideoHeight();
                        VideoPlayer2.this.videoWidth = mediaPlayer.getVideoWidth();
                        VideoPlayer2.this.aspectRatio = (float) VideoPlayer2.this.videoWidth / VideoPlayer2.this.videoHeight;
                        // The window is refitted for the new video on every load while fullscreen,
                        // using the same math as the fullscreen button.
                        if (VideoPlayer2.this.fullscreen) {
                            VideoPlayer2.this.windowParams.x = 0;
                            VideoPlayer2.this.windowParams.y = 0;

                            VideoPlayer2.this.windowParams.gravity = Gravity.CENTER;

                            VideoPlayer2.this.windowParams.height = VideoPlayer2.this.screenHeight;
                            VideoPlayer2.this.windowParams.width = (int) (VideoPlayer2.this.windowParams.height * VideoPlayer2.this.aspectRatio);
                            if (VideoPlayer2.this.windowParams.width > VideoPlayer2.this.screenWidth) {
                                VideoPlayer2.this.windowParams.width = VideoPlayer2.this.screenWidth;
                                VideoPlayer2.this.windowParams.height = (int) (VideoPlayer2.this.windowParams.width / VideoPlayer2.this.aspectRatio);
                            }
                            VideoPlayer2.this.videoView.setSurfaceSize(VideoPlayer2.this.windowParams.width, VideoPlayer2.this.windowParams.height);
                            VideoPlayer2.this.fullscreenButton.setBackgroundResource(R.drawable.screen_zoomin_popup);
                            VideoPlayer2.this.fullscreenButtonPortrait.setBackgroundResource(R.drawable.screen_zoomin_popup);
                            VideoPlayer2.this.windowManager.updateViewLayout(VideoPlayer2.this.popupView, VideoPlayer2.this.windowParams);
                        } else if (VideoPlayer2.this.videoHeight > VideoPlayer2.this.videoWidth) {


                            VideoPlayer2.this.windowParams.width = VideoPlayer2.this.dpToPx(130);
                            VideoPlayer2.this.windowParams.height = (int) (VideoPlayer2.this.windowParams.width / VideoPlayer2.this.aspectRatio);
                            VideoPlayer2.this.videoView.setSurfaceSize(VideoPlayer2.this.windowParams.width, VideoPlayer2.this.windowParams.height);
                            VideoPlayer2.this.windowManager.updateViewLayout(VideoPlayer2.this.popupView, VideoPlayer2.this.windowParams);

                            VideoPlayer2.this.bottomLayout.setVisibility(View.GONE);
                            VideoPlayer2.this.bottomLayoutPortrait.setVisibility(View.VISIBLE);
                        } else {

                            VideoPlayer2.this.windowParams.width = VideoPlayer2.this.dpToPx(260);
                            VideoPlayer2.this.windowParams.height = (int) (VideoPlayer2.this.windowParams.width / VideoPlayer2.this.aspectRatio);
                            VideoPlayer2.this.videoView.setSurfaceSize(VideoPlayer2.this.windowParams.width, VideoPlayer2.this.windowParams.height);
                            VideoPlayer2.this.windowManager.updateViewLayout(VideoPlayer2.this.popupView, VideoPlayer2.this.windowParams);
                            VideoPlayer2.this.bottomLayoutPortrait.setVisibility(View.GONE);
                            VideoPlayer2.this.bottomLayout.setVisibility(View.VISIBLE);
                        }
                        // Called on each prepare so the mute state, or a pending toggle from the
                        // sound button, carries over to the new player.
                        VideoPlayer2.this.applyVolume(mediaPlayer);
                        VideoPlayer2.this.upLayout.setVisibility(View.VISIBLE);
                    }
                });
        updateRepeatIcons();
        // START_NOT_STICKY: if the process is killed, the service is not recreated until it is
        // started again, so intent is never null here.
        return START_NOT_STICKY;
    }


    @SuppressLint("WrongConstant")

    public Notification buildNotification() {
        Intent notificationIntent = new Intent(this, OpenVideoPlayer2.class);
        // FLAG_UPDATE_CURRENT with request code notificationId replaces the extras of any earlier
        // PendingIntent with the same code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        File file = new File(currentPath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)

                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build());
            notificationManager.createNotificationChannel(notificationChannel);

            // Initialise notification
            notification = new Notification.Builder(this, channelId)
                    .setContentTitle("Video Popup PLayer(2)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(channelId)
                    .build();
        } else {

            // Initialise notification.
            notification = new Notification.Builder(this)
                    .setContentTitle("Video Popup PLayer(2)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .build();

        }

        // Hide the notification after its selected
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId, notification);

        return notification;
    }

    // Subtitle helpers
    public String subtitlePathFor(String videoPath) {
        String str = "";
        if (videoPath == null) {
            return str;
        }
        if (videoPath.length() < 1) {
            return str;
        }
        int extensionIndex = videoPath.lastIndexOf(".");
        if (extensionIndex < 0) {
            return videoPath + ".srt";
        }
        return videoPath.substring(0, extensionIndex) + ".srt";
    }

    // Subtitle selection dialog
    @SuppressLint("InlinedApi")
    public void showSubtitleDialog() {

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setTitle("Subtitle track");
        // The checked item is selectedTrack minus (subtitleTrackOffset - 1). Example: tracks
        // [video, audio, text, text] leave the offset at 2 and selectedTrack at 2, so item 1 is
        // checked; picking item 2 selects player track 1 + 2 = 3.
        builder.setSingleChoiceItems(subtitleTracks.toArray(new String[subtitleTracks.size()]), selectedTrack - (subtitleTrackOffset - 1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                VideoPlayer2.this.selectedTrack = (VideoPlayer2.this.subtitleTrackOffset - 1) + item;
                // "Disable" only hides the text view; the player's selected timed-text track is
                // left as it was.
                if (item == 0) {
                    VideoPlayer2.this.subtitleText.setVisibility(View.GONE);
                } else {
                    VideoPlayer2.this.subtitleText.setVisibility(View.VISIBLE);

                    VideoPlayer2.this.selectedPlayer.selectTrack((VideoPlayer2.this.subtitleTrackOffset - 1) + item);
                }
                dialog.dismiss();
            }
        });
        AlertDialog subtitleSelectionDialog = builder.create();
        subtitleSelectionDialog.setCanceledOnTouchOutside(true);
        // A service has no window token, so the dialog takes the popup's overlay window type.
        subtitleSelectionDialog.getWindow().setType(windowParams.type);


        subtitleSelectionDialog.show();
    }

    // Collects the embedded timed-text tracks and selects the first one
    @Override
    @SuppressLint({"NewApi", "WrongConstant"})
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Runs only for embedded subtitles and only on the first info event from a given player.
        if (hasTrackInfo && mp != this.selectedPlayer) {

            this.selectedPlayer = mp;
            MediaPlayer.TrackInfo[] trackInfo = mp.getTrackInfo();
            // The list is built on the first info event of each player, so later events keep the
            // user's choice, and cleared first so a new player does not duplicate entries.
            if (!this.subtitleTracks.isEmpty()) {
                this.subtitleTracks.clear();
            }
            // selectedTrack 0 means no timed-text track has been found yet.
            this.selectedTrack = 0;
            this.subtitleTracks.add(0, "Disable");
            this.subtitleTrackOffset = 0;
            boolean selectFirstTrack = true;
            for (int i = 0; i < trackInfo.length; i++) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        this.subtitleTrackOffset++;
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                        // Each audio or video track counted so far shifts player indices relative
                        // to list positions. Example: tracks [video, audio, text] give offset 2 at
                        // index 2, so the text track lands at list position 2 - 1 = 1 as "Track
                        // 1".
                        this.subtitleTracks.add(i - (this.subtitleTrackOffset - 1), "Track " + (i - (this.subtitleTrackOffset - 1)) + " - [" + trackInfo[i].getLanguage() + "]");
                        if (selectFirstTrack) {
                            // Only the first timed-text track is selected automatically; later
                            // ones are just listed.
                            mp.selectTrack(i);
                            this.selectedTrack = i;
                            selectFirstTrack = false;
                        }
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                        this.subtitleTrackOffset++;
                    }
                }
            }
            // The subtitle button and text appear only when a timed-text track was selected;
            // otherwise both stay hidden.
            if (this.selectedTrack != 0) {
                this.subtitleText.setVisibility(View.VISIBLE);

                this.subtitleButton.setVisibility(View.VISIBLE);
            } else {
                this.subtitleText.setVisibility(View.GONE);

                this.subtitleButton.setVisibility(View.GONE);
            }
        }
        // Every info event is reported as handled.
        return true;
    }

    // Build notification
    @SuppressLint("WrongConstant")
    public Notification showForegroundNotification(int notificationId) {
        Intent intent = new Intent(this, OpenVideoPlayer2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 5, intent, 0);
        File file = new File(currentPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Video Popup PLayer(1)", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)

                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build());
            notificationManager.createNotificationChannel(notificationChannel);

            // Initialise notification
            notification = new Notification.Builder(this, channelId)
                    .setContentTitle("Video Popup PLayer(2)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .setChannelId(channelId)
                    .build();
        } else {

            // Initialise notification.
            notification = new Notification.Builder(this)
                    .setContentTitle("Video Popup PLayer(2)")
                    .setContentText(file.getName())
                    .setTicker("Notification!")
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.notification)
                    .build();

        }
        // Replaces the foreground notification from onCreate, so the minimized audio session shows
        // the current file name.
        this.startForeground(notificationId, notification);
        return notification;
    }

    /**
     * Only confirmed single taps act; a tap that turns into a double tap does nothing beyond the
     * superclass behaviour.
     */
    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        public TapGestureListener() {
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Removing before posting keeps a single pending hide, 5 s after the latest tap.
            hideHandler.removeCallbacks(hideControlsRunnable);
            hideHandler.postDelayed(hideControlsRunnable, 5000);
            VideoPlayer2.this.toggleControls();
            return true;
        }
    }

    /**
     * Pinch resizing of the window, clamped between the default popup width and the long screen
     * side.
     */
    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        public ScaleGestureListener() {
        }

        @Override
        @SuppressLint("WrongConstant")
        public boolean onScale(ScaleGestureDetector detector) {
            // Both sides use the same factor, so the ratio is kept apart from int truncation.
            // Example: width 780 with factor 1.1 becomes 858. The running size updates even when
            // the new size is rejected below, so a pinch that went below the minimum must grow
            // back past it before the window changes.
            VideoPlayer2.this.scaledWidth = (int) (VideoPlayer2.this.scaledWidth * detector.getScaleFactor());
            VideoPlayer2.this.scaledHeight = (int) (VideoPlayer2.this.scaledHeight * detector.getScaleFactor());
            VideoPlayer2.this.bottomLayout.setVisibility(View.GONE);
            VideoPlayer2.this.bottomLayoutPortrait.setVisibility(View.GONE);
            VideoPlayer2.this.upLayout.setVisibility(View.GONE);
            if (VideoPlayer2.this.videoHeight > VideoPlayer2.this.videoWidth) {
                // Portrait video may grow once wider than 130 dp, landscape video once wider than
                // 260 dp; in both cases the height must stay under screenWidth, the long side.
                if (VideoPlayer2.this.scaledWidth > VideoPlayer2.this.dpToPx(130) &&

                        VideoPlayer2.this.scaledHeight < VideoPlayer2.this.screenWidth) {
                    VideoPlayer2.this.windowParams.width = VideoPlayer2.this.scaledWidth;
                    VideoPlayer2.this.windowParams.height = VideoPlayer2.this.scaledHeight;
                    VideoPlayer2.this.videoView.setSurfaceSize(VideoPlayer2.this.windowParams.width, VideoPlayer2.this.windowParams.height);
                    // The frame, the surface and the window all get the same size so the video
                    // fills the resized popup.
                    VideoPlayer2.this.videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(VideoPlayer2.this.windowParams.width, VideoPlayer2.this.windowParams.height));
                    VideoPlayer2.this.videoFrame.requestLayout();
                    VideoPlayer2.this.videoFrame.invalidate();
                    VideoPlayer2.this.windowManager.updateViewLayout(VideoPlayer2.this.popupView, VideoPlayer2.this.windowParams);
                }
            } else if (VideoPlayer2.this.scaledWidth > VideoPlayer2.this.dpToPx(260) &&
                    VideoPlayer2.this.scaledHeight < VideoPlayer2.this.screenWidth) {
                VideoPlayer2.this.windowParams.width = VideoPlayer2.this.scaledWidth;
                VideoPlayer2.this.windowParams.height = VideoPlayer2.this.scaledHeight;
                VideoPlayer2.this.videoView.setSurfaceSize(VideoPlayer2.this.windowParams.width, VideoPlayer2.this.windowParams.height);
                VideoPlayer2.this.videoFrame.setLayoutParams(new RelativeLayout.LayoutParams(VideoPlayer2.this.windowParams.width, VideoPlayer2.this.windowParams.height));
                VideoPlayer2.this.videoFrame.requestLayout();
                VideoPlayer2.this.videoFrame.invalidate();
                VideoPlayer2.this.windowManager.updateViewLayout(VideoPlayer2.this.popupView, VideoPlayer2.this.windowParams);
            }
            return true;
        }

        @Override
        @SuppressLint("WrongConstant")
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            VideoPlayer2.this.videoFrame.setBackgroundResource(R.color.popup_background_transparent);
            VideoPlayer2.this.bottomLayout.setVisibility(View.GONE);
            VideoPlayer2.this.bottomLayoutPortrait.setVisibility(View.GONE);
            VideoPlayer2.this.upLayout.setVisibility(View.GONE);
            // Seeds the running size from what is on screen now, so the first scale factor applies
            // to the current window.
            VideoPlayer2.this.scaledWidth = VideoPlayer2.this.videoView.getWidth();
            VideoPlayer2.this.scaledHeight = VideoPlayer2.this.videoView.getHeight();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    /**
     * Four cases. A pending toggle flips mute once and clears the flag: unmuted becomes muted,
     * muted becomes unmuted. Without a toggle the stored state is reapplied to the new player, and
     * the icons are set to match in each case.
     */
    public void applyVolume(MediaPlayer mp) {
        if (this.soundToggled) {
            this.soundToggled = false;
            if (!this.muted) {
                mp.setVolume(0.0f, 0.0f);
                this.soundButton.setBackgroundResource(R.drawable.mute_blue_60);
                this.soundButtonPortrait.setBackgroundResource(R.drawable.mute_blue_60);
                this.muted = true;
                return;
            }
            this.soundButton.setBackgroundResource(R.drawable.volume_icon);
            this.soundButtonPortrait.setBackgroundResource(R.drawable.volume_icon);
            mp.setVolume(100.0f, 100.0f);
            this.muted = false;
        } else if (this.muted) {
            mp.setVolume(0.0f, 0.0f);
            this.soundButton.setBackgroundResource(R.drawable.mute_blue_60);
            this.soundButtonPortrait.setBackgroundResource(R.drawable.mute_blue_60);
        } else {
            this.soundButton.setBackgroundResource(R.drawable.volume_icon);
            this.soundButtonPortrait.setBackgroundResource(R.drawable.volume_icon);
            mp.setVolume(100.0f, 100.0f);
        }
    }


    @SuppressLint({"NewApi"})
    public void setTimedTextListener(MediaPlayer mp) {

        // Shows each timed-text event's text. An event with no text clears the line, and a null
        // event leaves the current line showing.
        mp.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            public void onTimedText(MediaPlayer mediaPlayer, TimedText timedText) {
                if (timedText != null) {
                    if (timedText.getText() != null) {
                        VideoPlayer2.this.subtitleText.setText(timedText.getText());
                    } else {
                        VideoPlayer2.this.subtitleText.setText("");
                    }

                }
            }
        });
    }

    // Utility: play by index
    public void playIndex(int index) {
        // playlist.get runs first, so an out-of-range index throws before currentIndex or
        // currentPath change, and the exception is dropped.
        try {
            currentUrl = playlist.get(index).video.path;
            currentIndex = index;
            Uri videoURI = Uri.parse(currentUrl);
            currentPath = currentUrl;
            videoView.setVideoURI(videoURI);


            // Set Progress
            seekBar.setProgress(0);
            seekBar.setMax(100);
            seekBarPortrait.setProgress(0);
            seekBarPortrait.setMax(100);
            // start is called straight after setting the URI; the window sizing and subtitle setup
            // follow once onPrepared runs for the new file.
            videoView.start();
            updateTitle();
            scheduleProgressUpdates();
            playButton.setBackgroundResource(R.drawable.pause_1);
            playButtonPortrait.setBackgroundResource(R.drawable.pause_1);
        } catch (Exception ignored) {
        }
    }


    /**
     * Audio-only counterpart of playIndex, called only from audioPlayer's completion listener; it
     * starts each new entry from its beginning.
     */
    public void playAudioIndex(int index) {
        try {
            currentUrl = playlist.get(index).video.path;
            currentIndex = index;
            currentPath = currentUrl;
            try {
                // reset returns the finished player to the idle state so it accepts a new data
                // source; it is reused here instead of being recreated.
                audioPlayer.reset();
                audioPlayer.setDataSource(currentPath);
                audioPlayer.prepare();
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
            // Same failure rule as startAudioOnly: if nothing is playing, the reopen notification
            // is posted and the service stops.
            if (!audioPlayer.isPlaying()) {
                pendingAudioFallback = true;
                buildNotification();
                Toast.makeText(getApplicationContext(), "Audio Format Not Supported in background for this video.", Toast.LENGTH_LONG).show();
                stopSelf();
                return;
            }
            try {
                if (this.muted) {
                    this.audioPlayer.setVolume(0.0f, 0.0f);
                }
            } catch (Exception e5) {
            }
            // Refreshes the foreground notification so its text shows the new file name.
            showForegroundNotification(22);

        } catch (Exception ignored) {
        }
    }


}
