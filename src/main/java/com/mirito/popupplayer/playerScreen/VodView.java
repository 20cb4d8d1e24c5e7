/*
 * A VideoView whose setSurfaceSize fixes the surface holder's buffer to the given width and height
 * in pixels.
 */
package com.mirito.popupplayer.playerScreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VodView extends VideoView {
	public VodView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VodView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VodView(Context context) {
		super(context);
	}

	public void setSurfaceSize(int width, int height) {
		getHolder().setFixedSize(width, height);
	}
}
