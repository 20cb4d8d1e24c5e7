/*
 * Click handler that finishes the given VideoActivity, closing the gallery screen.
 */
package app.gallery;

import android.view.View;

import com.mirito.MyVideoInputGallery.VideoActivity;

public class VideoBackListener implements View.OnClickListener {
    public final VideoActivity activity;

    public VideoBackListener(VideoActivity galleryActivity) {
        activity = galleryActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
