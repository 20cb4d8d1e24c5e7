/*
 * Click handler that opens SearchVideoActivity, using the given VideoActivity both as the Context
 * for the intent and to start it.
 */
package app.gallery;

import android.content.Intent;
import android.view.View;

import com.mirito.MyVideoInputGallery.SearchVideoActivity;
import com.mirito.MyVideoInputGallery.VideoActivity;

public class SearchOpenListener implements View.OnClickListener {
    public final VideoActivity activity;
    public SearchOpenListener(VideoActivity galleryActivity) {
        activity = galleryActivity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, SearchVideoActivity.class));
    }
}
