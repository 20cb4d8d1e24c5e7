/*
 * Copies the bundled raw video to ".vedpop/tempvideo1.mkv" on external storage, skipping the copy
 * when the file already exists, and plays it in a VodView. On each player info event it reads the
 * track list and records in SettingsPrefs whether a timed-text track was found. Only the first
 * event opens SettingActivity, which reads that flag. Tapping the main layout closes the activity.
 */
package com.mirito.popupplayer.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import app.settings.SettingsPrefs;

import com.mirito.popupplayer.R;
import com.mirito.popupplayer.playerScreen.VodView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class textVideoSubtitileActivity extends Activity implements MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener {
	public VodView videoView;
	public LinearLayout mainLayout;
	public String videoPath;
	public SettingsPrefs prefs;
	/**
	 * True until the first onInfo opens the settings screen, so later info events only rewrite the
	 * preferences.
	 */
	public boolean settingsPending;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mainLayout) {
			finish();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_textvideosubtitles);
		prefs = SettingsPrefs.getInstance(this);

		settingsPending = true;
		try{
			int[] ids = new int[]{R.raw.tempvideo1};
			for (int i = 0; i < ids.length; i++) {

				//write to sd card and then play
				String parent = Environment.getExternalStorageDirectory() + "/.vedpop";
				File myNewFolder = new File(parent);
				boolean success = myNewFolder.mkdirs();
				// mkdirs returns false when the folder already exists, so isDirectory decides
				// instead.
				if (success || myNewFolder.isDirectory()) {
					File myFile = new File(parent + "/tempvideo1.mkv");
					if (!myFile.exists()) {

						String pSourceFile = parent + File.separator + "tempvideo1" + ".mkv";
						FileOutputStream fos = new FileOutputStream(pSourceFile);
						// Opened once the file is, so a file that cannot be created leaves no
						// stream open.
						InputStream ins = getResources().openRawResource(ids[i]);
						int size = 0;
						// Copy the resource to the file in chunks.
						byte[] buffer = new byte[1024];
						try {
							// read returns -1 at end of stream, which ends the loop.
							while ((size = ins.read(buffer)) > 0) {
								fos.write(buffer, 0, size);
							}
						} finally {
							ins.close();
							fos.close();
						}
					}
				}
			}
		}catch(IOException e)
		{
			e.printStackTrace();
		}

		// Same path as the copy target, and it is played even if the copy failed.
		videoPath=Environment.getExternalStorageDirectory() + "/.vedpop/tempvideo1.mkv";
		mainLayout = findViewById(R.id.mainLayout);
		videoView = findViewById(R.id.videoview);
		videoView.setVideoPath(videoPath);
		videoView.setOnPreparedListener(this);
		videoView.setOnInfoListener(this);
		mainLayout.setOnClickListener(this);
		videoView.start();

	}

	@SuppressLint("NewApi")
    @Override
	public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {

		MediaPlayer.TrackInfo[] trackInfos;
		try {
			trackInfos = mp.getTrackInfo();
		} catch (IllegalStateException e) {
			// getTrackInfo throws in an invalid player state; this is treated as having no tracks.
			trackInfos = new MediaPlayer.TrackInfo[] {};
		}
		// 0 means both "none found" and index 0. With tracks video, audio, text, the value becomes
		// 2 and the flag is stored true. A text track alone at index 0 leaves 0, so the flag is
		// stored false.
		int lastTextTrack = 0;
		for (int track = 0; track < trackInfos.length; ++track) {
			if (trackInfos[track].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_UNKNOWN) {

			} else if (trackInfos[track].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {

			} else if (trackInfos[track].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
			} else if (trackInfos[track].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
				// When there are several text tracks, the last index wins.
				lastTextTrack = track;
			} else if (trackInfos[track].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
			} else if (trackInfos[track].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_METADATA) {
			}

		}
		final Intent intent = new Intent(this, SettingActivity.class);
		if (lastTextTrack == 0) {
			prefs.editor.putBoolean(prefs.showInternalSubtitleInDeviceKey,false).commit();
			// checkInternalSubtitleKey is cleared in both branches.
			prefs.editor.putBoolean(prefs.checkInternalSubtitleKey,false).commit();

		} else {
			prefs.editor.putBoolean(prefs.showInternalSubtitleInDeviceKey,true).commit();
			prefs.editor.putBoolean(prefs.checkInternalSubtitleKey,false).commit();
		}

		if (settingsPending)
		{
			startActivity(intent);
			settingsPending = false;
		}
		// Returning true marks the info event as handled.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}
}
