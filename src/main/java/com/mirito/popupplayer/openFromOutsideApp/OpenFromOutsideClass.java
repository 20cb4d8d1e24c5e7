/*
 * Takes a video link sent by another app, turns it into a file path and starts the popup player
 * service, then closes without showing any screen. onCreate calls showPopupPlayer, which first
 * asks the content resolver for the "_data" column of the link. If that gives nothing, it falls
 * back to the link's own path. It then trims a "/root_path" prefix and stores the result in the
 * static videoPath field before the service starts.
 */
package com.mirito.popupplayer.openFromOutsideApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.mirito.popupplayer.videoPlayerWindows.VideoPlayerFromApp;

public class OpenFromOutsideClass extends Activity
{
	/**
	 * Static, so it keeps the last path across instances of this activity.
	 */
	public static String videoPath;
	public OpenFromOutsideClass()
	{
	}

	/**
	 * Returns the "_data" value from the first row for the link. Any exception becomes null, such
	 * as a null cursor, a missing column or an empty result, and the finally block closes the
	 * cursor in every case.
	 */
	public static String getRealPathFromUri(Context context, Uri contentUri)
	  {
		  Cursor cursor = null;
		  try
		  {
			  String[] projection = { "_data" };
			  cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
			  int column_index = cursor.getColumnIndexOrThrow("_data");
			  // On an empty result moveToFirst returns false and getString throws, which the catch
			  // turns into null.
			  cursor.moveToFirst();
			  return cursor.getString(column_index);
		  }
		  catch (Exception e)
		  {
			  return null;
		  }
		  finally
		  {
			  if (cursor != null) {
				  cursor.close();
			  }
		  }
	  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
	  super.onCreate(savedInstanceState);
	  showPopupPlayer();
  }

  @Override
  public void onDestroy()
  {
	super.onDestroy();
  }

  public void showPopupPlayer() {
	    try
	    {
	      Uri uri = getIntent().getData();
	      videoPath = getRealPathFromUri(getApplicationContext(), uri);
	      // Used for links the content resolver cannot resolve, such as file links.
	      if (videoPath == null) {
	        videoPath = uri.getPath();
	      }
	      if (videoPath.contains("/root_path"))
	      {
	        // "/root_path" is ten characters, so "/root_path/storage/a.mp4" becomes
	        // "/storage/a.mp4".
	        videoPath = videoPath.substring(10, videoPath.length());
	      }
	    }
	    catch (Exception e1) {
	    }
	    catch (Throwable e1) {
	        e1.printStackTrace();
	    }
	    if (videoPath != null) {
	        // API 26 and later need startForegroundService to start a service from here.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	            startForegroundService(new Intent(this, VideoPlayerFromApp.class));
	        } else {
	            startService(new Intent(this, VideoPlayerFromApp.class));
	        }
	    }
	    // Runs whether or not a service was started, so the activity never stays open.
	    finish();
  }
}
